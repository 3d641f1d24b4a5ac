/*
 * Shows claimed-point transactions from a map of order records keyed by row position, one row per
 * entry with its date, water type and points used.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;

import java.util.HashMap;

public class TransactionPointAdapter extends RecyclerView.Adapter<TransactionPointAdapter.PointViewHolder> {
        public Context context;
        /**
         * Read by position in onBindViewHolder, so the keys must run from 0 to size minus one.
         */
        HashMap<Integer, CustomerOrderSetterClass> items;
        public HashMap<String, String> postDataParams = null;

        public TransactionPointAdapter(Context activity, HashMap<Integer, CustomerOrderSetterClass> items, int adapterPosition) {
            this.context = activity;
            this.items = items;
        }

        @Override
        public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the row take its layout
            // parameters from the RecyclerView.
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_point_summary, parent, false);
            PointViewHolder miniCart = new PointViewHolder(v)
            {
                public String toString() {
                    return super.toString();
                }
            };
            return miniCart;
        }

        @Override
        public void onBindViewHolder(PointViewHolder holder, int position) {
            CustomerOrderSetterClass data = this.items.get(position);


            holder.date.setText(data.getDate());

            holder.waterTypeName.setText(data.getWaterType());

            // Concatenating with an empty string turns the value into text; an int passed directly
            // would be looked up by setText as a string resource id.
            holder.pointsUsed.setText(""+data.getClaimedPoints());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    class PointViewHolder extends RecyclerView.ViewHolder{
        public TextView date,waterTypeName,pointsUsed;
        /**
         * Finds the three text views once per holder so binding only has to set their text.
         */
        public  PointViewHolder(final View view){
            super(view);
            view.setTag(view);

            date = (TextView)view.findViewById(R.id.date);
            waterTypeName = (TextView)view.findViewById(R.id.water_type_name);
            pointsUsed = (TextView)view.findViewById(R.id.points_used);

        }
    }
}
