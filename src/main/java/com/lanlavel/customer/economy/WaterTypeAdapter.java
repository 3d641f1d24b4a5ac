/*
 * Binds water type cards with a name, price, capacity and remote image, and tracks one selected
 * row. A tap stores the row's position and rebinds the previous and new rows. Binding the selected
 * row records its WaterType for getWaterType. SelectVendorActivity builds a fresh instance for
 * each tapped vendor, so the selection starts empty for every vendor's list.
 */
package com.lanlavel.customer.economy;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.utils.ItemTouchHelperViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WaterTypeAdapter extends RecyclerView.Adapter<WaterTypeAdapter.MyViewHolder> {

    private List<WaterType> waterTypes;
    private Context context;
    private WaterType waterType;
    /**
     * -1 means nothing is selected, so getWaterType returns null until a tapped row has been
     * rebound.
     */
    private int selectedPosition = -1;

    public WaterTypeAdapter(List<WaterType> waterTypes, Context context) {
        this.waterTypes = waterTypes;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return waterTypes.size();
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_water_economy, parent, false);

        return new MyViewHolder(itemView);
    }

    public WaterType getWaterType() {
        return waterType;
    }

    public void setWaterType(WaterType waterType) {
        Log.d("WaterTypeAdapter", "setWaterType: " + waterType);
        this.waterType = waterType;
    }

    @Override
    public void onBindViewHolder(@NotNull final MyViewHolder holder, final int position) {
        final WaterType waterType = waterTypes.get(position);
        holder.waterTypeText.setText(waterType.getName());
        // Prefixes the rupee sign and appends " L": a unit price of 40 and a capacity of 20 show
        // as "₹ 40" and "20 L".
        String price = "\u20B9 " + waterType.getUnitPrice();
        holder.priceText.setText(price);
        String capacity = waterType.getCapacity() + " L";
        holder.capacityText.setText(capacity);

        // The selected row gets white text on the blue drawable. Every other row resets to the
        // fixed dark text color and red border, which recycled holders need so an old highlight
        // does not carry over.
        if (selectedPosition == position) {
            holder.waterTypeText.setTextColor(Color.rgb(255, 255, 255));
            holder.priceText.setTextColor(selectedPosition == position ? Color.rgb(255, 255, 255) : 0);
            holder.capacityText.setTextColor(selectedPosition == position ? Color.rgb(255, 255, 255) : 0);
            holder.containerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.theme_blue_corner));
            setWaterType(waterType);
        } else {
            holder.waterTypeText.setTextColor(Color.rgb(66, 84, 96));
            holder.priceText.setTextColor(Color.rgb(66, 84, 96));
            holder.capacityText.setTextColor(Color.rgb(66, 84, 96));
            holder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.containerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_red));
        }

        String urlPath = waterType.getImageUrl();
        // Picasso shows the same drawable while the image loads and again if the load fails.
        Picasso.with(context).load(urlPath).placeholder(R.drawable.paani_empty_can).error(R.drawable.paani_empty_can).into(holder.waterImage);


    }


    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ItemTouchHelperViewHolder {
        TextView waterTypeText, priceText, capacityText;
        LinearLayout containerLayout;
        ImageView waterImage;

        public MyViewHolder(View view) {
            super(view);
            waterTypeText = view.findViewById(R.id.waterType);
            priceText = view.findViewById(R.id.price);
            capacityText = view.findViewById(R.id.capacity);
            containerLayout = view.findViewById(R.id.linearlayout);
            waterImage = view.findViewById(R.id.waterImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a holder with no adapter position, such as one whose item
                    // was just removed, so a click never stores -1 as the selection.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Example: with row 1 selected, tapping row 3 rebinds row 1 in the plain style
                    // and row 3 highlighted, which records its water type.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onItemSelected() {
            // Sets a fixed background color on the row when the ItemTouchHelperViewHolder callback
            // reports it selected; onItemClear leaves it unchanged.
            itemView.setBackgroundColor(Color.parseColor("#49d8e8"));
        }

        @Override
        public void onItemClear() {

        }
    }
}
