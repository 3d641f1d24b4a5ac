/*
 * Callback pair a popup calls with the tapped button's view, one for confirm and one for cancel.
 */
package com.lanlavel.customer.utils;

import android.view.View;

/**
 * Button callbacks of the DialogManager popups.
 */
public interface DialogManagerCallBack {
    void onOkClick(View view);

    void onCancelClick(View view);
}
