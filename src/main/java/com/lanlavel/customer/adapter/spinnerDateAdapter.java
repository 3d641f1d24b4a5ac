/*
 * Spinner adapter over strings that hides the last item by reporting one fewer than it holds: with
 * 5 items it reports 4, while an empty list stays at 0.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.List;

public class spinnerDateAdapter extends ArrayAdapter<String> {

    public spinnerDateAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {

        int count = super.getCount();
        Log.d("spinnerDateAdapter", "getCount: called count: "+count);
        return count>0 ? count-1 : count;
    }

}
