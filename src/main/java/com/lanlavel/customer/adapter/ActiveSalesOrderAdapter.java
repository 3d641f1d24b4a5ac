/*
 * Shows a list of customer sales orders in a RecyclerView and opens a detail screen when a row is
 * tapped. onCreateViewHolder inflates the tracking_live_order row, SalesOrderViewHolder finds its
 * text views, and onBindViewHolder fills them from the CustomerOrderSetterClass at that position
 * and installs a per-row ItemClickListener that the holder's own click handler forwards to. The
 * tap handler routes by order type: Insta orders go to OrderTracking, accessories orders go to
 * WaterAccessOrdrCompltdActvty with a serialized OrderStatusResponse, and every other type goes to
 * TimeLineActivity, each only when CommonUtilities reports the device online. State shared across
 * rows lives in adapter fields: the last accepted tap time, the last formatted date and the Bundle
 * built most recently.
 */
package com.lanlavel.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.OrderTracking;
import com.lanlavel.customer.activity.TimeLineActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.waterAccessories.OrderStatusResponse;
import com.lanlavel.customer.waterAccessories.WaterAccessOrdrCompltdActvty;
import com.lanlavel.customer.waterAccessories.WaterAccessoriesModel;
import com.lanlavel.customer.webservice.AppConstants;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActiveSalesOrderAdapter extends RecyclerView.Adapter<ActiveSalesOrderAdapter.SalesOrderViewHolder> {

    public HashMap<String, String> postDataParams = null;

    /**
     * Written by PraseDate and read back by onBindViewHolder; one field serves every row, so it
     * holds the result of the most recent parse.
     */
    String formattedDate = null;
    private CoordinatorLayout parentLayout;
    private SnackbarToast snackbarToast = new SnackbarToast();
    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime; there is one value for
     * the whole adapter, so the debounce spans all rows, not just one.
     */
    private long lastClickTime = 0;
    public Context context;
    private ArrayList<CustomerOrderSetterClass> orders;
    private RelativeLayout rootLayout;

    Bundle extras;
    /**
     * Keeps the context, the order list itself and the root layout used for snackbars; the list is
     * stored as given, so after changing it the caller must use the adapter's notify methods for
     * the rows to update.
     */
    public ActiveSalesOrderAdapter(Context context, ArrayList<CustomerOrderSetterClass> orderList, int paywallOrders, RelativeLayout root) {

        this.context = context;
        this.orders = orderList;
        this.rootLayout = root;
    }


    /**
     * Reformats a yyyy-MM-dd HH:mm:ss timestamp into dd-MMM-yyyy HH:mm:ss, stores the text in
     * formattedDate and returns it. If parsing fails the stack trace is printed and the field
     * keeps the value from the previous call, or null if there was none.
     */
    public String PraseDate(final String inputDate){
        String inputDateFormat = "yyyy-MM-dd HH:mm:ss";

// Output Pattern
        String outputDateStr = "dd-MMM-yyyy HH:mm:ss";

        // New formatters are built on every call; they use the device's default locale and time
        // zone, so month abbreviations follow the device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputDateFormat);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateStr);

        try {
            Date date = inputFormat.parse(inputDate);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate ;
    }

    class SalesOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView
                statusText,
                noOfCanText,
                totalPriceText,
                orderTypeText,
                dateText,
                generatedOrderIdText,
                companyNameText,
                unitPriceText,
                paymentMethodText,
                waterTypeText,waterTypeLabelText;
        private ItemClickListener clickListener;


        /**
         * Looks up every text view of the row once, so binding only sets text. The row view is its
         * own click listener and forwards taps to the ItemClickListener set during binding.
         */
        public SalesOrderViewHolder(View v) {
            super(v);
            v.setTag(v);
            v.setOnClickListener(this);

            statusText = v.findViewById(R.id.sales_status);
            noOfCanText = v.findViewById(R.id.noofcane);
            companyNameText = v.findViewById(R.id.company_name);
            unitPriceText = v.findViewById(R.id.unit_price);


            waterTypeLabelText = v.findViewById(R.id.uo_waterType_label);
            waterTypeText = v.findViewById(R.id.water_type_name);
            totalPriceText = v.findViewById(R.id.total_price);
            orderTypeText = v.findViewById(R.id.order_type);
            generatedOrderIdText = v.findViewById(R.id.generated_order_id);
            dateText = v.findViewById(R.id.date);
            // Writes the adapter's parentLayout field, not a holder field, so that field holds the
            // layout of the most recently created row.
            parentLayout = v.findViewById(R.id.parantLayout);
            paymentMethodText = v.findViewById(R.id.paymentMethod);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at tap time, which can differ from the
            // position it was bound at.
            clickListener.onClick(view, getAdapterPosition(), false);

        }

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(SalesOrderViewHolder holder, final int position) {

        // Captured as final so the tap handler below acts on the order bound to this row.
        final CustomerOrderSetterClass order = orders.get(position);
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Taps within 3000 ms of the last accepted one are ignored, on any row. Example: a
                // tap accepted at 10000 ms blocks one at 12500 ms (2500 < 3000) but lets one at
                // 13000 ms through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(order.getOrderType().equalsIgnoreCase("Insta")){
                    if (CommonUtilities.isOnline(context)) {
                        Intent intent = new Intent(context, OrderTracking.class);
                        extras = new Bundle();
                        // The sales id is saved to preferences before the screen starts rather
                        // than passed as an extra.
                        PreferencesManager.getInstance(context).setSALES_ID(order.getId());

                        extras.putString("lat", order.getLat());
                        extras.putString("lng", order.getLng());
                        extras.putString("noOfCanOrdered", order.getNoofcane());
                        extras.putString("totalPrice", order.getTotalPrice());
                        extras.putString("emptyCan", order.getEmptyCan());
                        extras.putString("driverMobileNumber", order.getDriverMobileNumber());
                        extras.putString("driverName", order.getDriverName());
                        extras.putString("waterType", order.getWaterType());
                        extras.putString("from", "orderHistory");

                        intent.putExtras(extras);
                        context.startActivity(intent);

                    } else {
                        snackbarToast.setMessage((Activity) context, rootLayout, "No Internet Connection");
                    }

                }else {
                if (CommonUtilities.isOnline(context)) {


                    // Accessories orders are rebuilt into an OrderStatusResponse and passed as one
                    // Serializable extra; order.getId must be a decimal integer string for
                    // Long.parseLong.
                    if (order.getOrderType().equalsIgnoreCase(AppConstants.ACCESSORIES)) {

                        OrderStatusResponse orderStatusResponse = new OrderStatusResponse();
                        orderStatusResponse.setTotalPrice(order.getTotalPrice());
                        orderStatusResponse.setOrderId(order.getGenerated_order_id());
                        orderStatusResponse.setId(Long.parseLong(order.getId()));

                        orderStatusResponse.setSubscribeDeliveryTime(order.getDeliverySlots());
                        orderStatusResponse.setPaymentType(order.getPaymentType());
                        orderStatusResponse.setDynamicstatusmsg(order.getDynamicstatusmsg());
                        orderStatusResponse.setDeliveryCharges(order.getDeliveryCharges());
                        // The TypeToken keeps the List<WaterAccessoriesModel> element type so Gson
                        // can turn the items JSON text into model objects.
                        Type getType = new TypeToken<List<WaterAccessoriesModel>>() {
                        }.getType();
                        ArrayList<WaterAccessoriesModel> item = new Gson().fromJson(order.getItemsArray(), getType);
                        orderStatusResponse.setItems(item);

                        Intent intent = new Intent(context, WaterAccessOrdrCompltdActvty.class);
                        extras = new Bundle();
                        extras.putSerializable("extrajsonObjectUpcomingOrders", orderStatusResponse);
                        intent.putExtras(extras);
                        context.startActivity(intent);

                    } else {


                        // All other non-Insta types use the timeline screen, which also receives
                        // delivery slots, unit price and order time.
                        Intent intent = new Intent(context, TimeLineActivity.class);
                        extras = new Bundle();
                        PreferencesManager.getInstance(context).setSALES_ID(order.getId());
                        extras.putString("noOfCanOrdered", order.getNoofcane());
                        extras.putString("totalPrice", order.getTotalPrice());
                        extras.putString("emptyCan", order.getEmptyCan());
                        extras.putString("deliverySlots", order.getDeliverySlots());
                        extras.putString("waterType", order.getWaterType());
                        extras.putString("unitPrice", order.getUnitPrice());
                        extras.putString("driverMobileNumber", order.getDriverMobileNumber());
                        extras.putString("driverName", order.getDriverName());
                        extras.putString("orderTime", order.getDate());
                        extras.putString("lat", order.getLat());
                        extras.putString("lng", order.getLng());
                        extras.putString("from", "orderHistory");

                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }


                } else {
                    snackbarToast.setMessage(context, rootLayout, "No Internet Connection");
                }
            }}

        });


        holder.noOfCanText.setText(order.getNoofcane());
        holder.companyNameText.setText(order.getCompanyName());
        holder.unitPriceText.setText(order.getUnitPrice());
        // The shown total is the order's total price plus its pending amount; total price must be
        // an integer string for Integer.parseInt. Example: "120" with a pending amount of 30 shows
        // 150.
        int amount = Integer.parseInt(order.getTotalPrice()) + order.getPendingAmount();
        String ammount = String.valueOf(amount);


        holder.totalPriceText.setText(ammount);
        holder.generatedOrderIdText.setText(order.getGenerated_order_id());


        // The return value is not used; the date is read back from the formattedDate field this
        // call sets.
        PraseDate(order.getDate());

        holder.dateText.setText(formattedDate);


        // AutoAssigned status is shown as Assigned, and below, Subscribe type is shown as
        // Schedule; other values are shown as received.
        if(order.getStatus().equalsIgnoreCase("AutoAssigned")){
            holder.statusText.setText("Assigned");
        }else {
            holder.statusText.setText(order.getStatus());
        }


        if(order.getOrderType().equalsIgnoreCase("Subscribe")) {

            holder.orderTypeText.setText("Schedule");
        }else {
            holder.orderTypeText.setText(order.getOrderType());

        }


        // Accessories rows reuse the water type views to show the item count, so a size of 3 shows
        // "3 Items ".
        if(order.getOrderType().equalsIgnoreCase(AppConstants.ACCESSORIES)){

            holder.waterTypeLabelText.setText("No of Items");
            holder.waterTypeText.setText(order.getItemsSize()+" Items ");
        }else {
            // Other rows set both views visible before filling them with the water type.
            holder.waterTypeLabelText.setVisibility(View.VISIBLE);
            holder.waterTypeText.setVisibility(View.VISIBLE);

            holder.waterTypeLabelText.setText("Water Type");
            holder.waterTypeText.setText(order.getWaterType());
        }







    }

    /**
     * Holds the view inflated last; each call to onCreateViewHolder replaces it.
     */
    View inflatedView;
    @Override
    public SalesOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        inflatedView= LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_live_order,parent,false);

        return new SalesOrderViewHolder(inflatedView) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }


}
