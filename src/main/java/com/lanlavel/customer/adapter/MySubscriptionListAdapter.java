/*
 * Lists a customer's corporate subscriptions in a RecyclerView and opens a detail screen when a
 * row is tapped. The holder registers itself as the row's click listener and forwards each click
 * to an ItemClickListener. onBindViewHolder installs a listener that starts MySubscription with
 * the entry's id and order type. It then fills the row's text views and a coloured status label
 * for status codes "1", "3" and "4".
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.corporateactivity.MySubscription;
import com.lanlavel.customer.setter.CorporateSetterClass;
import com.lanlavel.customer.utils.ItemClickListener;

import java.util.HashMap;

public class MySubscriptionListAdapter extends RecyclerView.Adapter<MySubscriptionListAdapter.MySubscriptionViewHolder> {

        public Context context;
        public HashMap<String, String> postDataParams = null;
        /**
         * One Bundle is shared by all rows and reused for every click. Each click overwrites both
         * keys before putExtras copies them into the intent, so the extras carry the tapped row's
         * values.
         */
        Bundle bundle = new Bundle();
        /**
         * Keeps the context and the subscriptions map by reference; the map's keys must cover 0 to
         * size-1 because binding looks up each position.
         */
        public  MySubscriptionListAdapter(Context context, HashMap<Integer, CorporateSetterClass> subscriptions, int i){
            this.context = context;
            this.subscriptions = subscriptions;
        }

        /**
         * Holds the row's nine text views and the ItemClickListener that the adapter installs on
         * each bind.
         */
        class MySubscriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public TextView dateView;
            public TextView brandView;
            public TextView deliveryModeView;
            public TextView qtyModeView;
            public TextView waterTypeView;
            public TextView qtyView;
            public TextView statusView;
            public TextView deliverySlotView;
            public TextView orderTypeView;
            private ItemClickListener clickListener;

            public MySubscriptionViewHolder(View itemView){
                super(itemView);
                itemView.setTag(itemView);
                // The holder itself receives row clicks and passes them to the ItemClickListener
                // set at bind time.
                itemView.setOnClickListener((View.OnClickListener) this);
                dateView = (TextView) itemView.findViewById(R.id.date);
                brandView = (TextView) itemView.findViewById(R.id.brand_type);
                deliveryModeView = (TextView) itemView.findViewById(R.id.delivery_mode);
                qtyModeView = (TextView) itemView.findViewById(R.id.qty_mode);
                waterTypeView = (TextView) itemView.findViewById(R.id.water_type_name);
                qtyView = (TextView) itemView.findViewById(R.id.qty);
                statusView = (TextView) itemView.findViewById(R.id.order_status);
                deliverySlotView = (TextView) itemView.findViewById(R.id.delivery_slots);
                orderTypeView = (TextView) itemView.findViewById(R.id.corp_order_type);

            }

            @Override
            public void onClick(View v) {

                // getAdapterPosition gives the row's current position; the listener installed at
                // bind ignores it and uses the entry it captured.
                this.clickListener.onClick(v, getAdapterPosition(), false);

            }

                public void setClickListener(ItemClickListener clickListener) {
                this.clickListener = clickListener;
            }
        }
        HashMap<Integer, CorporateSetterClass> subscriptions;
        @Override
        @SuppressLint("ResourceAsColor")
        public void onBindViewHolder(final MySubscriptionViewHolder holder, int position) {
            final CorporateSetterClass subscription =  this.subscriptions.get(position);


            // Replaced on each bind, so a recycled holder opens the entry it now shows rather than
            // the one it showed before.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick){
                    Intent intent = new Intent(context, MySubscription.class);

                    // The id is sent as text under salesId, so id 42 becomes "42".
                    bundle.putString("salesId", String.valueOf(subscription.getId()));
                    bundle.putString("orderType", subscription.getCorporateOrdertype());

                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
            holder.dateView.setText(subscription.getDate());
            holder.brandView.setText(subscription.getBrandType());
            holder.deliverySlotView.setText(subscription.getDeliverySlot());
            holder.qtyModeView.setText(subscription.getQuantity());
            holder.qtyView.setText(subscription.getQuantity_value());
            holder.waterTypeView.setText(subscription.getWaterType());
            holder.deliveryModeView.setText(subscription.getDeliveryMode());
            holder.orderTypeView.setText(subscription.getCorporateOrdertype());

            // Status codes are compared as strings: "1" shows Under Review in green, "3"
            // Subscription Confirmed in cyan and "4" Cancelled in red. Any other code leaves the
            // label as last set, which on a recycled row is the previous entry's.
            if(subscription.getStatus().equalsIgnoreCase("1")){
                holder.statusView.setTextColor(Color.rgb(152,196,61));
                holder.statusView.setText("Under Review");
            }

            if(subscription.getStatus().equalsIgnoreCase("4")){
                holder.statusView.setTextColor(Color.RED);
                holder.statusView.setText("Cancelled");
            }

            if(subscription.getStatus().equalsIgnoreCase("3")){
                holder.statusView.setTextColor(Color.rgb(73,216,232));
                holder.statusView.setText("Subscription Confirmed");
            }


        }

        @Override
        public int getItemCount() {
            return this.subscriptions.size();
        }

        @Override
        public MySubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so the row gets the RecyclerView's layout
            // params while RecyclerView adds it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcription_list_item, parent ,false);
            return new MySubscriptionViewHolder(itemView) {
                public String toString() {
                    return super.toString();
                }
            };
        }
    }
