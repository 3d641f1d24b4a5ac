/*
 * Lists the products of one category for one service in a grid and opens the cart. The category,
 * service and titles come from intent extras. getProducts fetches pages of PAGE_SIZE and appends
 * each to productList, the list ProductAdapterCounter was built on, then notifies the adapter. The
 * cart badge is recomputed from GlobalVariables.selectedProductList in onResume and whenever the
 * adapter calls updateCheckMark. The result is set before any view or request, so it holds however
 * the screen is closed.
 */
package com.lanlavel.customer.ecom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.ProductAdapterCounter;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.lanlavel.customer.ecom.models.offers.Offer;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The products of one category of a service, in a 2-column grid with Add and +/- buttons. The
 * cart badge follows GlobalVariables.selectedProductList. It always returns RESULT_OK, so
 * GroceryDashboard reloads its offers.
 */
public class ItemListActivity extends AppCompatActivity {

    private static final String TAG = "ItemListActivity";
    /**
     * Sent as pageSize and compared with each reply's length: exactly 20 items means another page
     * may follow.
     */
    private static final int PAGE_SIZE = 20;
    String catID, serviceID, serviceName, catName;
    CoordinatorLayout coordinatorLayout;
    ImageView back_iv;
    TextView title_tv, noOfItemsAdded_tv, titleMessage_tv;
    RelativeLayout cart_rl;
    ProgressBar progressbar;
    RecyclerView product_rc;
    /**
     * Shared with the adapter; each page is appended to it.
     */
    List<Datum> productList = new ArrayList<>();
    ProductAdapterCounter productAdapterCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        Intent intent = getIntent();
        catID = intent.getStringExtra("catID");
        serviceID = intent.getStringExtra("serviceID");
        serviceName = intent.getStringExtra("serviceName");
        catName = intent.getStringExtra("catName");
        setResult(RESULT_OK);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(catName);
        noOfItemsAdded_tv = findViewById(R.id.noOfItemsAdded_tv);
        titleMessage_tv = findViewById(R.id.titleMessage_tv);
        cart_rl = findViewById(R.id.cart_rl);
        progressbar = findViewById(R.id.progressbar);
        product_rc = findViewById(R.id.product_rc);
        product_rc.setLayoutManager(new GridLayoutManager(this, 2));
        product_rc.addItemDecoration(new GridSpacingItemDecoration(2, 16, true));
        // The adapter holds productList itself, so pages appended later appear after
        // notifyDataSetChanged without a new adapter.
        productAdapterCounter = new ProductAdapterCounter(productList, this, coordinatorLayout, serviceID, serviceName);
        product_rc.setAdapter(productAdapterCounter);

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        cart_rl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(ItemListActivity.this, CartActivity.class);
                // The cart is opened for this screen's service id.
                i.putExtra("serviceId", serviceID);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Pages are counted from 0.
        getProducts(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on the cart screen; the rows re-read their counts.
        productAdapterCounter.notifyDataSetChanged();
        // Also called directly, because when no rows are bound the adapter never calls it and the
        // badge would stay stale.
        updateCheckMark();
    }

    /**
     * Shows the number of cart entries on the badge. Called by the adapter on every bind, so it
     * must not notify the adapter.
     */
    public void updateCheckMark() {
        // The size of the shared list; 0 hides the badge entirely rather than showing "0".
        int ordersize = GlobalVariables.selectedProductList.size();
        noOfItemsAdded_tv.setText(String.valueOf(ordersize));
        noOfItemsAdded_tv.setVisibility(ordersize > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads one page of the category; a full page asks for the next one.
     */
    private void getProducts(final int page) {
        // Query text is appended to GET_PRODUCTS with productName left empty; category 5, page 1
        // and service 2 give "...categoryId=5&page=1&pageSize=20&productName=&serviceId=2".
        String url = AppConstants.BASE_URL + AppConstants.GET_PRODUCTS + "categoryId=" + catID + "&" + "page=" + page
                + "&" + "pageSize=" + PAGE_SIZE + "&" + "productName=" + "&" + "serviceId=" + serviceID;
        Log.d(TAG, "getProducts: " + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden on the first reply; later pages leave it hidden.
                progressbar.setVisibility(View.GONE);
                if (response.optString("status").equalsIgnoreCase("Success")) {
                    // Gson parses the whole reply again into Offer, whose data list holds this
                    // page's products.
                    Offer offer = new GsonBuilder().create().fromJson(String.valueOf(response), Offer.class);
                    productList.addAll(offer.getData());
                    productAdapterCounter.notifyDataSetChanged();
                    // Pages load one after another. A reply of exactly 20 asks for page + 1, so 45
                    // products take pages 0, 1 and 2 (20, 20, 5), and exactly 40 products end with
                    // an empty page 2.
                    if (offer.getData().size() == PAGE_SIZE) {
                        getProducts(page + 1);
                    } else if (productList.isEmpty()) {
                        titleMessage_tv.setText("No products found");
                        titleMessage_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-Success status on any page shows the server's message and stops
                    // paging; products already loaded stay in the grid.
                    titleMessage_tv.setText(response.optString("message"));
                    titleMessage_tv.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error also stops paging and keeps the pages that arrived, without any message
                // to the customer.
                Log.d("Error.Response", String.valueOf(error));
                progressbar.setVisibility(View.GONE);
            }
        });
        queue.add(request);
    }
}
