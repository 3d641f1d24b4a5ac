/*
 * Adds nothing to spinnerDateAdapter; the constructor passes the context, row layout and strings
 * straight through.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;

import java.util.List;

/**
 * The corporate water-type spinner: the trailing "Select" hint is hidden from the list, as in
 * spinnerDateAdapter.
 */
public class CorporateWaterAdapter extends spinnerDateAdapter {

    public CorporateWaterAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
