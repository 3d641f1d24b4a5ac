/*
 * Shows current corporate subscriptions in a RecyclerView, one row per entry in a position-keyed
 * map. onCreateViewHolder inflates the row, and the holder caches nine text views.
 * onBindViewHolder fills those views from the entry and computes the amount due as cans times
 * water price. It also picks the delivery days text from the delivery type and hides the slot and
 * days views for manual orders.
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.CorporateSetterClass;
import com.lanlavel.customer.utils.ItemClickListener;

import java.util.HashMap;

public class CurrentSubscriptionAdapter extends RecyclerView.Adapter<CurrentSubscriptionAdapter.CurrentSubscriptionViewHolder>{

        public Context context;
        public HashMap<String, String> postDataParams = null;
        /**
         * Keeps the context and the orders map by reference; the map's keys must cover 0 to size-1
         * because binding looks up each position.
         */
        public CurrentSubscriptionAdapter(Context context, HashMap<Integer, CorporateSetterClass> corporateOrders, int i){
            Bundle bundle = new Bundle();
            this.context = context;
            this.corporateOrders = corporateOrders;
        }


        /**
         * Caches the row's text views once per inflated row, so binding only sets their text.
         */
        class CurrentSubscriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public TextView deliverySlotView;
            public TextView deliveryDaysView;
            public TextView dueAmountView;
            public TextView orderedCanView;
            public TextView waterTypeView;
            public TextView qtyView;
            public TextView driverNameView;
            public TextView driverMobileView;
            public TextView orderTypeView;
            private ItemClickListener clickListener;

            public CurrentSubscriptionViewHolder(View itemView){
                super(itemView);
                itemView.setTag(itemView);
                dueAmountView = (TextView) itemView.findViewById(R.id.due_amount);
                orderedCanView = (TextView) itemView.findViewById(R.id.ordered_can);
                waterTypeView = (TextView) itemView.findViewById(R.id.water_type_name_dashb);
                qtyView = (TextView) itemView.findViewById(R.id.qty);
                driverNameView = (TextView) itemView.findViewById(R.id.driver_name);
                driverMobileView = (TextView) itemView.findViewById(R.id.driver_mobile_no);
                deliveryDaysView = (TextView) itemView.findViewById(R.id.del_days);
                deliverySlotView = (TextView) itemView.findViewById(R.id.del_slots);
                orderTypeView = (TextView) itemView.findViewById(R.id.corp_order_type);
            }

            @Override
            public void onClick(View v) {
                this.clickListener.onClick(v, getAdapterPosition(), false);
            }
        }
        HashMap<Integer, CorporateSetterClass> corporateOrders;
        @Override
        @SuppressLint("ResourceAsColor")
        public void onBindViewHolder(final CurrentSubscriptionViewHolder holder, int position) {
            final CorporateSetterClass csc =  this.corporateOrders.get(position);

            // The slot text is set for every order, including manual ones whose slot view is
            // hidden further down.
            holder.deliverySlotView.setText(csc.getDeliverySlot());
            holder.qtyView.setText(csc.getQuantity_value());
            holder.waterTypeView.setText(csc.getWaterType());
            holder.driverNameView.setText(csc.getDriver_name());
            holder.driverMobileView.setText(csc.getDriver_mobile_no());
            holder.orderTypeView.setText(csc.getCorporateOrdertype());
            holder.orderedCanView.setText(csc.getNoofcans());

            // The can count arrives as a string and is parsed, so an empty or non-numeric value
            // throws NumberFormatException. For example, "3" cans at a water price of 40 gives
            // 120, shown as "120". The product is plain int arithmetic.
            int totalPrice = Integer.parseInt(csc.getNoofcans()) * csc.getWater_price();
            holder.dueAmountView.setText( totalPrice + "");
            // A delivery type of "yes" shows "daily" and "no" shows the stored delivery days; any
            // other value sets nothing, so a recycled holder keeps its earlier text.
            if(csc.getDeliveryType().equalsIgnoreCase("yes")){
                holder.deliveryDaysView.setText("daily");
            }
            if(csc.getDeliveryType().equalsIgnoreCase("no")){
                holder.deliveryDaysView.setText(csc.getDeliveryDays());
            }
            // Both branches set visibility explicitly, so a recycled row that was hidden for a
            // manual order becomes visible again for any other order type.
            if(csc.getCorporateOrdertype().equalsIgnoreCase("manual")){
                holder.deliverySlotView.setVisibility(View.GONE);
                holder.deliveryDaysView.setVisibility(View.GONE);
            } else {
                holder.deliverySlotView.setVisibility(View.VISIBLE);
                holder.deliveryDaysView.setVisibility(View.VISIBLE);
            }

    }

        @Override
        public int getItemCount() {
            return corporateOrders.size();
        }

        @Override
        public CurrentSubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_subscription_list, parent ,false);
            return new CurrentSubscriptionViewHolder(itemView) {
                public String toString() {
                    return super.toString();
                }
            };
        }
}
