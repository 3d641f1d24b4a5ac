/*
 * Lists water types as selectable cards in a RecyclerView, showing each one's image, name,
 * capacity and a computed price, and highlights the card the user taps. Rows come from a map keyed
 * by adapter position, so keys must run from 0 to size-1. A tap copies the row's water type,
 * brand, empty-can charges, base price and capacity into PreferencesManager. Then, when the device
 * is online and a sub-locality is known, loadDriverAvailability posts those values to the
 * driver-availability endpoint and logs an analytics event. selectedPosition is the only selection
 * state: onBindViewHolder reads it to choose colours, and the click handler updates it and
 * repaints both affected rows.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.PremiumAcitvity;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.ItemTouchHelperViewHolder;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.WebService;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class OpenOrderAdapter extends RecyclerView.Adapter<OpenOrderAdapter.OpenOrderViewHolder>{

    public Context context;
    private static String logTag = "OpenOrderAdapter";

    public HashMap<String, String> postDataParams = null;
    /**
     * Row data keyed by position. getItemCount uses its size, and both binding and the click
     * handler look rows up by position, so a missing key yields null and the first getter call on
     * it throws.
     */
    HashMap<Integer, WaterTypeSetterClass> waterTypes;
    /**
     * Position of the highlighted row. -1 means nothing is selected, so every row starts in the
     * unselected style.
     */
    int selectedPosition = -1;

    CheckInternetConnection internetChecker = new CheckInternetConnection();
    String networkErrorMessage = "Please enable your network connetion.";
    /**
     * Overwritten on every bind with the values of the row bound most recently, which need not be
     * the row that was tapped. The click handler and loadDriverAvailability read them from here.
     */
    String subLocality,area;
    /**
     * Picks which activity receives the web-service response: any non-empty value means the
     * context is a PremiumAcitvity, and an empty value means a DashboardActivity. It must not be
     * null, because equalsIgnoreCase is called on it.
     */
    String brandOrCapacityType;

    public OpenOrderAdapter(Context context, HashMap<Integer, WaterTypeSetterClass> waterTypes, int mint, String brandOrCapacityType){
        this.context = context;
        this.waterTypes= waterTypes;
        this.brandOrCapacityType=brandOrCapacityType;
    }

    @Override
    public int getItemCount() {
        return this.waterTypes.size();
    }

    /**
     * Builds the request body from the tapped water type, the brand and capacity stored in
     * PreferencesManager, and the locality fields. It then starts a WebService task tagged
     * DRIVER_AVAILABILITY_WATER_TYPE against the driver-availability URL.
     */
    private void loadDriverAvailability(String waterType) {
        postDataParams = new HashMap<>();
        postDataParams.put("waterTypeName", waterType);
        postDataParams.put("brandType", PreferencesManager.getInstance(context).getBRAND_TYPE());
        postDataParams.put("capacity", PreferencesManager.getInstance(context).getCAPACITY());
        postDataParams.put("subLocality",subLocality);
        postDataParams.put("area",area);
        // The cast must match the real activity type or a ClassCastException is thrown; an empty
        // brandOrCapacityType takes the DashboardActivity path.
        if(!brandOrCapacityType.equalsIgnoreCase("")){
            WebService WebService = new WebService((PremiumAcitvity) context, postDataParams, "DRIVER_AVAILABILITY_WATER_TYPE");
            WebService.execute(new String[]{AppConstants.BASE_URL + AppConstants.GET_DRIVER_AVAILABILITY_FOR_WATER_TYPE});
        }
        else{
            WebService WebService = new WebService((DashboardActivity) context, postDataParams, "DRIVER_AVAILABILITY_WATER_TYPE");
            WebService.execute(new String[]{AppConstants.BASE_URL + AppConstants.GET_DRIVER_AVAILABILITY_FOR_WATER_TYPE});
        }
        // logging the user event - driver_availability in firebase analytics
        if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(logTag, waterType);
            bundle.putString(logTag, PreferencesManager.getInstance(context).getBRAND_TYPE());
            bundle.putString(logTag, subLocality);
            bundle.putString(logTag, area);
            bundle.putString(logTag, area);
            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("driver_availability", bundle);
            AppConstants.logInfo(logTag, "driver_availability userEvent Firebase  " );
        }
    }


    @Override
    public void onBindViewHolder(final OpenOrderViewHolder holder, int position) {
        final  WaterTypeSetterClass result = waterTypes.get(position);
        holder.waterType.setText(result.getWaterType());
        subLocality = result.getSubLocality();
        area = result.getSubLocality_level_two();

        int totalmin =0;
        String min ="";
        Integer max=null;
        int MintCharges=0;
        int instacan;

        // INSTA_CHARGES must be a numeric string or parseInt throws NumberFormatException. It is
        // parsed on every bind, even for Schedule orders.
        instacan = Integer.parseInt(PreferencesManager.getInstance(context).getINSTA_CHARGES());
        Picasso.with(context).load(result.getBrandImageURL()).placeholder(R.drawable.paani_empty_can).error(R.drawable.paani_empty_can).into(holder.waterImage);

        // Insta price is minPrice plus insta charges plus base price. Every water-type branch
        // computes the same sum, so the name does not change the result. Example: min "40", insta
        // charges "10" and base 5 give 55, shown as "₹ 55".
        if(PreferencesManager.getInstance(context).getORDERTYPE().equalsIgnoreCase("Insta")){
            if(result.getWaterType().equalsIgnoreCase("Bisleri")) {
                min = result.getMinPrice();
                MintCharges = Integer.parseInt(min) + instacan;
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            } else if(result.getWaterType().equalsIgnoreCase("Kinley")){
                min=result.getMinPrice();
                MintCharges = Integer.parseInt(min) + instacan;
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            }else if(result.getWaterType().equalsIgnoreCase("Purified Water")){
                min=result.getMinPrice();
                MintCharges = Integer.parseInt(min) + instacan;
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            }

           else {
                min=result.getMinPrice();
                MintCharges = Integer.parseInt(min) + instacan;
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            }

   }
       // Schedule price is minPrice plus base price, with no insta charges; for example, min "40"
       // and base 5 give 55. Any other ORDERTYPE skips both blocks, and the card shows "₹ 0".
       if(PreferencesManager.getInstance(context).getORDERTYPE().equalsIgnoreCase("Schedule")){
            if(result.getWaterType().equalsIgnoreCase("Bisleri")) {
                min = result.getMinPrice();
                MintCharges = Integer.parseInt(min);
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            } else if(result.getWaterType().equalsIgnoreCase("Kinley")){
                min=result.getMinPrice();
                MintCharges = Integer.parseInt(min);
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            }else if(result.getWaterType().equalsIgnoreCase("Purified Water")) {
            min = result.getMinPrice();
            MintCharges = Integer.parseInt(min);
            totalmin = MintCharges + result.getBase_price();
            max = Integer.valueOf(result.getMaxPrice());
          }else {
                min=result.getMinPrice();
                MintCharges = Integer.parseInt(min);
                totalmin = MintCharges+result.getBase_price();
                max = Integer.valueOf(result.getMaxPrice());
            }

        }

        String priceTxt = "₹ "+totalmin;
        holder.price.setText(priceTxt);

        String capacityTxt = result.getCapacity()+" L";
        holder.capacity.setText(capacityTxt);

        // The selected row gets white text on the blue rounded drawable. Both branches set every
        // colour and background because recycled holders keep the previous row's styling.
        if (selectedPosition == position) {
            holder.waterType.setTextColor((selectedPosition == position) ? Color.rgb(255, 255, 255) : 0);
            holder.price.setTextColor((selectedPosition == position) ? Color.rgb(255, 255, 255) : 0);
            holder.capacity.setTextColor((selectedPosition == position) ? Color.rgb(255, 255, 255) : 0);

            holder.linearLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.theme_blue_corner));

        } else {
            holder.waterType.setTextColor(Color.rgb( 66, 84, 96));
            holder.price.setTextColor(Color.rgb( 66, 84, 96));
            holder.capacity.setTextColor(Color.rgb( 66, 84, 96));
            holder.linearLayout.setBackgroundColor((int)context.getResources().getColor(R.color.white));
            holder.linearLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.border_red));

        }

    }

    @Override
    public OpenOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_order_listitem, null);

        OpenOrderViewHolder rcv = new OpenOrderViewHolder(v) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
        return rcv;
    }



    /**
     * Holds the card's views and wires the tap handling; getAdapter gives the listener access to
     * the outer adapter's row map.
     */
    class OpenOrderViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder,View.OnClickListener{
        private ItemClickListener clickListener;
        TextView waterType, price,capacity;
        public ImageView waterImage;
        LinearLayout linearLayout;

        final OpenOrderAdapter getAdapter() {
            return OpenOrderAdapter.this;
        }

        public OpenOrderViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            this.waterImage = (ImageView) itemView.findViewById(R.id.waterImage);
            this.waterType = (TextView) itemView.findViewById(R.id.waterType);
            this.linearLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.capacity = (TextView) itemView.findViewById(R.id.capacity);

            String waterTypeString = this.waterType.getText().toString();
            String priceString = this.price.getText().toString();

            // Handles a tap on the card: stores the row's details in preferences, asks for driver
            // availability, then moves the highlight.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // These writes must come before loadDriverAvailability, because it reads
                    // BRAND_TYPE and CAPACITY back from PreferencesManager; the capacity write at
                    // the end of this group has to stay ahead of that call.
                    PreferencesManager.getInstance(context).setWATERTYPE(getAdapter().waterTypes.get(getAdapterPosition()).getWaterType());
                    PreferencesManager.getInstance(context).setBRAND_TYPE(getAdapter().waterTypes.get(getAdapterPosition()).getBrandType());
                    PreferencesManager.getInstance(context).setEmptyCanCharges(getAdapter().waterTypes.get(getAdapterPosition()).getEmptyCanCharges());
                    // Every water type stores its base price.
                    PreferencesManager.getInstance(context).setBase_price(getAdapter().waterTypes.get(getAdapterPosition()).getBase_price());

                    String watertype = PreferencesManager.getInstance(context).getWATERTYPE();
                    PreferencesManager.getInstance(context).setCAPACITY(getAdapter().waterTypes.get(getAdapterPosition()).getCapacity());
                    // The request is sent only when a sub-locality was bound, and without a
                    // connection the user gets a short toast instead. The highlight below moves in
                    // every case.
                    if(subLocality != null) {
                        if (internetChecker.isConnected(context)){
                            loadDriverAvailability(watertype);
                        }else{
                            Toast.makeText(context,networkErrorMessage,Toast.LENGTH_SHORT).show();
                        }
                    }
                    // getAdapterPosition() returns RecyclerView.NO_POSITION when the holder is not bound
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Updating old as well as new positions
                    notifyItemChanged(selectedPosition);
                    // Notifying the old value first repaints the previously selected row in the
                    // unselected style; the new position is then rebound as selected.
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                }
            });

        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public void onItemSelected() {
            // Paints the whole row a fixed colour for the ItemTouchHelperViewHolder selected
            // state; onItemClear leaves that colour in place.
            itemView.setBackgroundColor(Color.parseColor("#49d8e8"));
        }

        @Override
        public void onItemClear() {
        }

    }

}
