/*
 * Binds a map of water-type records, keyed by row position, to RecyclerView rows showing the type,
 * the unit price with a rupee sign and the capacity in litres. Tapping a row copies that record's
 * water type, unit price, company name and empty-can charges into the shared PreferencesManager
 * instance. It then moves the highlight, redrawing both the old and the new row so
 * onBindViewHolder colours only the row at selectedPosition. The view holder is an inner class, so
 * it reads and writes the adapter's map and selection directly.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.SubscribedCompanySetterClass;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.ItemTouchHelperViewHolder;
import com.lanlavel.customer.utils.PreferencesManager;

import java.util.HashMap;

// Lists a subscribed company's water types and stores the picked one in the preferences
  public class SubscribeCompanyWaterTypeAdapter extends RecyclerView.Adapter<SubscribeCompanyWaterTypeAdapter.WaterTypeViewHolder> {
    public Context context;
    /**
     * Row index of the highlighted water type, -1 until a row is tapped.
     */
    int selectedPosition = -1;
    HashMap<Integer, SubscribedCompanySetterClass> waterTypes;

    public SubscribeCompanyWaterTypeAdapter(Context context, HashMap<Integer, SubscribedCompanySetterClass> waterTypes, int adapterPosition) {
        this.context = context;
        this.waterTypes = waterTypes;
    }

    @Override
    public int getItemCount() {
        return waterTypes.size();
    }

    @Override
    public void onBindViewHolder(WaterTypeViewHolder holder, int position) {
        // The map is read by position, so its keys must run from 0 to size minus one; a missing
        // key yields null and the next line throws.
        SubscribedCompanySetterClass waterType = this.waterTypes.get(position);

        holder.waterType.setText(waterType.getWaterType());

        String cost = waterType.getUnitPrice();
        Log.d("cost","->"+cost);
        holder.price.setText(cost+" ₹");

        String capacity = waterType.getCapacity()+" L";
        Log.d("capacity1","->"+capacity);
        holder.capacity.setText(capacity);

        // Each bind sets the background, highlighted or transparent, so a recycled holder never
        // keeps an old highlight.
        holder.linearLayout.setBackgroundColor(this.selectedPosition == position ? Color.rgb(73,216,232) : Color.TRANSPARENT);
    }

    @Override
    public WaterTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_order_listitem, null);
        WaterTypeViewHolder waterTypeViewHolder = new WaterTypeViewHolder(v) {
            public String toString() {
                return super.toString();
            }
        };
        return waterTypeViewHolder;
    }

    class WaterTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        TextView waterType;
        TextView price;
        public ImageView waterImage;
        LinearLayout linearLayout;
        private ItemClickListener itemClickListener;
        TextView capacity;

        /**
         * Paints the same colour that onBindViewHolder uses for the selected row.
         */
        public void onItemSelected() {
            this.itemView.setBackgroundColor(Color.parseColor("#49d8e8"));
        }

        public void onItemClear() {
        }

        public void onClick(View v) {
            this.itemClickListener.onClick(v, getAdapterPosition(), false);
        }

        public WaterTypeViewHolder(View view) {
            super(view);
            view.setTag(view);
            view.setOnClickListener(this);
            this.waterImage = (ImageView) view.findViewById(R.id.waterImage);
            this.waterType = (TextView) view.findViewById(R.id.waterType);
            this.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
            this.price = (TextView) view.findViewById(R.id.price);
            this.capacity = (TextView) view.findViewById(R.id.capacity);
            String productAmount = this.waterType.getText().toString();
            String priceAmount = this.price.getText().toString();
            ColorStateList tintColor = ColorStateList.valueOf(context.getResources().getColor(R.color.water_app_blue));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // -1 means the holder is no longer bound to a row, for example while it is
                    // being removed, so there is no record to read.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // All four preferences come from the same record, the one at the tapped row's
                    // current position.
                    PreferencesManager.getInstance(context).setWATERTYPE(waterTypes.get(getAdapterPosition()).getWaterType());
                    PreferencesManager.getInstance(context).setPRICE(waterTypes.get(getAdapterPosition()).getUnitPrice());
                    PreferencesManager.getInstance(context).setCOMPANY_NAME(waterTypes.get(getAdapterPosition()).getCompanyName());
                    PreferencesManager.getInstance(context).setEmptyCanCharges(waterTypes.get(getAdapterPosition()).getEmptyCanCharges());
                    Log.d("SubscribeCompanyWaterTy", "onClick: setPRICE(): " + waterTypes.get(getAdapterPosition()).getUnitPrice());

                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // Redraws the previously highlighted row before selectedPosition changes and
                    // the tapped row after, so the highlight moves from one to the other.
                    notifyItemChanged(selectedPosition);
                    getOuterAdapter().selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        /**
         * Gives the holder an explicit reference to the enclosing adapter so the click handler can
         * update its selectedPosition.
         */
        final SubscribeCompanyWaterTypeAdapter getOuterAdapter() {
            return SubscribeCompanyWaterTypeAdapter.this;
        }
    }
}
