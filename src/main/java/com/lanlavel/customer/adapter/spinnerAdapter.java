/*
 * Only a constructor that hands context, row layout and items to spinnerDateAdapter, so every
 * display rule comes from that class.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;

import java.util.List;

/**
 * A string spinner whose last entry, the hint its users add after the choices, is hidden from the
 * list and selected at first through setSelection(getCount()). The rule lives in
 * spinnerDateAdapter.
 */
public class spinnerAdapter extends spinnerDateAdapter {

    public spinnerAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
