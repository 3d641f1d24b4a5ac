/*
 * Binds a map of past customer orders, keyed by position 0 to size-1, into order-history cards.
 * onBindViewHolder reformats the order date through PraseDate, which writes its result into the
 * shared formattedDate field that the date view then reads. It also derives labels from raw
 * values: total plus pending amount, online or cash payment, Schedule for subscribe orders and an
 * item count for accessory orders. Status and payment colours are chosen the same way.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder> {
    public Context context;
    public HashMap<String, String> postDataParams = null;

    HashMap<Integer, CustomerOrderSetterClass> orders;
    /**
     * Last result of PraseDate, kept across rows. On a parse failure it still holds the previous
     * value, or null before the first success.
     */
    String formattedDate;

    public OrderHistoryAdapter(Context activiy, HashMap<Integer, CustomerOrderSetterClass> orders, int mint) {
        new Bundle();
        formattedDate = null;
        this.context = activiy;
        this.orders = orders;
    }

    /**
     * Converts timestamps in yyyy-MM-dd HH:mm:ss form to dd-MMM-yyyy HH:mm:ss, with the month as a
     * short name in the default locale. On ParseException it prints the trace and returns whatever
     * formattedDate already held.
     */
    public String PraseDate(String mDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

        try {
            formattedDate = outputFormat.format(inputFormat.parse(mDate));
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return formattedDate;
    }


    @Override
    public int getItemCount() {
        return this.orders.size();
    }


    @SuppressLint("ResourceAsColor")
    @Override

    public void onBindViewHolder(OrderHistoryViewHolder holder, int position) {
        CustomerOrderSetterClass cos = orders.get(position);

         String date =PraseDate(cos.getDate());
        holder.noOfCane.setText(cos.getNoofcane());
        holder.companyName.setText(cos.getCompanyName());
        holder.unitPrice.setText(cos.getUnitPrice());
        // totalPrice must be an integer string, and the pending amount is added on top; for
        // example, "120" plus 30 shows "150".
        int totalpriceAgainstOrder = Integer.parseInt(cos.getTotalPrice()) + cos.getPendingAmount();
        holder.totalPrice.setText(totalpriceAgainstOrder + "");

        holder.generatedOrderId.setText(cos.getGenerated_order_id());

        // Only instaMojo, in any case, counts as online; every other payment type is shown as
        // Cash.
        if (cos.getPaymentType().equalsIgnoreCase("instaMojo")) {
            holder.paymentMethod.setText("Online");
        } else {
            holder.paymentMethod.setText("Cash");
        }
        holder.emptyCan.setText(cos.getEmptyCan());

        String status = cos.getPayment_status();
        String orderType = cos.getOrderType();

        holder.deliveryBoy.setText(cos.getDriverName());
        // Reads the field PraseDate just stored, which is the same value as the local date.
        holder.date.setText(this.formattedDate);

        // Subscribe orders are labelled Schedule; other types are shown as sent.
        if (orderType.equalsIgnoreCase("Subscribe")) {
            holder.orderType.setText("Schedule");
        } else {
            holder.orderType.setText(cos.getOrderType());
        }

        // Accessory orders hide the can-count row and reuse the water-type row for the item count.
        // The else branch restores both because views are recycled.
        if (AppConstants.ACCESSORIES.equalsIgnoreCase(cos.getOrderType())) {
            holder.noOfCansLayout.setVisibility(View.GONE);
            holder.waterTypeLabel.setText("No of Items");
            holder.waterTypeName.setText(cos.getItemsSize() + " Items");
        } else {
            holder.noOfCansLayout.setVisibility(View.VISIBLE);
            holder.waterTypeLabel.setText("Water Type");
            holder.waterTypeName.setText(cos.getWaterType());
        }

        // orderStatus shows text only for delivered and cancelled orders; other rows clear it.
        String Order_status = cos.getStatus();// check for delivery
        if(Order_status.equalsIgnoreCase("delivered")){
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.themeBlue));
            holder.orderStatus.setText(CommonUtilities.convertTitleCase(cos.getStatus()));
        } else {
            holder.orderStatus.setText("");
        }

        // Set visible on every bind so that a row recycled from a cancelled order shows payment
        // status again. Status PP shows Amount Due; anything else shows Paid in theme blue.
        holder.paymentStatusLayout.setVisibility(View.VISIBLE);
        if (status.equalsIgnoreCase("PP")) {
            holder.paymentStatus.setText("Amount Due");
        } else {
            holder.paymentStatus.setTextColor(context.getResources().getColor(R.color.themeBlue));
            holder.paymentStatus.setText("Paid");
        }

        // Runs after the payment block so a cancelled order overrides it: red text with the raw
        // status string, and the payment row hidden.
        if(Order_status.equalsIgnoreCase("Cancelled")){
            holder.orderStatus.setTextColor(Color.rgb(255, 0, 0));
            holder.orderStatus.setText(cos.getStatus());
            holder.paymentStatusLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public OrderHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);

        OrderHistoryViewHolder rcv = new OrderHistoryViewHolder(v) {
            @Override
            public String toString() {
                return super.toString();
            }
        };

        return rcv;
    }


    /**
     * Looks up every text and layout view once. The ids must exist in order_list_item, or the
     * fields stay null and binding throws.
     */
    class OrderHistoryViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        LinearLayout noOfCansLayout,paymentStatusLayout;
        private ItemClickListener clickListener;
        public TextView date;
        public TextView unitPrice;
        public TextView waterTypeLabel;
        public TextView waterTypeName;
        public TextView noOfCane;
        public TextView companyName;
        public TextView totalPrice;
        public TextView orderStatus;
        public TextView paymentStatus;
        public TextView generatedOrderId;
        public TextView orderType;
        public TextView deliveryBoy;
        public TextView emptyCan;
        public TextView paymentMethod;




        public OrderHistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);

            this.noOfCane = (TextView) itemView.findViewById(R.id.noofcane);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.companyName = (TextView) itemView.findViewById(R.id.company_name);
            this.unitPrice = (TextView) itemView.findViewById(R.id.unit_price);
            this.waterTypeLabel = (TextView) itemView.findViewById(R.id.po_waterType_label);
            this.waterTypeName = (TextView) itemView.findViewById(R.id.water_type_name);
            this.totalPrice = (TextView) itemView.findViewById(R.id.total_price);
            this.orderStatus = (TextView) itemView.findViewById(R.id.order_status);
            this.paymentStatus = (TextView) itemView.findViewById(R.id.payment_status);
            this.generatedOrderId = (TextView) itemView.findViewById(R.id.generated_order_id);
            this.orderType = (TextView) itemView.findViewById(R.id.order_type);
            this.deliveryBoy = (TextView) itemView.findViewById(R.id.delivery_boy);
            this.emptyCan = (TextView) itemView.findViewById(R.id.emptyCan);
            this.noOfCansLayout = (LinearLayout) itemView.findViewById(R.id.po_noOfCans_LL);
            this.paymentMethod = (TextView) itemView.findViewById(R.id.paymentMethod);
            paymentStatusLayout = (LinearLayout) itemView.findViewById(R.id.payment_status_linearlayout_view);


        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v,getAdapterPosition(),false);
        }
    }
}
