/*
 * Binds vendor cards showing a name, a rating and an optional message, and tracks a single
 * selected row. A tap records the row in selectedPosition and rebinds the old and new rows.
 * Rebinding the selected row is what stores its Vendor, which getVendor then returns to the
 * caller. filterList swaps in a copy of a new list and clears both the position and the vendor.
 */
package com.lanlavel.customer.economy;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.models.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.MyViewHolder> {

    private List<Vendor> vendors;
    private Context context;
    private Vendor vendor;
    /**
     * -1 means no row is selected; any other value is an adapter position that is highlighted on
     * bind.
     */
    private int selectedPosition = -1;

    public VendorAdapter(List<Vendor> vendors, Context context) {
        this.vendors = vendors;
        this.context = context;
    }

    /**
     * Copies filterdNames so later changes to the caller's list do not reach the adapter. It also
     * resets the selection, because old positions no longer match the new rows.
     */
    public void filterList(ArrayList<Vendor> filterdNames) {
        this.vendors = new ArrayList<>();
        this.vendors.addAll(filterdNames);
        selectedPosition = -1;
        setVendor(null);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_vendor, parent, false);

        return new MyViewHolder(itemView);
    }

    public Vendor getVendor() {
        return vendor;
    }

    private void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Vendor vendor = vendors.get(position);
        holder.name.setText(vendor.getVendorName());
        // A non-empty rating must parse as a float, or parseFloat throws NumberFormatException. An
        // empty one clears the bar.
        if (!vendor.getRating().equals("")) {
            holder.ratingBar.setRating(Float.parseFloat(vendor.getRating()));
        } else {
            holder.ratingBar.setRating(0f);
        }

        // Selection is stored here rather than in the click handler: when the tapped row rebinds,
        // its vendor becomes the one getVendor returns. Until that rebind, the previously recorded
        // vendor stays.
        if (selectedPosition == position) {
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.theme_blue_rec));
            setVendor(vendor);
        } else {
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.border_white_corner));
        }

        Log.d("VendorAdapter", "onBindViewHolder: vendor: " + vendor.toString());
        // A message that is null, empty or the literal text "null" hides the view and clears it,
        // so a recycled holder does not show the previous vendor's text.
        if (vendor.getDynamicMessage() != null && !vendor.getDynamicMessage().equals("") && !vendor.getDynamicMessage().equals("null")) {
            holder.dynamicMsg_tv.setVisibility(View.VISIBLE);
            holder.dynamicMsg_tv.setText(vendor.getDynamicMessage());
        } else {
            holder.dynamicMsg_tv.setVisibility(View.GONE);
            holder.dynamicMsg_tv.setText("");
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView name;
        public RelativeLayout rl;
        public RatingBar ratingBar;
        public TextView dynamicMsg_tv;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.title_Tv);
            rl = view.findViewById(R.id.rl);
            ratingBar = view.findViewById(R.id.ratingBar);
            dynamicMsg_tv = view.findViewById(R.id.dynamicMsg_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("VendorAdapter", "onClick: clicked: " + selectedPosition);
                    // Example: with row 2 selected, tapping row 5 rebinds row 2 with the white
                    // border, then rebinds row 5 in blue and records its vendor.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });

        }


        @Override
        public void onClick(View v) {

        }
    }

}
