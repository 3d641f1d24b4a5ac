/*
 * Lists corporate orders in a RecyclerView, one row per entry of a position-keyed map. Each bind
 * fills the date, can count, quantity and water type, and sets a coloured status label from the
 * order status. It shows a verify button only for delivered manual orders. Tapping that button
 * shows a toast and swaps the button for a "Verified" label, changing only that row's views.
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.CorporateSetterClass;
import com.lanlavel.customer.utils.ItemClickListener;

import java.util.HashMap;

public class MyCorporateOrderListAdapter extends RecyclerView.Adapter<MyCorporateOrderListAdapter.MyCorporateOrderViewHolder> {



        public Context context;
        public HashMap<String, String> postDataParams = null;
        /**
         * Keeps the context and the orders map by reference; the map's keys must cover 0 to size-1
         * because binding looks up each position.
         */
        public  MyCorporateOrderListAdapter(Context context, HashMap<Integer, CorporateSetterClass> orders, int i){
           Bundle bundle = new Bundle();
            this.context = context;
            this.orders = orders;
        }

        /**
         * Caches the row's views, including the verify button and the label that replaces it.
         */
        class MyCorporateOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public TextView dateView;
            public TextView noOfCansView;
            public TextView waterTypeView;
            public TextView qtyView;
            public TextView statusView;
            public TextView verifiedTextView;
            public Button verifiedButton;
            private ItemClickListener clickListener;

            public MyCorporateOrderViewHolder(View itemView){
                super(itemView);
                itemView.setTag(itemView);
                dateView = (TextView) itemView.findViewById(R.id.date);
                noOfCansView = (TextView) itemView.findViewById(R.id.no_of_cans);
                waterTypeView = (TextView) itemView.findViewById(R.id.water_type_name);
                qtyView = (TextView) itemView.findViewById(R.id.qty);
                statusView = (TextView) itemView.findViewById(R.id.order_status);
                verifiedButton = (Button) itemView.findViewById(R.id.verified_btn);
                verifiedTextView = (TextView) itemView.findViewById(R.id.verified_txt);
            }



            @Override
            public void onClick(View v) {
                this.clickListener.onClick(v, getAdapterPosition(), false);
            }
        }
        HashMap<Integer, CorporateSetterClass> orders;

        @Override
        @SuppressLint("ResourceAsColor")
        public void onBindViewHolder(final MyCorporateOrderViewHolder holder, int position) {
            final CorporateSetterClass csc =  this.orders.get(position);
            holder.dateView.setText(csc.getDate());
            holder.noOfCansView.setText(csc.getNoofcans());
            holder.qtyView.setText(csc.getQuantity());
            holder.waterTypeView.setText(csc.getWaterType());
            // Both verify views start hidden on every bind, so a recycled row does not keep
            // another order's button or label; the checks below show only what applies.
            holder.verifiedButton.setVisibility(View.GONE);
            holder.verifiedTextView.setVisibility(View.GONE);

            // Status matching ignores case. For example, "DELIVERED" with a "Manual" order type
            // shows "Delivered" in cyan plus the verify button. A status that matches none of the
            // four checks leaves the label's text and colour as last set, which on a recycled row
            // are the previous order's.
            if(csc.getStatus().equalsIgnoreCase("Assigned")){
                holder.statusView.setTextColor(Color.rgb(152,196,61));
                holder.statusView.setText("Assigned");
            }

            if(csc.getStatus().equalsIgnoreCase("cancel")){
                holder.statusView.setTextColor(Color.RED);
                holder.statusView.setText("Cancelled");
            }

            if(csc.getStatus().equalsIgnoreCase("delivered")){
                holder.statusView.setTextColor(Color.rgb(73,216,232));
                holder.statusView.setText("Delivered");
            if(csc.getCorporateOrdertype().equalsIgnoreCase("manual")){
                holder.verifiedButton.setVisibility(View.VISIBLE);
            }
            }


            if(csc.getStatus().equalsIgnoreCase("started")){
                holder.statusView.setTextColor(Color.rgb(73,216,232));
                holder.statusView.setText("Started");
            }
            // A new listener replaces the old one on each bind and captures this holder, so it
            // touches only this row. The verified state exists only in the views, so rebinding the
            // row hides the label and shows the button again.
            holder.verifiedButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Toast.makeText( context, "Order verified", Toast.LENGTH_SHORT ).show();
                   holder.verifiedTextView.setVisibility(View.VISIBLE);
                   holder.verifiedTextView.setText("Verified");
                   holder.verifiedButton.setVisibility(View.GONE);

                }
            } );

        }

        @Override
        public int getItemCount() {
            return this.orders.size();
        }

        @Override
        public MyCorporateOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the row's layout params resolve.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_list, parent ,false);
            return new MyCorporateOrderViewHolder(itemView) {
                public String toString() {
                    return super.toString();
                }
            };
        }
    }
