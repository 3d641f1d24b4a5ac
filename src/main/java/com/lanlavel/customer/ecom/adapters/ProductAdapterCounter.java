/*
 * Binds each product to a card that shows its first variant's prices, size and discount, plus
 * either an Add button or a +/- counter, depending on whether the product's id is already in the
 * cart. Add compares the product's service with the cart's first entry. A match appends a new
 * entry with count "1". A mismatch opens clearDialog, which can empty the cart and restart it with
 * this product. The counter buttons rewrite the stored count string in place, and removing the
 * last unit deletes the entry. Cart changes show a snackbar and trigger notify calls, and the
 * host's check-mark hook runs on every bind and every Add click.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.CartActivity;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.ItemListActivity;
import com.lanlavel.customer.ecom.UtilsCheck;
import com.lanlavel.customer.ecom.dialog.GalleryDialog;
import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.lanlavel.customer.ecom.models.offers.Variant;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows with an Add button that turns into a +/- counter. The cart is the shared
 * GlobalVariables.selectedProductList, so each bind reads it to decide which control to show. The
 * context is the hosting screen: an ItemListActivity, or the GroceryDashboard its SearchDialog is on.
 */
public class ProductAdapterCounter extends RecyclerView.Adapter<ProductAdapterCounter.MyViewHolder> {
    private static final String TAG = "ProductAdapterCounter";

    /**
     * Rows are read by position in getItemCount and onBindViewHolder; the list reference is kept
     * as passed, so the caller's later changes appear after a notify call.
     */
    private List<Datum> productList;
    private Context mContext;
    /**
     * Anchor for the snackbar that UtilsCheck.showSnackbar_custom_serviceId shows after each
     * addition or increment.
     */
    private CoordinatorLayout coView;
    /**
     * serviceName is written into every SelectedProduct this adapter creates, and clearDialog
     * names it as the service being switched to.
     */
    private String serviceId, serviceName;


    /**
     * Holds one card's views, looked up once per inflated layout so that binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv, orignalPrice_tv, offerPrice_tv, singleWeight_tv,
                weight_tv, discount_tv,noOfItems_tv,description_tv;
        public ImageButton add_IB,remove_IB;
        public Button add_btn;
        /**
         * The layout's own Add label and colours, captured at construction so a recycled card that
         * last showed Out of Stock can be restored for an in-stock product.
         */
        private CharSequence addBtnText;
        private ColorStateList addBtnTextColors;
        public ImageView item_iv;
        public RelativeLayout weight_rl,quantity_ll;
        public LinearLayout addOrRemove_ll;


        public MyViewHolder(View view) {
            super(view);
            title_tv = view.findViewById(R.id.title_tv);
            item_iv = view.findViewById(R.id.item_iv);
            orignalPrice_tv = view.findViewById(R.id.orignalPrice_tv);
            offerPrice_tv = view.findViewById(R.id.offerPrice_tv);
            weight_rl = view.findViewById(R.id.weight_rl);
            quantity_ll = view.findViewById(R.id.quantity_ll);
            weight_tv = view.findViewById(R.id.weight_tv);
            singleWeight_tv = view.findViewById(R.id.singleWeight_tv);
            discount_tv = view.findViewById(R.id.discount_tv);
            add_btn = view.findViewById(R.id.add_btn);
            addBtnText = add_btn.getText();
            addBtnTextColors = add_btn.getTextColors();
            addOrRemove_ll = view.findViewById(R.id.addOrRemove_ll);
            remove_IB = view.findViewById(R.id.remove_IB);
            add_IB = view.findViewById(R.id.add_IB);
            noOfItems_tv= view.findViewById(R.id.noOfItems_tv);
            description_tv = view.findViewById(R.id.description_tv);
        }
    }

    public ProductAdapterCounter(List<Datum> productList, Context mContext,
                                 CoordinatorLayout coView, String serviceId, String serviceName) {
        this.productList = productList;
        this.mContext = mContext;
        this.coView = coView;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    private Snackbar showSnackbar(CoordinatorLayout coordinatorLayout,
                                  int length, String imageUrl, String productTitle) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", length);
        View custom_view = LayoutInflater.from(mContext).inflate(R.layout.custom_snackbar, null);
        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView().setBackground(mContext.getResources().getDrawable(R.drawable.rounded_rect_snackbar));
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        ImageView product_iv = custom_view.findViewById(R.id.item_iv);
        TextView title_tv = custom_view.findViewById(R.id.title_tv_snackbar);
        ImageView cart_iv = custom_view.findViewById(R.id.cart_iv);

        cart_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mContext.startActivity(new Intent(mContext, CartActivity.class));
            }
        });
        title_tv.setText("" + productTitle);

        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(product_iv);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(15, 0, 15, 15);
        float height = 100;
        params.height = (int) height;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(params);
        layout.addView(custom_view, 0);
        return snackbar;
    }

    /**
     * Asks before replacing a cart that holds another service's items. servieA is the current
     * cart's service name and serviceB the new one; both appear only in the message. Yes empties
     * the shared cart, adds this product with count "1", shows the snackbar and switches this
     * holder to the counter. No only dismisses the dialog, leaving both cart and card unchanged.
     */
    void clearDialog(Datum product, MyViewHolder holder, String servieA, String serviceB){
        Log.d(TAG, "clearDialog: called");
        Log.d(TAG, "clearDialog: servieA: "+servieA+" serviceB: "+serviceB);
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);
        // alertD is final so both button listeners can dismiss it; the inflated view is attached
        // with setView just before show.
        final AlertDialog alertD = new AlertDialog.Builder(mContext).create();

        TextView title_tv = view.findViewById(R.id.title);
        TextView message_body_tv = view.findViewById(R.id.message_body);
        title_tv.setText("Cart clearing warning!");
        message_body_tv.setText("You can order from one service at one time. You have items in the cart" +
                " from "+servieA+" do you want to empty this cart and place order from "+serviceB);

        Button btn_yes = view.findViewById(R.id.yes);
        Button btn_no = view.findViewById(R.id.no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                // clear all previous selected items
                GlobalVariables.selectedProductList.clear();
                // add new item
                GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                UtilsCheck.showSnackbar_custom_serviceId(coView,
                        Snackbar.LENGTH_LONG,
                        product.getImageUrl(),
                        product.getName(), mContext, product.getServiceId().toString()).show();
                holder.add_btn.setVisibility(View.GONE);
                holder.addOrRemove_ll.setVisibility(View.VISIBLE);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
            }
        });

        alertD.setView(view);
        alertD.show();
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Datum product = productList.get(position);
        holder.add_btn.setVisibility(View.VISIBLE);
        holder.addOrRemove_ll.setVisibility(View.GONE);
        holder.noOfItems_tv.setText("1");

        // check if any item added previously
        if (!GlobalVariables.selectedProductList.isEmpty()) {
            // The index walks the whole cart, comparing each entry with this product.
            for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {

                // check if it is in  Actually selected items List
                // to show its number of items
                if (GlobalVariables.selectedProductList.get(i).getProduct().getId().toString().equalsIgnoreCase(product.getId().toString())) {
                    holder.add_btn.setVisibility(View.GONE);
                    holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                    // getNoOfItems holds the count as a string; it goes straight into the text
                    // view, and the +/- handlers parse it back with parseInt.
                    holder.noOfItems_tv.setText(GlobalVariables.selectedProductList.get(i).getNoOfItems());
                    Log.d(TAG, "MyViewHolder: hide add btn, shwoing incremet or decrement layout");
                    break;
                }
            }
        }


        if (product.isInStock()) {
            holder.add_btn.setEnabled(true);
            holder.add_btn.setText(holder.addBtnText);
            holder.add_btn.setTextColor(holder.addBtnTextColors);
            // Alpha is set in both branches, so a recycled button never keeps the faded value 50
            // from an out-of-stock product.
            holder.add_btn.getBackground().setAlpha(255);
        } else {
            holder.add_btn.setEnabled(false);
            holder.add_btn.setText("Out of Stock");
            holder.add_btn.setTextColor(Color.RED);
            holder.add_btn.getBackground().setAlpha(50);
        }

        holder.title_tv.setText(product.getName());

        holder.item_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: nav to ItemViewActivity");

                List<String> image_url_list = new ArrayList<>();
                image_url_list.add(product.getImageUrl());
                image_url_list.add(product.getBackImageUrl());
                image_url_list.add(product.getSide1ImageUrl());
                image_url_list.add(product.getSide2ImageUrl());

                // The dialog is shown through the host's support fragment manager, so mContext
                // must be an AppCompatActivity or the cast throws.
                GalleryDialog galleryDialog = new GalleryDialog();
                galleryDialog.setImageUrl(image_url_list);
                // The gallery gets four URLs in this order: front, back, side 1, side 2.
                galleryDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "GalleryDialog");
            }
        });

        holder.description_tv.setText(""+product.getDescription());

        // Offer price, M.R.P., size and discount all read only variant 0, so an empty variants
        // list makes get(0) throw during bind.
        holder.offerPrice_tv.setText(
                String.valueOf(product.getVariants().get(0).getDiscountedPrice())
        );

        holder.orignalPrice_tv.setText("M.R.P.:" + mContext.getString(R.string.rupee_symbol)
                + product.getVariants().get(0).getPrice());

        holder.weight_tv.setText(product.getVariants().get(0).getQuantity()
                +" "+product.getVariants().get(0).getUnits());

        // Both paths in the loop end with break, so only the first cart entry's service id
        // decides. If it equals this product's service id, ignoring case, a new entry with count
        // "1" is appended and the counter is shown. Otherwise clearDialog opens, naming the first
        // entry's service. An empty cart skips the check and adds directly.
        holder.add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: called");
                // check if any item added previously
                if (!GlobalVariables.selectedProductList.isEmpty()) {
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        // add directly only if the cart holds items of the same service,
                        // otherwise ask to clear the cart
                        if (GlobalVariables.selectedProductList.get(i).getServiceId().equalsIgnoreCase(product.getServiceId().toString())) {
                            GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                            UtilsCheck.showSnackbar_custom_serviceId(coView,
                                    Snackbar.LENGTH_LONG,
                                    product.getImageUrl(),
                                    product.getName(), mContext, product.getServiceId().toString()).show();
                            holder.add_btn.setVisibility(View.GONE);
                            holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                            break;
                        }
                        clearDialog(product, holder, GlobalVariables.selectedProductList.get(0).getServiceName(), serviceName);
                        break;
                    }
                } else {
                    GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                    UtilsCheck.showSnackbar_custom_serviceId(coView,
                            Snackbar.LENGTH_LONG,
                            product.getImageUrl(),
                            product.getName(), mContext, product.getServiceId().toString()).show();
                    holder.add_btn.setVisibility(View.GONE);
                    holder.addOrRemove_ll.setVisibility(View.VISIBLE);
                }
                // Runs as soon as the click is handled, even while clearDialog is still open. Any
                // host other than ItemListActivity must implement OffersAdapter.UpdateCheckMark,
                // or the cast throws.
                if (mContext instanceof ItemListActivity) ((ItemListActivity) mContext).updateCheckMark();
                else ((OffersAdapter.UpdateCheckMark) mContext).update();
            }
        });

        // With a non-empty cart, every entry whose product id matches is incremented, because the
        // loop does not break. For example, a stored "2" becomes "3" in both the entry and the
        // text view. With an empty cart, the count is parsed from the text view instead, and a new
        // entry is added with that count plus one. The snackbar shows in both cases.
        holder.add_IB.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Log.d(TAG, "onSingleClick: called");
                // check if any item added previously
                if(!GlobalVariables.selectedProductList.isEmpty()){
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        // check if it is in  Actually selected items List
                        // for increasing number of items
                        if(product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())){
                            int noOfItems=Integer.parseInt(GlobalVariables.selectedProductList.get(i).getNoOfItems());
                            noOfItems++;
                            Log.d(TAG, "onClick: n: "+noOfItems);

                            holder.noOfItems_tv.setText(String.valueOf(noOfItems));
                            GlobalVariables.selectedProductList.get(i).setNoOfItems(String.valueOf(noOfItems));
                        }
                    }
                }
                else {
                    int noOfItems=Integer.parseInt(holder.noOfItems_tv.getText().toString());
                    noOfItems++;
                    Log.d(TAG, "onClick: n: "+noOfItems);

                    holder.noOfItems_tv.setText(String.valueOf(noOfItems));
                    GlobalVariables.selectedProductList.add(new SelectedProduct(String.valueOf(noOfItems), product, "", false, product.getServiceId().toString(), serviceName));
                }
                UtilsCheck.showSnackbar_custom_serviceId(coView,
                        Snackbar.LENGTH_LONG,
                        product.getImageUrl(),
                        product.getName(), mContext, product.getServiceId().toString()).show();
                // Rebinds every row so each card rereads its count from the cart.
                notifyDataSetChanged();
            }
        });

        // Works from the displayed count, not the stored one. Above 1, it decrements the text and
        // the first matching entry, so 3 becomes 2. At 1 or below, it removes the first matching
        // entry and returns the card to the Add button. Notify calls happen only when a matching
        // entry is found.
        holder.remove_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int noOfItems=Integer.parseInt(holder.noOfItems_tv.getText().toString());
                if(noOfItems>1){
                    noOfItems--;
                    Log.d(TAG, "onClick: n: "+noOfItems);
                    holder.noOfItems_tv.setText(String.valueOf(noOfItems));
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if(product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())){
                            GlobalVariables.selectedProductList.get(i).setNoOfItems(String.valueOf(noOfItems));
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                else {
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if(product.getId().toString().equalsIgnoreCase(GlobalVariables.selectedProductList.get(i).getProduct().getId().toString())){
                            GlobalVariables.selectedProductList.remove(i);
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            holder.addOrRemove_ll.setVisibility(View.GONE);
                            holder.add_btn.setVisibility(View.VISIBLE);
                            Log.d(TAG, "onClick: item removed "+GlobalVariables.selectedProductList.toString());
                            break;
                        }
                    }
                }
            }
        });
        // Called on every bind, so the host's check mark refreshes whenever a row is drawn,
        // including the rebinds caused by notifyDataSetChanged in the click handlers.
        if (mContext instanceof ItemListActivity) ((ItemListActivity) mContext).updateCheckMark();
        else ((OffersAdapter.UpdateCheckMark) mContext).update();

        // loading item image(s)
        Picasso.with(mContext)
                .load(product.getImageUrl())
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(holder.item_iv);

        // The discount percent is (M.R.P. − offer price) / M.R.P. × 100, truncated by the int
        // cast. Price 200 with offer 150 gives 50 / 200 × 100 = 25, shown as "25% off". Price
        // 199.99 with offer 150 gives 24.99…, shown as "24% off". Both prices pass through
        // String.valueOf and then parseFloat, so their string forms must be numeric.
        float price = Float.parseFloat(String.valueOf(product.getVariants().get(0).getPrice()));
        float discount = price - Float.parseFloat(String.valueOf(product.getVariants().get(0).getDiscountedPrice()));
        String discount_percentage = String.format("%d", (int) ((discount / price) * 100));
        holder.discount_tv.setText(discount_percentage + "% off");
        holder.weight_rl.setVisibility(View.VISIBLE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain add_btn, because the holder reads its text and colours at
        // construction.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_counter_wireframe, parent, false);

        return new MyViewHolder(v);
    }
}
