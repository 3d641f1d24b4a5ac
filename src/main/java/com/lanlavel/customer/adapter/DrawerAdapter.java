/*
 * Feeds a drawer ListView one row per int in the array. Each row is inflated and labelled with the
 * string resource that the int names.
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavel.customer.R;

public class DrawerAdapter extends BaseAdapter{

    Context context;
    /**
     * Each value is passed to setText as a string resource id, so every entry must name an
     * existing string resource.
     */
    int icons[];

    public DrawerAdapter(Context context, int[] icons){
    this.context = context;
    this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or per-row id is provided; callers must work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and convertView is not reused.
        View rowView = inflator.inflate(R.layout.drawer_row, parent, false);

        TextView txtView = (TextView) rowView.findViewById(R.id.text);

        txtView.setText(icons[position]);

        txtView.setFadingEdgeLength(2);
        txtView.animate();
        txtView.didTouchFocusSelect();
        txtView.getBaseline();

        return rowView;
    }
}
