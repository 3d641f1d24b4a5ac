/*
 * Shows the cart kept in GlobalVariables.selectedProductList for one service, with item, delivery
 * and grand totals, or an empty-cart panel. onCreate reads the serviceId extra and then calls
 * init, which reads the delivery charge and free-delivery minimum from GlobalVariables.service and
 * finds the views. showOrHideLayout needs those views, so it runs only after init.
 * showOrHideLayout binds a CartAdapter and calls updateTotal, and update() redoes both through
 * EmtyCartListner.
 */
package com.lanlavel.customer.ecom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.CartAdapter;
import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.lanlavel.customer.ecom.models.offers.Variant;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends AppCompatActivity implements CartAdapter.EmtyCartListner {
    RecyclerView rc_View;
    CartAdapter cartAdapter;
    TextView total_tv, delivery_tv, grantTotal_tv;
    Button checkout_btn;
    TextView totalItems_tv;
    TextView titleMessage_tv;
    Button goback_btn;
    RelativeLayout empty_rl;
    ImageView back_iv;
    LinearLayout layoutBottomSheet;
    ImageView search_ic;
    /**
     * Bound in place of the shared cart when that cart's service does not match serviceId.
     */
    List<SelectedProduct> selectedProduct_emptyList = new ArrayList<>();
    String serviceId;
    TextView deliveryCharges_descptn_tv;
    private int minAmountForDeliveryCharges = 0;
    /**
     * Static, so the value set by the last init or updateTotal is shared across instances.
     */
    private static int DELIVERY_COST;
    ProgressBar progressBar;
    private static final String TAG = "CartActivity";

    void init() {
        Log.d(TAG, "init: called");
        // Both values arrive as strings; parseInt throws NumberFormatException unless each is a
        // plain integer, and GlobalVariables.service must already be set.
        DELIVERY_COST = Integer.parseInt(GlobalVariables.service.getDeliveryCharges());
        minAmountForDeliveryCharges = Integer.parseInt(GlobalVariables.service.getMinAmountForDeliveryCharges());
        Log.d(TAG, "init: minAmountForDeliveryCharges: " + minAmountForDeliveryCharges);

        search_ic = findViewById(R.id.search_ic);
        search_ic.setVisibility(View.GONE);

        rc_View = findViewById(R.id.rc_View);
        rc_View.setLayoutManager(new GridLayoutManager(this, 1));
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hands back the launching intent with RESULT_OK, as onBackPressed and the
                // empty-cart button also do.
                Intent backIntent = getIntent();
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        Log.d(TAG, "init: itemList: " + GlobalVariables.selectedProductList.toString());
        total_tv = findViewById(R.id.total_tv);

        delivery_tv = findViewById(R.id.delivery_tv);
        grantTotal_tv = findViewById(R.id.grantTotal_tv);
        deliveryCharges_descptn_tv = findViewById(R.id.deliveryCharges_descptn_tv);

        // Chooses the label from whatever total_tv shows before any total is computed; with a
        // minimum of 500 and a shown 300 it reads "(Free Delivery above 500)", with a minimum of 0
        // "(Free)".
        if (minAmountForDeliveryCharges > Integer.parseInt(total_tv.getText().toString())){
            deliveryCharges_descptn_tv.setText("(Free Delivery above "+String.valueOf(minAmountForDeliveryCharges)+")");
        }else deliveryCharges_descptn_tv.setText("(Free)");
        
        checkout_btn = findViewById(R.id.checkout_btn);

        layoutBottomSheet = findViewById(R.id.bottom_sheet);

        bottomSheetTotal();
        totalItems_tv = findViewById(R.id.totalItems_tv);
        empty_rl = findViewById(R.id.empty_rl);
        titleMessage_tv = findViewById(R.id.titleMessage_tv);
        goback_btn = findViewById(R.id.goback_btn);

        // The go-back button gets no listener here; showOrHideLayout attaches it.
        if (GlobalVariables.selectedProductList.isEmpty()) {
            layoutBottomSheet.setVisibility(View.INVISIBLE);

            rc_View.setVisibility(View.INVISIBLE);
            empty_rl.setVisibility(View.VISIBLE);

            titleMessage_tv = findViewById(R.id.titleMessage_tv);
            goback_btn = findViewById(R.id.goback_btn);

            titleMessage_tv.setText("There's Nothing in Your Cart.\nPlease Add Products.");
        }
    }

    @Override
    public void itemRemoved() {
        GlobalVariables.selectedProductList.isEmpty();
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = getIntent();
        setResult(RESULT_OK, backIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Log.d(TAG, "onCreate: called");

        Intent prevIntent = getIntent();

        // serviceId stays null when the intent carries no extras.
        if (prevIntent.getExtras() != null){
            serviceId = prevIntent.getStringExtra("serviceId");
            Log.d(TAG, "onCreate: serviceName: "+serviceId);
        }

        init();

        // Only the first item's service id is compared, case-insensitively; a mismatch passes the
        // empty list, so the empty panel shows.
        if (!GlobalVariables.selectedProductList.isEmpty()
                && serviceId.equalsIgnoreCase(GlobalVariables.selectedProductList.get(0).getServiceId())){
            showOrHideLayout(GlobalVariables.selectedProductList);
        }else{
            showOrHideLayout(selectedProduct_emptyList);
        }

        checkout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: checkout clicked");

                if (!GlobalVariables.selectedProductList.isEmpty()) {
                    Intent placeOrder = new Intent(CartActivity.this, PlaceOrderActivity.class);
                    placeOrder.putExtra("serviceId", serviceId);
                    startActivity(placeOrder);
                } else {
                    startActivity(new Intent(CartActivity.this, LoginActivity.class));
                }
            }
        });

        rc_View.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolled() {
            }
        });

        // Hides the summary sheet and list again for an empty cart once the listeners are
        // attached.
        if (GlobalVariables.selectedProductList.isEmpty()) {
            layoutBottomSheet.setVisibility(View.INVISIBLE);
            rc_View.setVisibility(View.INVISIBLE);
        }

    }

    void bottomSheetTotal() {
    }

    public void toggleBottomSheet() {
    }


    /**
     * Fires onHide after more than 20 pixels of downward scroll while controls are visible, and
     * onShow after more than 20 upward while hidden. The sum is tested before the current dy is
     * added, so with dy of 8 per event it goes 8, 16, 24 and onHide fires on the fourth event.
     */
    public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {

        private static final int HIDE_THRESHOLD = 20;
        /**
         * Running sum of dy toward the pending flip; reset to 0 at each flip.
         */
        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrolled();
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Scroll against the pending flip is ignored rather than subtracted, so a short
            // reversal keeps the distance already gathered.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

        public abstract void onScrolled();

    }

    /**
     * The adapter's data is picked again from the shared cart and serviceId, not from the
     * argument, so the argument only decides which branch runs.
     */
    void showOrHideLayout(List<SelectedProduct> selectedProducts) {
        Log.d(TAG, "showOrHideLayout: called");
        if (selectedProducts.isEmpty()) {

            layoutBottomSheet.setVisibility(View.INVISIBLE);

            rc_View.setVisibility(View.INVISIBLE);
            empty_rl.setVisibility(View.VISIBLE);

            titleMessage_tv = findViewById(R.id.titleMessage_tv);
            goback_btn = findViewById(R.id.goback_btn);

            titleMessage_tv.setText("There's Nothing in Your Cart.\nPlease Add Products.");

            goback_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: going back");
                    Intent backIntent = getIntent();
                    setResult(RESULT_OK, backIntent);
                    finish();
                }
            });
        } else {

            rc_View.setVisibility(View.VISIBLE);
            empty_rl.setVisibility(View.INVISIBLE);

            List<SelectedProduct> selectedProducts_List = new ArrayList<>();

            // Binds the shared list itself, so the adapter and updateTotal read the same list; a
            // cart for another service binds the empty list.
            if (!GlobalVariables.selectedProductList.isEmpty()
                    && serviceId.equalsIgnoreCase(GlobalVariables.selectedProductList.get(0).getServiceId())){
                cartAdapter = new CartAdapter(GlobalVariables.selectedProductList, CartActivity.this, "");
            }else{
                cartAdapter = new CartAdapter(selectedProduct_emptyList, CartActivity.this, "");
            }

            rc_View.setAdapter(cartAdapter);
            // Passes this activity, the EmtyCartListner, to the adapter.
            cartAdapter.setupdateCheckMark(this);

            updateTotal();
        }
    }

    /**
     * Rebuilds from the whole shared cart, so an emptied cart switches to the empty panel.
     */
    @Override
    public void update() {
        showOrHideLayout(GlobalVariables.selectedProductList);
    }

    /**
     * Sums the discounted price of each entry's first variant times its item count, then sets the
     * count label and works out delivery.
     */
    public void updateTotal() {
        Log.d(TAG, "updateTotal: called");
        if (!GlobalVariables.selectedProductList.isEmpty()) {
            int total = 0;
            float total_withNoOfItems;
            for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
                // The price goes through String to reach a float; a price of 49.5 for 3 items
                // gives 148.5.
                total_withNoOfItems = Float.valueOf(String.valueOf(((Variant) GlobalVariables.selectedProductList.get(i).getProduct().getVariants().get(0)).getDiscountedPrice())) * Float.valueOf(GlobalVariables.selectedProductList.get(i).getNoOfItems());
                // Truncates the running sum each time: from 0, adding 148.5 gives 148.
                total = (int) (total + total_withNoOfItems);
                total_tv.setText(String.valueOf(total));

                // After the loop the label reflects the list size: one entry reads "(1 item)",
                // three read "(3 items)".
                if (i < 1)
                    totalItems_tv.setText("(" + String.valueOf(i + 1) + " item)");
                else totalItems_tv.setText("(" + String.valueOf(i + 1) + " items)");
            }

            // Delivery is free only when the total is strictly above the minimum; with a minimum
            // of 500, 501 is free and 500 pays.
            if (total > Integer.parseInt(GlobalVariables.service.getMinAmountForDeliveryCharges())) {
                grantTotal_tv.setText(String.valueOf(total));
                delivery_tv.setText("0");
            } else {
                // Reread from the service on every call and stored in the static field.
                DELIVERY_COST = Integer.parseInt(GlobalVariables.service.getDeliveryCharges());

                // total_tv holds the item total without delivery here. With a minimum of 500, a
                // total of 300 and a charge of 40, the grand total is 340.
                if (minAmountForDeliveryCharges >= Integer.parseInt(total_tv.getText().toString())) {
                    total = total + DELIVERY_COST;
                    deliveryCharges_descptn_tv.setText("(Free Delivery above "+minAmountForDeliveryCharges+")");
                    delivery_tv.setText(String.valueOf(DELIVERY_COST));
                }

                grantTotal_tv.setText(String.valueOf(total));
            }

        } else {
            // The empty branch of showOrHideLayout does not call updateTotal, so this does not
            // loop.
            showOrHideLayout(GlobalVariables.selectedProductList);
            totalItems_tv.setVisibility(View.GONE);
        }
    }

}
