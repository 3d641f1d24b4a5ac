/*
 * Lists can purchase history in a RecyclerView, one row per entry of a position-keyed map.
 * onCreateViewHolder inflates the history row and caches its status, date, quantity and amount
 * views. onBindViewHolder copies the entry for a position into them.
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

public class CanPerchaseAdapter extends RecyclerView.Adapter<CanPerchaseAdapter.CanPerchaseViewHolder> {

        public Context context;
        public HashMap<String, String> postDataParams = null;
        /**
         * The map is stored by reference and needs keys 0 to size-1, because binding looks up each
         * position as a key and would get null for a gap.
         */
        public CanPerchaseAdapter(Context context, HashMap<Integer, CustomerOrderSetterClass> orders, int i){
            this.context = context;
            this.orders = orders;
        }

        /**
         * Caches the four text views so that binding does not search the row each time.
         */
        class CanPerchaseViewHolder extends RecyclerView.ViewHolder {

            public TextView statusView;
            public TextView dateView;
            public TextView emptyCanQtyView;
            public TextView amountView;

            public CanPerchaseViewHolder(View itemView){
                super(itemView);
                itemView.setTag(itemView);
                statusView = (TextView) itemView.findViewById(R.id.return_status);
                dateView = (TextView) itemView.findViewById(R.id.pickup_date);
                emptyCanQtyView = (TextView) itemView.findViewById(R.id.empty_can_qty);
                amountView = (TextView) itemView.findViewById(R.id.empty_can_amount);
            }
        }
        /**
         * Backing map for both getItemCount and binding.
         */
        HashMap<Integer, CustomerOrderSetterClass> orders;
        @Override
        public void onBindViewHolder(CanPerchaseViewHolder holder, int position) {
            CustomerOrderSetterClass cosc =  this.orders.get(position);
            holder.statusView.setText(cosc.getStatus());
            holder.emptyCanQtyView.setText(cosc.getEmptyCan());
            // The status check ignores case. Only "approved" entries fill the date and amount
            // views; other statuses clear those two views.
            if(cosc.getStatus().equalsIgnoreCase("approved")){
                holder.dateView.setText(cosc.getDate());
                holder.amountView.setText(cosc.getTotalPrice());
            } else {
                // The views are cleared because holders are recycled; without this, a non-approved
                // row could show the date and amount of an approved row bound earlier.
                holder.dateView.setText("");
                holder.amountView.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return this.orders.size();
        }

        @Override
        public CanPerchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent with attachToRoot false applies the RecyclerView's layout
            // params without adding the view, since RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.can_perchase_history_view, parent ,false);
            return new CanPerchaseViewHolder(itemView) {
                public String toString() {
                    return super.toString();
                }
            };
        }
}
