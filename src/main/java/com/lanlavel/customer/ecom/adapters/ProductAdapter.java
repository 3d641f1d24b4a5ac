/*
 * Shows products from an offers list as cards with name, image, original and discounted price and
 * a discount percentage, and lets the user add each product to a cart kept in the static
 * GlobalVariables.selectedProductList. Prices come from the first variant of each product, so
 * every product needs at least one variant or binding throws. The add button searches the shared
 * cart by product id, appends a new SelectedProduct only when no entry matches, and reports the
 * result with a snackbar on coView or a toast.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.UtilsCheck;
import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    private List<Datum> productList;
    private Context mContext;
    private static final String TAG = "ProductAdapter";
    /**
     * View that the "Added To Cart" snackbar is shown on through UtilsCheck.showSnackBar.
     */
    private View coView;
    /**
     * Stored in every cart entry this adapter adds, next to the product's service id.
     */
    String serviceName;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv, orignalPrice_tv, offerPrice_tv, weight_tv, singleWeight_tv, discount_tv;
        public Button add_btn;
        public ImageView item_iv;
        public RelativeLayout weight_rl, quantity_ll;

        public MyViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            item_iv = (ImageView) view.findViewById(R.id.item_iv);
            orignalPrice_tv = (TextView) view.findViewById(R.id.orignalPrice_tv);
            offerPrice_tv = (TextView) view.findViewById(R.id.offerPrice_tv);
            add_btn = (Button) view.findViewById(R.id.add_btn);
            weight_rl = (RelativeLayout) view.findViewById(R.id.weight_rl);
            quantity_ll = (RelativeLayout) view.findViewById(R.id.quantity_ll);
            weight_tv = (TextView) view.findViewById(R.id.weight_tv);
            singleWeight_tv = (TextView) view.findViewById(R.id.singleWeight_tv);
            discount_tv = (TextView) view.findViewById(R.id.discount_tv);
        }
    }

    public ProductAdapter(List<Datum> productList, Context mContext, View coView, String serviceName) {
        this.productList = productList;
        this.mContext = mContext;
        this.coView = coView;
        this.serviceName = serviceName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_second, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Captured by the listener set below; since each bind sets a new listener, a recycled row
        // always adds the product it currently shows.
        final Datum product = productList.get(position);
        holder.title_tv.setText(product.getName());
        holder.offerPrice_tv.setText(String.valueOf(product.getVariants().get(0).getDiscountedPrice()));
        holder.orignalPrice_tv.setText(String.valueOf(product.getVariants().get(0).getPrice()));

        holder.add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: nav to ItemViewActivity");
                // An empty cart has nothing to compare against, so the product is added straight
                // away.
                if (GlobalVariables.selectedProductList.isEmpty()) {
                    GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                    UtilsCheck.showSnackBar(mContext, coView, "Added To Cart");
                } else {
                    // Linear scan comparing ids with equals; the first match shows the toast and
                    // stops the loop, so a product already in the cart is never added twice from
                    // here.
                    boolean found = false;
                    for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                        if (!GlobalVariables.selectedProductList.get(i).getProduct().getId().equals(product.getId())) {

                        } else {
                            Toast.makeText(mContext, "Item Already added in cart", Toast.LENGTH_SHORT).show();
                            found = true;
                            break;
                        }
                    }
                    // found is still false only when no cart entry had this product's id.
                    if (!found) {
                        GlobalVariables.selectedProductList.add(new SelectedProduct("1", product, "", false, product.getServiceId().toString(), serviceName));
                        UtilsCheck.showSnackBar(mContext, coView, "Added To Cart");
                    }
                }

            }
        });


        // The placeholder shows while the image loads, and the same drawable stays if loading
        // fails.
        Picasso.with(mContext).load(product.getImageUrl())
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)//for product image
                .into(holder.item_iv);
        // Both prices pass through String.valueOf and Float.parseFloat, so a value whose text is
        // not a number throws NumberFormatException here.
        float price = Float.parseFloat(String.valueOf(product.getVariants().get(0).getPrice()));
        float offerAmount = price - Float.parseFloat(String.valueOf(product.getVariants().get(0).getDiscountedPrice()));
        // Example: price 200 and discounted price 150 give offerAmount 50 and 25; price 300 and
        // discounted 200 give 33.33.
        float offerPercent = (offerAmount / price) * 100;
        // The int cast truncates toward zero, so 33.33 becomes "33"; with a price of 0 the float
        // division gives NaN or an infinity, which the cast turns into 0 or an int limit.
        String offerP = String.format("%d", (int) offerPercent);

        holder.discount_tv.setText(offerP + "%");

        // Set visible on every bind so a recycled card always shows the weight area.
        holder.weight_rl.setVisibility(View.VISIBLE);


    }

    @Override
    public int getItemCount() {
        // One card per product; an empty list shows nothing and a null list would throw.
        return productList.size();
    }


}
