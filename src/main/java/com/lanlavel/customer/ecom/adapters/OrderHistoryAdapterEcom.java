/*
 * Shows a list of past orders as cards, one row per OrderHistoryEcom, with order number, status,
 * total and creation date. onCreateViewHolder inflates the card and MyViewHolder looks its views
 * up once; onBindViewHolder then fills them for the row's position and wires the button. Tapping
 * the button turns that row's order into JSON with Gson and starts OrderStatusEcomActivity with
 * the JSON as an extra, so the next screen rebuilds the order from a string rather than from a
 * shared object.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.OrderStatusEcomActivity;
import com.lanlavel.customer.ecom.models.OrderHistoryEcom;

import java.util.List;

public class OrderHistoryAdapterEcom extends RecyclerView.Adapter<OrderHistoryAdapterEcom.MyViewHolder> {
    /**
     * Kept as the caller's own list, not copied; every bind and getItemCount read it directly.
     */
    private List<OrderHistoryEcom> orderHistoryList;
    /**
     * Used by the click handler to start the order status screen.
     */
    private Context mContext;
    private static final String TAG = "OrderHistoryAdapter";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView orderNo_tv, orderStatus_tv, orderTotal_tv, date_tv;
        public Button viewOrder_btn;
        ImageView item_iv;

        public MyViewHolder(View view) {
            super(view);
            orderNo_tv = (TextView) view.findViewById(R.id.orderNo_tv);
            orderStatus_tv = (TextView) view.findViewById(R.id.orderStatus_tv);
            orderTotal_tv = (TextView) view.findViewById(R.id.orderTotal_tv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            viewOrder_btn = (Button) view.findViewById(R.id.viewOrder_btn);
            item_iv = (ImageView) view.findViewById(R.id.item_iv);

        }
    }


    public OrderHistoryAdapterEcom(List<OrderHistoryEcom> orderHistoryList, Context context) {
        this.orderHistoryList = orderHistoryList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the card detached, because RecyclerView attaches it itself; the
        // parent is passed only so the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_orderhistory_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrderHistoryEcom orderHistory = orderHistoryList.get(position);
        holder.orderNo_tv.setText("Order No : #" + orderHistory.getOrderId());
        holder.orderStatus_tv.setText("Order Status : " + orderHistory.getStatus());
        // Concatenating with an empty string makes a String, so setText shows the value instead of
        // treating a number as a string resource id.
        holder.orderTotal_tv.setText("" + orderHistory.getTotalAmount());
        holder.date_tv.setText("" + orderHistory.getCreatedDate());


        holder.viewOrder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: navigating to OrderDetailsActivity");

                // orderHistory is final so the anonymous listener can capture it; each bind sets a
                // new listener holding the order currently shown in that row.
                String json = new Gson().toJson(orderHistory, OrderHistoryEcom.class);
                Intent intent = new Intent(mContext, OrderStatusEcomActivity.class);

                // The receiving activity must read the JSON under the key "orderStatus"; the
                // second extra carries only the fixed string "OrderHistory".
                intent.putExtra("orderStatus", json);
                intent.putExtra("OrderHistory", "OrderHistory");
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null list would throw here.
        return orderHistoryList.size();
    }

}
