/*
 * Binds cart entries to item cards and lets the user change quantities or remove items on the cart
 * screen. Each quantity change writes the new count, as a string, into
 * GlobalVariables.selectedProductList. It then rebinds the list and asks the hosting CartActivity
 * to recompute the total. Removals also call itemRemoved on the static EmtyCartListner, which must
 * be registered through setupdateCheckMark first. The context must be a CartActivity for these
 * handlers to work, and with actvityName "PlaceOrderActivity" the cards are shown without
 * controls.
 */
package com.lanlavel.customer.ecom.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.CartActivity;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    private List<SelectedProduct> selectedProducts;
    private Context mContext;
    /**
     * Read in every holder constructor, so it must be non-null before the first view is created or
     * equals throws a NullPointerException.
     */
    String actvityName;
    private static final String TAG = "CartAdapter";
    /**
     * Static, so one listener is shared by every CartAdapter instance and the latest registration
     * replaces it for all of them.
     */
    private static EmtyCartListner emtyCartListner;


    @Override
    public int getItemCount() {
        return selectedProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView serial_tv, title_tv, weight_tv, price_tv, discount_tv, orignalPrice_tv, noOfItems_tv;
        public ImageView removeItem_iv, item_iv;
        public LinearLayout addOrRemove_ll;
        public ImageButton remove_IB, add_IB;

        public MyViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            removeItem_iv = (ImageView) view.findViewById(R.id.removeItem_iv);
            item_iv = (ImageView) view.findViewById(R.id.item_iv);
            discount_tv = (TextView) view.findViewById(R.id.discount_tv);
            orignalPrice_tv = (TextView) view
                    .findViewById(R.id.orignalPrice_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            item_iv = (ImageView) view.findViewById(R.id.item_iv);
            serial_tv = (TextView) view.findViewById(R.id.serial_tv);
            weight_tv = (TextView) view.findViewById(R.id.weight_tv);
            addOrRemove_ll = (LinearLayout) view.findViewById(R.id.addOrRemove_ll);
            remove_IB = (ImageButton) view.findViewById(R.id.remove_IB);
            add_IB = (ImageButton) view.findViewById(R.id.add_IB);
            noOfItems_tv = (TextView) view.findViewById(R.id.noOfItems_tv);

            // the order summary screen shows the cart read-only
            if (actvityName.equals("PlaceOrderActivity")) {
                // GONE collapses the stepper's space in the card, whereas INVISIBLE keeps the
                // remove icon's space reserved.
                addOrRemove_ll.setVisibility(View.GONE);
                removeItem_iv.setVisibility(View.INVISIBLE);

            }
        }
    }

    public CartAdapter(List<SelectedProduct> selectedProductList, Context mContext, String actvityName) {
        this.selectedProducts = selectedProductList;
        this.mContext = mContext;
        this.actvityName = actvityName;
    }

    /**
     * Stores into the static field; removals call itemRemoved on it without a null check, so this
     * must run before the user can remove an item.
     */
    public void setupdateCheckMark(EmtyCartListner emtyCartListner) {
        this.emtyCartListner = emtyCartListner;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SelectedProduct selectedItem = selectedProducts.get(position);
        Log.d(TAG, "onBindViewHolder: SelectedItemSku: " + selectedItem.toString());
        holder.title_tv.setText(selectedItem.getProduct().getName());
        // The count is stored as text, and the stepper handlers parse it back from this view.
        holder.noOfItems_tv.setText(selectedItem.getNoOfItems());
        // The serial number is one-based: position 0 shows "1".
        holder.serial_tv.setText(String.valueOf(position + 1));
        holder.remove_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count comes from the text view rather than the model, so view and stored
                // count must agree; non-numeric text throws NumberFormatException.
                int n = Integer.parseInt(holder.noOfItems_tv.getText().toString());
                if (n > 1) {
                    n = n - 1;
                    Log.d(TAG, "onClick: n: " + n);
                    holder.noOfItems_tv.setText(String.valueOf(n));


                    // Writes into the global list at this adapter position, so that index is
                    // expected to hold the same entry as selectedProducts at position.
                    GlobalVariables.selectedProductList.get(position).setNoOfItems(String.valueOf(n));

                    // Rebinding recomputes this card's line prices from the new count, and
                    // updateTotal refreshes the cart total.
                    notifyDataSetChanged();
                    ((CartActivity) mContext).updateTotal();
                } else {

                    // At a count of 1 the item is never decremented to 0; the user is asked
                    // instead whether to drop the whole entry, and the "no" button's null listener
                    // just closes the dialog.
                    Toast.makeText(mContext, "There should be atleast 1 Item", Toast.LENGTH_SHORT).show();
                    new AlertDialog.Builder(mContext)
                            .setTitle("Remove Item")
                            .setMessage("Are you sure you want to Remove this product from the Cart?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    // Removes by object through List.remove(Object), so the entry
                                    // bound to this card is dropped even if positions have shifted
                                    // since binding.
                                    GlobalVariables.selectedProductList.remove(selectedItem);
                                    notifyItemRemoved(position);
                                    notifyItemChanged(position);
                                    ((CartActivity) mContext).updateTotal();
                                    notifyDataSetChanged();


                                    emtyCartListner.itemRemoved();

                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();


                }


            }
        });
        holder.add_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // There is no upper bound: "3" becomes "4", which is shown and stored as the new
                // count.
                int n = Integer.parseInt(holder.noOfItems_tv.getText().toString());
                n = n + 1;
                Log.d(TAG, "onClick: n: " + n);
                holder.noOfItems_tv.setText(String.valueOf(n));

                GlobalVariables.selectedProductList.get(position).setNoOfItems(String.valueOf(n));
                notifyDataSetChanged();
                ((CartActivity) mContext).updateTotal();
            }
        });
        // The remove icon deletes the entry whatever its count, without a confirmation dialog.
        holder.removeItem_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: removing item");
                if (!GlobalVariables.selectedProductList.isEmpty()) {
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        // Cart entries are matched by product id with equals, and the bound item
                        // object itself is what gets removed.
                        if (GlobalVariables.selectedProductList.get(i).getProduct().getId().equals(selectedItem.getProduct().getId())) {
                            GlobalVariables.selectedProductList.remove(selectedItem);
                            notifyItemRemoved(position);
                            notifyItemChanged(position);
                            ((CartActivity) mContext).updateTotal();
                            notifyDataSetChanged();

                            emtyCartListner.itemRemoved();
                        }
                    }
                }
            }
        });

        Picasso.with(mContext).load(selectedItem.getProduct().getImageUrl()).
                placeholder(R.drawable.ic_place_holder_fifty_opacity).error(R.drawable.ic_place_holder_fifty_opacity).into(holder.item_iv);
        // Line prices multiply the first variant's unit prices by the count: discounted price 150
        // with count 3 gives 450.0, shown as "450.0". An empty variant list throws at get(0).
        float offerPrice = Float.parseFloat(String.valueOf(selectedItem.getProduct().getVariants().get(0).getDiscountedPrice())) * Float.parseFloat(selectedItem.getNoOfItems());
        float originalPrice = Float.parseFloat(String.valueOf(selectedItem.getProduct().getVariants().get(0).getPrice())) * Float.parseFloat(selectedItem.getNoOfItems());
        holder.price_tv.setText(String.valueOf(offerPrice));
        holder.orignalPrice_tv.setText(String.valueOf(originalPrice));


        float orignialPrice_float = Float.valueOf(String.valueOf(selectedItem.getProduct().getVariants().get(0).getPrice()));
        float offer_float = Float.valueOf(String.valueOf(selectedItem.getProduct().getVariants().get(0).getDiscountedPrice()));
        // Discount percent from the unit prices: price 200 and discounted 150 give (200 - 150) /
        // 200 * 100 = 25, shown as "25%".
        float discount_float = ((orignialPrice_float - offer_float) / orignialPrice_float) * 100;
        // The int cast truncates, so 33.33 shows as "33"; a price of 0 yields NaN or infinity,
        // which cast to 0 or Integer.MAX_VALUE.
        String discount_floatS = String.format("%d", (int) discount_float);
        holder.discount_tv.setText(discount_floatS + "%");

        // Shows the first variant's quantity and units joined by a space.
        holder.weight_tv.setText(selectedItem.getProduct().getVariants().get(0).getQuantity() + " " + selectedItem.getProduct().getVariants().get(0).getUnits());

        if (selectedProducts.isEmpty()) {
            emtyCartListner.update();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params while leaving
        // attachment to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_cartitem, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Callbacks to the cart's owner; itemRemoved fires after each removal once the total has been
     * recomputed.
     */
    public interface EmtyCartListner {
        void update();

        void itemRemoved();
    }

}
