/*
 * One callback carries both short and long clicks, told apart by the flag.
 */
package com.lanlavel.customer.utils;

import android.view.View;

/**
 * Row click callback: the clicked view, its adapter position and whether it was a long click.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
