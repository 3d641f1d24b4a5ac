/*
 * Shows water types in a multi-choice RecyclerView list, one card per entry of a map keyed by row
 * position. onCreateViewHolder inflates each row, and the holder looks up its type, capacity and
 * quantity views. onBindViewHolder fills type and capacity for a position. setActive, which the
 * MultiChoiceAdapter base calls as selection changes, recolours the card. The map is kept by
 * reference, so its keys must run from 0 to size-1 to match the item count.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.davidecirillo.multichoicerecyclerview.MultiChoiceAdapter;
import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.ItemTouchHelperViewHolder;

import java.util.HashMap;

public class BulkOrderWaterAdapter extends MultiChoiceAdapter<BulkOrderWaterAdapter.BulkOrderWaterViewHolder>{

        public Context context;
        public HashMap<String, String> postDataParams = null;
        /**
         * Row data keyed by adapter position: getItemCount uses its size and binding looks up each
         * position as a key, so a missing key yields null and the bind fails.
         */
        HashMap<Integer, WaterTypeSetterClass> waterTypes;


        /**
         * Only the context and the map reference are kept; later changes to the map show once the
         * list is rebound.
         */
        public BulkOrderWaterAdapter(Context context, HashMap<Integer, WaterTypeSetterClass> waterTypes, int i){
           this.context = context;
           this.waterTypes = waterTypes;
        }

        @Override
        public int getItemCount() {
            return waterTypes.size();
        }

        @Override
        public void setActive(@NonNull View v, boolean state) {
            // Selected cards turn yellow-orange (255,204,0) and unselected ones dark slate
            // (66,88,96); the row layout must contain card_view because the result is used without
            // a null check.
            CardView cardView = (CardView) v.findViewById(R.id.card_view);
            if(state){
                cardView.setCardBackgroundColor(Color.rgb(255, 204, 0));
            }else{
                cardView.setCardBackgroundColor(Color.rgb(66, 88, 96));
            }

        }

        @Override
        public void onBindViewHolder(BulkOrderWaterViewHolder holder, final int position) {
            WaterTypeSetterClass wtsc =  waterTypes.get(position);

            holder.waterTypeView.setText(wtsc.getWaterType());

            // The capacity gets a litre suffix, so a capacity of 20 is shown as "20 L".
            String capacity = wtsc.getCapacity() + " L";
            holder.capacityView.setText(capacity);
}

        /**
         * Holds the three row views; row clicks are routed to this holder, and the ItemTouchHelper
         * callbacks change the row while it is picked up.
         */
        class BulkOrderWaterViewHolder extends RecyclerView.ViewHolder implements  ItemTouchHelperViewHolder, View.OnClickListener{

            TextView waterTypeView;
            TextView capacityView;
            EditText orderQtyView;



          public BulkOrderWaterViewHolder(View itemView){
              super(itemView);
              itemView.setTag(itemView);
              itemView.setOnClickListener((View.OnClickListener) this);

              waterTypeView = itemView.findViewById(R.id.waterType);
              capacityView = itemView.findViewById(R.id.capacity);
              orderQtyView = itemView.findViewById(R.id.order_qty);
              String waterTypeViewText = waterTypeView.getText().toString();

          }

            @Override
            public void onClick(View v) {

            }

            @Override
            public void onItemSelected() {
                // While a touch helper has the row selected, its background is set to a fixed
                // highlight colour.
                itemView.setBackgroundColor(Color.parseColor("#49d8e8"));
            }

            @Override
            public void onItemClear() {

            }
        }


        @Override
        public BulkOrderWaterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // With a null parent, layout attributes on the row's root are not resolved against the
            // RecyclerView at inflation time.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulkorders_item, null);
            return new BulkOrderWaterViewHolder(itemView) {
                public String toString() {
                    return super.toString();
                }
            };
        }

}
