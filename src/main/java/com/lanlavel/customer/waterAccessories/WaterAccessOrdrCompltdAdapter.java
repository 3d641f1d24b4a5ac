/*
 * Shows the accessory lines of a completed order in a RecyclerView. The adapter keeps the list it
 * is given, inflates one row per item and hands each model to its holder, which fills in name,
 * quantity, unit price and line total. The unit price is written first, and the line total is then
 * derived from that displayed price text, so the two always agree.
 */
package com.lanlavel.customer.waterAccessories;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.customer.R;

import java.util.ArrayList;

public class WaterAccessOrdrCompltdAdapter extends RecyclerView.Adapter<WaterAccessOrdrCompltdAdapter.MyHolder> {

    private ArrayList<WaterAccessoriesModel> itemsList;
    private Context context;


    public WaterAccessOrdrCompltdAdapter(Context context, ArrayList<WaterAccessoriesModel> cardslist) {
        this.context = context;
        itemsList = cardslist;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (itemsList != null && itemsList.size() > 0) {
            return itemsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        WaterAccessoriesModel model = itemsList.get(position);
        holder.bind(model);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_completd, parent, false);
        return new MyHolder(view);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView itemNameTv, itemQuantityTv, itemUnitpriceTv, itemPriceTv;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            itemNameTv = itemView.findViewById(R.id.waoc_nameTv);
            itemQuantityTv = itemView.findViewById(R.id.waoc_quantityTv);
            itemUnitpriceTv = itemView.findViewById(R.id.waoc_unitPriceTv);
            itemPriceTv = itemView.findViewById(R.id.waoc_priceTv);

        }

        public void bind(WaterAccessoriesModel items) {

            double totalAmount = 0.0;
            itemNameTv.setText(items.getName());
            itemQuantityTv.setText("" + items.getQuantity());

            // A non-zero discount is subtracted from the actual price. Both are ints, so 100 and
            // 20 give 80, shown as "₹ 80.0" because it goes through a double. With no discount,
            // 100 is shown as "₹ 100".
            if (items.getDiscount() != 0) {
                double discounAmount = items.getActualPrice() - items.getDiscount();
                itemUnitpriceTv.setText("\u20B9 " + discounAmount);
            } else {
                itemUnitpriceTv.setText("\u20B9 " + items.getActualPrice());
            }

            double quantiy = items.getQuantity();
            // Reads the unit price back from the text set just above by stripping the rupee sign,
            // so this step must come after the unit price view is filled.
            double unitPrice = Double.valueOf(itemUnitpriceTv.getText().toString().replace("\u20B9", "").trim());

            totalAmount = quantiy * unitPrice;

            // A stored total is used when it is non-zero; otherwise quantity 3 at unit price 80.0
            // shows "₹ 240.0".
            if (items.getTotalPrice() != 0) {
                itemPriceTv.setText("\u20B9 " + items.getTotalPrice());
            } else {
                itemPriceTv.setText("\u20B9 " + totalAmount);
            }

        }
    }
}
