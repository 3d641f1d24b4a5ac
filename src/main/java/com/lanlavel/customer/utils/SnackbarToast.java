/*
 * Shows a Snackbar anchored to a given view; two methods use the short duration, while the
 * four-argument setMessage takes the duration from the caller.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarToast {

    public void setMessage(Context context, View view, String txtMsg) {
        Snackbar.make(view, txtMsg, Snackbar.LENGTH_SHORT).show();
    }
    public void setMessageActivity(View view, String txtMsg) {

        Snackbar.make(view, txtMsg, Snackbar.LENGTH_SHORT).show();
    }

    public void setMessage(Context context, View view, String txtMsg, int duration) {
        Snackbar.make(view, txtMsg, duration).show();
    }
}
