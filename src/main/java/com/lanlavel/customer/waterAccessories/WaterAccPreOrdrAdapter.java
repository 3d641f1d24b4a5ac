/*
 * Shows the accessory items of a pending order, one row per WaterAccessoriesModel, with name,
 * quantity and price plus increase, decrease and delete controls. Binding computes each row's
 * price from the item's price, discount and quantity and stores the result back in the model.
 * Clicks on the three controls are not handled here. They go to the ItemClickListener given at
 * construction, together with the row position.
 */
package com.lanlavel.customer.waterAccessories;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.ItemClickListener;

import java.util.ArrayList;

public class WaterAccPreOrdrAdapter extends RecyclerView.Adapter<WaterAccPreOrdrAdapter.PreOrdrHolder> {


    private ArrayList<WaterAccessoriesModel> accessList;
    private Context context;

    private ItemClickListener itemClickListener;

    public WaterAccPreOrdrAdapter(Context context, ArrayList<WaterAccessoriesModel> accessList, ItemClickListener itemClickListener) {

        this.context = context;
        this.accessList =accessList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {

        // A null list and an empty list both yield zero rows, so the adapter can be built before
        // any data arrives.
        if (accessList != null && accessList.size() > 0) {
            return accessList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PreOrdrHolder holder, int position) {
        holder.bind(accessList.get(position));

    }

    @NonNull
    @Override
    public PreOrdrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pre_order, parent, false);
        return new PreOrdrHolder(v);

    }


    public class PreOrdrHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView productNameTv, decreamentTv, quantityTv,increamentTv,priceTv;
        private ImageView deleteImg;

        public PreOrdrHolder(@NonNull View itemView) {
            super(itemView);
            productNameTv = (TextView) itemView.findViewById(R.id.wapoi_nameTv);
            decreamentTv = (TextView) itemView.findViewById(R.id.wapoi_decreaseTv);
            quantityTv = (TextView) itemView.findViewById(R.id.wapoi_quantityTv);
            increamentTv =(TextView) itemView.findViewById(R.id.wapoi_increaseTv);
            priceTv =(TextView) itemView.findViewById(R.id.wapoi_priceTv);
            deleteImg=(ImageView) itemView.findViewById(R.id.wapoi_deleteImg);


        }

        public void bind(WaterAccessoriesModel waterAccessoriesModel) {

            productNameTv.setText(waterAccessoriesModel.getName());
            quantityTv.setText(waterAccessoriesModel.getQuantity()+"");

            long actualPriceMain = 0;
            if (waterAccessoriesModel.getDiscount() != 0) {
                actualPriceMain = waterAccessoriesModel.getActualPrice() - waterAccessoriesModel.getDiscount();
            } else {
                actualPriceMain = waterAccessoriesModel.getActualPrice();
            }
            // The quantity is read back from the text just set rather than from the model, so that
            // text must parse as an int.
            int qty = Integer.valueOf(quantityTv.getText().toString().trim());
            // For example, an actual price of 50, a discount of 5 and a quantity of 3 give a unit
            // price of 45 and a total of 135; qty is widened to long before the multiplication.
            long price=qty*actualPriceMain;

            // Writes the computed total into the shared model, so every rebind refreshes it from
            // the current quantity.
            waterAccessoriesModel.setTotalPrice(price);
            priceTv.setText("\u20B9"+" "+price);

            // Each control carries its model as a tag, so the listener can recover the item from
            // the clicked view.
            increamentTv.setTag(waterAccessoriesModel);
            increamentTv.setOnClickListener(this);

            decreamentTv.setTag(waterAccessoriesModel);
            decreamentTv.setOnClickListener(this);

            deleteImg.setTag(waterAccessoriesModel);
            deleteImg.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {



            // All three controls land here, and the listener tells them apart by the view.
            // getAdapterPosition can return NO_POSITION (-1) while the row is being removed or a
            // layout is pending.
            itemClickListener.onClick(view, getAdapterPosition(), false);


        }
    }
}
