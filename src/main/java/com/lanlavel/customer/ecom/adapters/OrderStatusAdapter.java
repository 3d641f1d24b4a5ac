/*
 * Lists the items of one order as invoice rows showing product name, quantity, discounted unit
 * price and a line subtotal computed while binding. The item list and a screen name string are
 * passed to the constructor, and each bind reads the row's ItemsItem and formats every value as
 * text.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.models.ItemsItem;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.MyViewHolder> {
    private List<ItemsItem> itemsItemList;
    private Context mContext;
    private static final String TAG = "OrderStatusAdapter";
    String actvityName;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView product_name_tv, quantity_tv, price_tv, subtotal_tv;

        public MyViewHolder(View view) {
            super(view);
            product_name_tv = (TextView) view.findViewById(R.id.product_name_tv);
            quantity_tv = (TextView) view.findViewById(R.id.quantity_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            subtotal_tv = (TextView) view.findViewById(R.id.subtotal_tv);

        }
    }


    /**
     * The list is stored as given, so rows follow its order.
     */
    public OrderStatusAdapter(List<ItemsItem> itemsItemList, Context context, String actvityName) {
        this.itemsItemList = itemsItemList;
        this.mContext = context;
        this.actvityName = actvityName;
    }

    @Override
    public OrderStatusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_invoice_order, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ItemsItem item = itemsItemList.get(position);
        // Writes each bound item's toString to the debug log on every bind, including rebinds
        // while scrolling.
        Log.d(TAG, "onBindViewHolder: SelectedItemSku: " + item.toString());
        // Each value is joined to an empty string so that setText never takes a number as a
        // resource id; a null name shows as "null".
        holder.product_name_tv.setText("" + item.getName());
        holder.quantity_tv.setText("" + item.getQuantity());
        holder.price_tv.setText("" + item.getDiscountedPrice());

        // The subtotal uses integer math: quantity 3 at a discounted price of 40 gives 120, and a
        // product beyond the int range wraps around instead of failing.
        int subtotal = item.getQuantity() * item.getDiscountedPrice();
        holder.subtotal_tv.setText("" + subtotal);
    }


    @Override
    public int getItemCount() {
        return itemsItemList.size();
    }
}
