/*
 * Lists offer products as cards and lets the user add them to the shared cart,
 * GlobalVariables.selectedProductList, or change their counts there. Binding looks up each product
 * id in the cart to choose between the Add button and the quantity stepper, and disables Add for
 * products out of stock. Adding keeps the cart to a single service: the first cart entry's service
 * id is compared with the product's, and on a mismatch clearDialog offers to empty the cart and
 * start over. Adds, decrements and removals are reported through the static UpdateCheckMark
 * listener, which must be set with setupdateCheckMark first, and the context must be a
 * GroceryDashboard for the gallery.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.GroceryDashboard;
import com.lanlavel.customer.ecom.UtilsCheck;
import com.lanlavel.customer.ecom.dialog.GalleryDialog;
import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyViewHolder> {
    private Context mContext;
    private CoordinatorLayout coView;
    private List<Datum> offersList;
    /**
     * Static, so every OffersAdapter instance shares one listener, and the latest
     * setupdateCheckMark call replaces it for all of them.
     */
    private static UpdateCheckMark updateCheckMark;
    /**
     * Stored on every cart entry this adapter creates and shown as the new service's name in the
     * clearing warning.
     */
    String serviceName;
    private static final String TAG = "OffersAdapter";

    /**
     * Shows a custom yes/no dialog naming the cart's current service (serviceA) and the new one
     * (serviceB). Yes empties the cart, adds this product with a count of "1", shows the snackbar,
     * switches the card to the stepper and calls the listener; No only dismisses.
     */
    void clearDialog(final Datum product, final MyViewHolder holder, String serviceA, String serviceB) {
        Log.d(TAG, "clearDialog: servieA: " + serviceA + "serviceB: " + serviceB);
        Log.d(TAG, "clearDialog: called");
        View customLayout = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);
        final AlertDialog alertD = new AlertDialog.Builder(mContext).create();
        TextView title_tv = (TextView) customLayout.findViewById(R.id.title);
        TextView message_tv = (TextView) customLayout.findViewById(R.id.message_body);
        title_tv.setText("Cart clearing warning!");
        message_tv.setText("You can order from one service at one time. You have items in the cart from " + serviceA + " do you want to empty this cart and place order from " + serviceB);

        Button yes_bt = (Button) customLayout.findViewById(R.id.yes);
        Button no_bt = (Button) customLayout.findViewById(R.id.no);

        yes_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertD.dismiss();
                // Clearing before adding leaves this product as the only cart entry.
                GlobalVariables.selectedProductList.clear();
                GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                UtilsCheck.showSnackbar_custom_serviceId(coView, 0, product.getImageUrl(), product.getName(), mContext, product.getServiceId().toString()).show();
                // The card is switched by hand because nothing here triggers a rebind.
                holder.add_btn.setVisibility(View.GONE);
                holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                updateCheckMark.update();

            }
        });
        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
            }
        });


        alertD.setView(customLayout);
        alertD.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv, discount_tv, orignalPrice_tv, offerPrice_tv, noOfItems_tv;
        public ImageView item_iv, noStock_cover_iv, addTofav_iv;
        public Button add_btn;
        public CardView cardView_item;
        public LinearLayout addOrRemove_ll;
        public ImageButton remove_IB, add_IB;
        /**
         * The layout's own label and text colors are captured once so that binding an in-stock
         * product can restore them on a recycled holder that last showed "Out of Stock".
         */
        CharSequence addLabel;
        ColorStateList addTextColors;


        public MyViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            item_iv = (ImageView) view.findViewById(R.id.item_iv);
            addTofav_iv = (ImageView) view.findViewById(R.id.addTofav_iv);
            orignalPrice_tv = (TextView) view.findViewById(R.id.orignalPrice_tv);
            offerPrice_tv = (TextView) view.findViewById(R.id.offerPrice_tv);
            add_btn = (Button) view.findViewById(R.id.add_btn);
            addLabel = add_btn.getText();
            addTextColors = add_btn.getTextColors();
            cardView_item = (CardView) view.findViewById(R.id.cardView_item);
            discount_tv = (TextView) view.findViewById(R.id.discount_tv);
            noStock_cover_iv = (ImageView) view.findViewById(R.id.noStock_cover_iv);
            addOrRemove_ll = (LinearLayout) view.findViewById(R.id.addOrRemove_ll);
            remove_IB = (ImageButton) view.findViewById(R.id.remove_IB);
            add_IB = (ImageButton) view.findViewById(R.id.add_IB);
            noOfItems_tv = (TextView) view.findViewById(R.id.noOfItems_tv);


        }
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }

    public void setupdateCheckMark(UpdateCheckMark updateCheckMark) {
        this.updateCheckMark = updateCheckMark;
    }


    public OffersAdapter(List<Datum> itemlist, Context mContext, CoordinatorLayout coView, String serviceName) {
        this.offersList = itemlist;
        this.mContext = mContext;
        this.coView = coView;
        this.serviceName = serviceName;


    }

    @Override
    public void onBindViewHolder(final OffersAdapter.MyViewHolder holder, final int position) {
        final Datum product = offersList.get(position);
        // Every bind starts from the Add state with count "1", because a recycled holder may still
        // show another product's stepper and count.
        holder.add_btn.setVisibility(View.VISIBLE);
        holder.addOrRemove_ll.setVisibility(View.GONE);
        holder.noOfItems_tv.setText("1");

        // Compares this product with every cart entry. On a match the stepper replaces the Add
        // button and shows the stored count.
        if (!GlobalVariables.selectedProductList.isEmpty()) {
            for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                if (GlobalVariables.selectedProductList.get(i).getProduct().getId().toString().equalsIgnoreCase(product.getId().toString())) {
                    holder.add_btn.setVisibility(View.GONE);
                    holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                    holder.noOfItems_tv.setText(GlobalVariables.selectedProductList.get(i).getNoOfItems());

                }

            }
        }

        // Out-of-stock products get a disabled button labelled "Out of Stock" in red, with the
        // background faded to alpha 50 of 255; in-stock products get the saved label and colors
        // back at full opacity.
        if (product.isInStock()) {
            holder.add_btn.setEnabled(true);
            holder.add_btn.setText(holder.addLabel);
            holder.add_btn.setTextColor(holder.addTextColors);
            holder.add_btn.getBackground().setAlpha(255);
        } else {
            holder.add_btn.setEnabled(false);
            holder.add_btn.setText("Out of Stock");
            holder.add_btn.setTextColor(Color.RED);
            holder.add_btn.getBackground().setAlpha(50);
        }


        holder.title_tv.setText(product.getName());
        Picasso.with(mContext)
                .load(product.getImageUrl())
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(holder.item_iv);
        holder.item_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The gallery receives four image URLs in a fixed order: front, back, first side,
                // second side.
                List<String> images_lsit = new ArrayList<>();
                images_lsit.add(product.getImageUrl());
                images_lsit.add(product.getBackImageUrl());
                images_lsit.add(product.getSide1ImageUrl());
                images_lsit.add(product.getSide2ImageUrl());

                GalleryDialog dialog = new GalleryDialog();
                dialog.setImageUrl(images_lsit);
                // Casts the context to GroceryDashboard to reach its fragment manager, so any
                // other host context throws ClassCastException here.
                dialog.show(((GroceryDashboard) mContext).getSupportFragmentManager(), "GalleryDialog");


            }
        });
        // Only the first variant's prices are shown; an empty variant list throws at get(0).
        holder.offerPrice_tv.setText(String.valueOf(product.getVariants().get(0).getDiscountedPrice()));
        holder.orignalPrice_tv.setText(String.valueOf(product.getVariants().get(0).getPrice()));

        float orignialPrice_float = Float.parseFloat(String.valueOf(product.getVariants().get(0).getPrice()));
        float offer_float = Float.parseFloat(String.valueOf(product.getVariants().get(0).getDiscountedPrice()));
        // Price 200 and discounted 150 give (200 - 150) / 200 * 100 = 25, shown as "25%";
        // truncation makes 33.33 show as "33".
        float discount_float = ((orignialPrice_float - offer_float) / orignialPrice_float) * 100;
        String discount_floatS = String.format("%d", (int) discount_float);
        holder.discount_tv.setText(discount_floatS + "%");


        holder.add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: nav to ItemViewActivity");
                // With an empty cart there is no service to compare against, so the product is
                // added directly with count "1" in the else branch.
                if (!GlobalVariables.selectedProductList.isEmpty()) {
                    // only the first cart item decides which service the cart belongs to
                    for (SelectedProduct i : GlobalVariables.selectedProductList) {
                        // Service ids are compared as strings, ignoring case. The break after
                        // either branch means only one comparison is ever made.
                        if (i.getServiceId().equalsIgnoreCase(product.getServiceId().toString())) {
                            GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                            UtilsCheck.showSnackbar_custom_serviceId(coView, 0, product.getImageUrl(), product.getName(), mContext, product.getServiceId().toString()).show();
                            holder.add_btn.setVisibility(View.GONE);
                            holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                            updateCheckMark.update();
                        } else {

                            // The first entry's stored service name becomes serviceA in the
                            // warning, and this adapter's serviceName becomes serviceB.
                            clearDialog(product, holder, i.getServiceName(), serviceName);
                        }

                        break;
                    }
                } else {
                    GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                    UtilsCheck.showSnackbar_custom_serviceId(coView, 0, product.getImageUrl(), product.getName(), mContext, product.getServiceId().toString()).show();
                    holder.add_btn.setVisibility(View.GONE);
                    holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                    updateCheckMark.update();
                }


            }
        });
        // The plus button increments the count.
        holder.add_IB.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Log.d(TAG, "onSingleClick: called");
                if (!GlobalVariables.selectedProductList.isEmpty()) {
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if (product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())) {
                            // The count comes from the stored entry, not the text view: a stored
                            // "2" becomes "3" and is written back and shown. Every entry whose id
                            // matches is incremented.
                            int n = Integer.parseInt(GlobalVariables.selectedProductList.get(i).getNoOfItems());
                            n = n + 1;
                            Log.d(TAG, "onClick: n: " + n);
                            holder.noOfItems_tv.setText(String.valueOf(n));
                            GlobalVariables.selectedProductList.get(i).setNoOfItems(String.valueOf(n));
                        }

                    }
                } else {
                    // With an empty cart the count comes from the text view, so a displayed "1"
                    // creates a new entry with count "2".
                    int n = Integer.parseInt(holder.noOfItems_tv.getText().toString());
                    n = n + 1;
                    Log.d(TAG, "onClick: n: " + n);
                    holder.noOfItems_tv.setText(String.valueOf(n));
                    GlobalVariables.selectedProductList.add(new SelectedProduct(String.valueOf(n), product, "", false, product.getServiceId().toString(), serviceName));

                }
                UtilsCheck.showSnackbar_custom_serviceId(coView, 0, product.getImageUrl(), product.getName(), mContext, product.getServiceId().toString()).show();
                // Rebinding all rows redraws every card from the updated cart.
                notifyDataSetChanged();
            }
        });
        holder.remove_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from the text view, which binding set from the matching cart
                // entry.
                int n = Integer.parseInt(holder.noOfItems_tv.getText().toString());
                // Above 1, only the first entry with this product id is decremented, then the loop
                // stops.
                if (n > 1) {
                    n = n - 1;
                    Log.d(TAG, "onClick: n: " + n);
                    holder.noOfItems_tv.setText(String.valueOf(n));
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if (product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())) {
                            GlobalVariables.selectedProductList.get(i).setNoOfItems(String.valueOf(n));
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            updateCheckMark.update();
                            break;
                        }
                    }
                } else {
                    //remove
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if (product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())) {
                            // At a count of 1, the first matching entry is removed by index and
                            // the loop stops there, so no later index is read after the list has
                            // shifted.
                            GlobalVariables.selectedProductList.remove(i);
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            // The card goes back to the Add button, which also matches what a
                            // rebind shows once the product is no longer in the cart.
                            holder.addOrRemove_ll.setVisibility(View.GONE);
                            holder.add_btn.setVisibility(View.VISIBLE);
                            Log.d(TAG, "onClick: item removed " + GlobalVariables.selectedProductList.toString());
                            updateCheckMark.update();
                            break;
                        }

                    }

                }


            }
        });


    }


    @Override
    public OffersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent is
        // passed so its layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_offer_wireframe, parent, false);

        return new OffersAdapter.MyViewHolder(itemView);
    }

    /**
     * Callback fired after adds, decrements and removals.
     */
    public interface UpdateCheckMark {
        void update();
    }
}
