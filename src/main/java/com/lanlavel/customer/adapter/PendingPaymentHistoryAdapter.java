/*
 * Shows pending-payment orders from a map keyed by position, one payment_history card per order.
 * onBindViewHolder copies the order fields straight into the card's text views. It title-cases the
 * sales status and driver name and relabels subscribe orders as Schedule, while the date is shown
 * as received, without reformatting. The holder finds all its views once, when it is created.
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
import com.lanlavel.customer.utils.CommonUtilities;

import java.util.HashMap;

public class PendingPaymentHistoryAdapter extends RecyclerView.Adapter<PendingPaymentHistoryAdapter.PendingPaymentViewHolder> {
    public Context context;
    public HashMap<String, String> postDataParams = null;
    /**
     * Keys must run from 0 to size-1: getItemCount returns the map size and binding looks rows up
     * by position, so a gap gives null and binding throws.
     */
    HashMap<Integer, CustomerOrderSetterClass> orders;


    public PendingPaymentHistoryAdapter(Context activiy, HashMap<Integer, CustomerOrderSetterClass> orders, int mint) {
        this.context = activiy;
        this.orders = orders;
    }


    @Override
    public int getItemCount() {
        return this.orders.size();
    }


    @Override

    public void onBindViewHolder(PendingPaymentHistoryAdapter.PendingPaymentViewHolder holder, int position) {
        CustomerOrderSetterClass cos = orders.get(position);

        // Shows the raw date string from the order, with no reformatting.
        holder.date.setText(cos.getDate());

        holder.noOfCane.setText(cos.getNoofcane());
        holder.companyName.setText(cos.getCompanyName());
        holder.unitPrice.setText(cos.getUnitPrice());
        // Shows the total price as given, without any pending amount added.
        holder.totalPrice.setText(cos.getTotalPrice());
        holder.waterType.setText(cos.getWaterType());
        holder.salesStatus.setText(CommonUtilities.convertTitleCase(cos.getStatus()));
        holder.generatedOrderId.setText(cos.getGenerated_order_id());
        holder.deliveryBoy.setText(CommonUtilities.convertTitleCase(cos.getDriverName()));

        // A case-insensitive Subscribe becomes Schedule, and any other type is shown unchanged;
        // getOrderType must not return null.
        if (cos.getOrderType().equalsIgnoreCase("Subscribe")) {
            holder.orderType.setText("Schedule");
        } else {
            holder.orderType.setText(cos.getOrderType());
        }

    }


    @Override
    public PendingPaymentHistoryAdapter.PendingPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_history, parent, false);

        // The anonymous subclass only overrides toString with the inherited behaviour, so it acts
        // like a plain holder.
        PendingPaymentHistoryAdapter.PendingPaymentViewHolder rcv = new PendingPaymentHistoryAdapter.PendingPaymentViewHolder(v) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
        return rcv;
    }


    class PendingPaymentViewHolder extends RecyclerView.ViewHolder  {

        public TextView salesStatus;
        public TextView noOfCane;
        public TextView companyName;
        public TextView unitPrice;
        public TextView waterType;
        public TextView totalPrice;
        public TextView orderType;
        public TextView generatedOrderId;
        public TextView date;
        public TextView deliveryBoy;


        /**
         * The ids must exist in payment_history; a missing one leaves its field null, and the
         * matching setText call in binding throws.
         */
        public PendingPaymentViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);
            salesStatus = (TextView) itemView.findViewById(R.id.sales_status);
            noOfCane = (TextView) itemView.findViewById(R.id.noofcane);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            unitPrice = (TextView) itemView.findViewById(R.id.unit_price);
            waterType = (TextView) itemView.findViewById(R.id.water_type_name);
            totalPrice = (TextView) itemView.findViewById(R.id.total_price);
            orderType = (TextView) itemView.findViewById(R.id.order_type);
            generatedOrderId = (TextView) itemView.findViewById(R.id.generated_order_id);
            date = (TextView) itemView.findViewById(R.id.date);
            deliveryBoy = (TextView) itemView.findViewById(R.id.delivery_boy);
        }

    }


}
