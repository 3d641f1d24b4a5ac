/*
 * Spinner adapter that shows each payment option as an icon and a label from the ItemData list,
 * using the same layout for the closed view and the dropdown rows.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.ItemData;

import java.util.List;

public class PaymentSpinnerAdapter extends ArrayAdapter<ItemData> {
    public Context context;
    int layoutResourceId;
    List<ItemData> items;
    LayoutInflater inflater;

    public PaymentSpinnerAdapter(Context context, int textViewResourceId, List<ItemData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResourceId = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        int count = super.getCount();
        // Hides the last list entry: a list of 3 reports 2 rows, and an empty list reports 0.
        return count>0 ? count-1 : count ;
    }
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // Inflates a fresh row on every call instead of reusing cnvtView; the layout must contain
        // img and txt views.
        View mView = inflater.inflate(layoutResourceId, prnt, false);
        ImageView imageView = (ImageView) mView.findViewById(R.id.img);
        imageView.setImageResource(items.get(pos).getImageId());
        TextView textView = (TextView) mView.findViewById(R.id.txt);
        textView.setText(items.get(pos).getPaymentType());
        return mView;
    }

}
