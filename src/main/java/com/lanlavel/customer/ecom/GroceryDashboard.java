/*
 * Shows one service's shopping dashboard: a rotating banner pager, a grid of categories, a grid of
 * offer products and a cart badge. onCreate reads the Service passed in the launching intent,
 * publishes it to GlobalVariables and hands it to init. init binds the views, attaches adapters,
 * then fires three independent Volley GET requests that share one lazily built queue and fill the
 * screen as they return. The badge mirrors GlobalVariables.selectedProductList. It is refreshed on
 * init, on resume and whenever OffersAdapter calls back through update(). Returning from the cart
 * or an item list with RESULT_OK re-downloads the offers.
 */
package com.lanlavel.customer.ecom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlavel.customer.PromotionBanner;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.CategoryAdapter;
import com.lanlavel.customer.ecom.adapters.OffersAdapter;
import com.lanlavel.customer.ecom.dialog.SearchDialog;
import com.lanlavel.customer.ecom.models.Category;
import com.lanlavel.customer.ecom.models.Service;
import com.lanlavel.customer.ecom.models.offers.Offer;
import com.lanlavel.customer.utils.RecyclerTouchListener;
import com.lanlavel.customer.webservice.AppConstants;
import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroceryDashboard extends AppCompatActivity implements OffersAdapter.UpdateCheckMark {
    /**
     * Shared request code for both CartActivity and ItemListActivity, so onActivityResult handles
     * a return from either screen the same way.
     */
    public static final int REQUEST_CARTUPDATE = 0x141;
    private static final String TAG = "GroceryDashboard";
    /**
     * Bound only in setUpBannerWidget, which runs after banner data arrives, so it stays null
     * until then.
     */
    private AutoLoopPager autoLoopPager;
    RelativeLayout cart_rl;
    CategoryAdapter categoryAdapter;
    RecyclerView category_rc;
    CoordinatorLayout coordinatorLayout;
    TextView noOfItemsAdded_tv;
    OffersAdapter offersAdapter;
    RecyclerView offers_rc;
    ProgressBar pb_category;
    ProgressBar pb_offers;
    CardView search_cd;
    Service service;
    TextView title_tv;
    /**
     * The same list object is handed to CategoryAdapter in init, so getCategories can append to it
     * in place and just notify; the grid click handler indexes it by adapter position.
     */
    List<Category> categoryList = new ArrayList<>();
    /**
     * Last count shown on the badge; updateCartCheckMark compares it with the global selection
     * size to decide whether the badge text needs changing.
     */
    int ordersize = 0;
    /**
     * Filled by getBannerImages and read directly by MyAdapter through the reference passed in
     * setUpBannerWidget.
     */
    private List<PromotionBanner> bannersList = new ArrayList<>();
    private RequestQueue requestQueue;

    /**
     * Built once on the application context and reused by all three fetches; onDestroy stops it
     * only if it was ever created.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * applyDimension multiplies by the screen density, e.g. 8 dp at density 2.0 gives 16.0,
     * rounded to 16 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()));
    }

    private void getBannerImages(String serviceID) {
        Log.d(TAG, "getBannerImages: called");
        // The service id is appended raw to the endpoint path, so any separator must already be
        // part of the constant.
        String Url = AppConstants.BASE_URL + AppConstants.GET_BANNERS + serviceID;
        RequestQueue queue = getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, Url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "onResponse: getBannerImages " + response.toString());
                        // Status is matched case-insensitively; any status other than Success or
                        // Failure is ignored with no UI change.
                        if (response.optString("status").equalsIgnoreCase("Success")) {

                            try {
                                // Only imageUrl is read from each entry. If "data" is absent, data
                                // is null and the loop throws, which the catch below swallows, so
                                // the pager is never set up.
                                JSONArray data = response.optJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    bannersList.add(new PromotionBanner(jsonObject.optString("imageUrl"), ""));
                                }
                                // Called after all banners are added, so the adapter is created
                                // with the complete list.
                                setUpBannerWidget();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {

                            // The server's message is shown on the activity's root content view.
                            Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged; the banner area stays unconfigured.
                Log.d("Error.Response", String.valueOf(error));
            }
        });
        queue.add(jsObjRequest);
    }

    private void getCategories(String serviceID) {
        Log.d(TAG, "getCategories: called");
        String Url = AppConstants.BASE_URL + AppConstants.GET_CATEGORIES_WITH_SERVICEID + serviceID;
        RequestQueue queue = getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, Url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The spinner is hidden before the status is examined, so it disappears on
                        // both success and failure.
                        pb_category.setVisibility(View.GONE);
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            AppConstants.logInfo("GroceryDashboard", "check_service_availabilty " + " RESPONSE " + response);
                            JSONArray data_jsar = response.optJSONArray("data");
                            // Entries are appended in server order, each becoming a Category with
                            // id, name and image URL; earlier contents of categoryList are not
                            // cleared.
                            for (int i = 0; i < data_jsar.length(); i++) {
                                Category tempcat = new Category();
                                tempcat.setId(data_jsar.optJSONObject(i).optString("id"));
                                tempcat.setName(data_jsar.optJSONObject(i).optString("categoryName"));
                                tempcat.setImage(data_jsar.optJSONObject(i).optString("imageUrl"));
                                categoryList.add(tempcat);
                            }
                            categoryAdapter.notifyDataSetChanged();
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error.Response", String.valueOf(error));
                pb_category.setVisibility(View.GONE);
            }
        });
        queue.add(jsObjRequest);
    }

    private void getOffers(String serviceID) {
        Log.d(TAG, "getOffers: called");
        String Url = AppConstants.BASE_URL + AppConstants.GET_OFFERS_PRODUCT + serviceID;
        Log.d(TAG, "getOffers: " + Url);
        RequestQueue queue = getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, Url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Hides both spinners, since this response also ends the category grid's
                        // loading state.
                        pb_category.setVisibility(View.GONE);
                        Log.d(TAG, "getOffers onResponse: " + response.toString());
                        pb_offers.setVisibility(View.GONE);
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            AppConstants.logInfo("GroceryDashboard", "RESPONSE " + response);
                            Gson gson = new GsonBuilder()
                                    .create();
                            // The whole response is re-serialised and parsed by Gson into Offer,
                            // so the JSON field names must match Offer's fields for getData to be
                            // populated.
                            Offer offer = gson.fromJson(String.valueOf(response), Offer.class);
                            Log.d(TAG, "onResponse: offers: " + offer.toString());
                            // A fresh adapter is built on every call, so a re-fetch after
                            // returning from the cart replaces the old offer list entirely.
                            // Registering this activity as the listener lets the adapter trigger
                            // update() when it changes the cart.
                            offersAdapter = new OffersAdapter(offer.getData(), GroceryDashboard.this, coordinatorLayout,service.getName());
                            offersAdapter.setupdateCheckMark(GroceryDashboard.this);
                            offers_rc.setAdapter(offersAdapter);
                            categoryAdapter.notifyDataSetChanged();
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error.Response", String.valueOf(error));
                pb_category.setVisibility(View.GONE);
                pb_offers.setVisibility(View.GONE);
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Views and adapters are bound before the requests are sent, because the response handlers
     * touch pb_category, pb_offers, categoryAdapter and offers_rc.
     */
    private void init(Service service) {
        Log.d(TAG, "init: called");
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(service.getName());
        cart_rl = findViewById(R.id.cart_rl);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        search_cd = findViewById(R.id.search_cd);
        search_cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog searchDialog = new SearchDialog();
                // The dialog receives the same service object so its searches are scoped to it.
                searchDialog.setService(service);
                searchDialog.show(getSupportFragmentManager(), "SearchDialog");
            }
        });

        noOfItemsAdded_tv = findViewById(R.id.noOfItemsAdded_tv);
        category_rc = findViewById(R.id.category_rc);
        category_rc.setLayoutManager(new GridLayoutManager(this, 3));
        categoryAdapter = new CategoryAdapter(categoryList, GroceryDashboard.this);
        category_rc.setAdapter(categoryAdapter);
        pb_category = findViewById(R.id.pb_category);
        pb_offers = findViewById(R.id.pb_offers);
        offers_rc = findViewById(R.id.offers_rc);
        offers_rc.setLayoutManager(new GridLayoutManager(this, 3));

        // The three requests run concurrently and may complete in any order; each one only touches
        // its own views, plus the shared category spinner and adapter.
        getBannerImages(service.getId());
        getCategories(service.getId());
        getOffers(service.getId());
        cart_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GroceryDashboard.this, CartActivity.class);
                i.putExtra("serviceId", service.getId());
                // Opened for result so that a RESULT_OK return re-downloads the offers.
                startActivityForResult(i, REQUEST_CARTUPDATE);
            }
        });

        // Sets the initial badge state from whatever is already in the global selection.
        updateCartCheckMark();

    }

    private void setUpBannerWidget() {
        Log.d(TAG, "setUpBannerWidget: called");
        autoLoopPager = findViewById(R.id.autoPager);
        // Auto-advance interval in milliseconds (5 seconds per banner).
        autoLoopPager.setAutoDuration(5000);
        MyAdapter adapter = new MyAdapter(bannersList, this);
        autoLoopPager.setAdapter(adapter);
    }

    /**
     * Trace: ordersize 0 and 3 items selected takes the first branch, which shows "3". If the
     * selection then drops to 0, the second branch sets 0 and shows a visible "0". The next call
     * finds equal sizes and an empty list and hides the badge. Equal non-zero sizes leave the
     * badge untouched.
     */
    private void updateCartCheckMark() {
        Log.d(TAG, "updateCartCheckMark: called");
        if (ordersize < GlobalVariables.selectedProductList.size()) {

            Log.d(TAG, "onResume: ordersize: " + ordersize + " Gordersize: " + GlobalVariables.selectedProductList.size());
            ordersize = GlobalVariables.selectedProductList.size();
            noOfItemsAdded_tv.setVisibility(View.VISIBLE);
            noOfItemsAdded_tv.setText(String.valueOf(ordersize));
        } else if (ordersize > GlobalVariables.selectedProductList.size()) {

            Log.d(TAG, "onResume: ordersize: " + ordersize + " Gordersize: " + GlobalVariables.selectedProductList.size());
            ordersize = GlobalVariables.selectedProductList.size();
            noOfItemsAdded_tv.setVisibility(View.VISIBLE);
            noOfItemsAdded_tv.setText(String.valueOf(ordersize));
        } else if (GlobalVariables.selectedProductList.isEmpty()) {
            noOfItemsAdded_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves the current offers in place.
        if (requestCode == REQUEST_CARTUPDATE && resultCode == RESULT_OK) {
           getOffers(service.getId());
            Log.d(TAG, "onActivityResult: called");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grocery_dashboard);
        Log.d(TAG, "onCreate: called");
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // The Service arrives as a Serializable extra under the key "Service" and is also
            // stored in GlobalVariables.service.
            service = (Service) intent.getSerializableExtra("Service");

            Log.d(TAG, "onCreate: service: " + service.toString());
            GlobalVariables.service = service;
            if (service != null) {
                init(service);
            } else {
                Toast.makeText(this, "No Service Id Found", Toast.LENGTH_SHORT).show();
            }
        }
        // Positions map straight into categoryList because the category adapter displays that same
        // list.
        category_rc.addOnItemTouchListener(new RecyclerTouchListener(GroceryDashboard.this, category_rc, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The item list gets the category and service ids and names so it can load and
                // title its products.
                Intent i = new Intent(GroceryDashboard.this, ItemListActivity.class);
                i.putExtra("catID", categoryList.get(position).getId());
                i.putExtra("serviceID", service.getId());
                i.putExtra("serviceName", service.getName());
                i.putExtra("catName", categoryList.get(position).getName());
                startActivityForResult(i, REQUEST_CARTUPDATE);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every return to this screen, since other screens can change the
        // global selection.
        updateCartCheckMark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are no longer processed
            // after the activity is destroyed.
            requestQueue.stop();
        }
    }

    @Override
    public void update() {
        // Invoked by OffersAdapter through the UpdateCheckMark interface after it alters the cart
        // selection.
        updateCartCheckMark();
    }

    /**
     * Pager adapter that gives each banner page a single SimpleDraweeView; it reads bannersList by
     * reference, so the list should not change after the pager is set.
     */
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {
        public List<PromotionBanner> datas;

        private Context context;

        public MyAdapter(List<PromotionBanner> datas, Context context) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        protected int getCount() {
            return this.datas.size();
        }

        @Override
        protected void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            // Fresco loads the banner image asynchronously from the parsed URL.
            holder.simpleDraweeView.setImageURI(Uri.parse(datas.get(position).getImageUrl()));
            holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A banner opens a link only when its url is non-empty; the link is passed to
                    // whatever app handles ACTION_VIEW.
                    if (!datas.get(position).getUrl().equals("")) {
                        Log.d(TAG, "onClick: called");
                        Uri uri = Uri.parse(datas.get(position).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });

        }

        @Override
        protected MyAdapter.ViewHolder onCreateViewHolder(ViewGroup container) {
            // The page view is created in code rather than inflated, so the container argument is
            // not used.
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);

            return new ViewHolder(simpleDraweeView);
        }

        @Override
        protected void onRecycleViewHolder(MyAdapter.ViewHolder viewHolder) {
        }

        class ViewHolder extends RecycleAdapter.ViewHolder {

            private SimpleDraweeView simpleDraweeView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                simpleDraweeView = ((SimpleDraweeView) itemView);
            }
        }
    }


    /**
     * Item decoration that spaces grid columns horizontally. With padding 10 and 3 columns, column
     * 0 gets left 0 and right 5. Columns 1 and 2 each get left 5 and right 5. Right-to-left
     * layouts swap these values.
     */
    static class GridSpanDecoration extends RecyclerView.ItemDecoration {

        private final int padding;

        public GridSpanDecoration(int padding) {
            this.padding = padding;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Requires the RecyclerView to use a GridLayoutManager and its items to carry
            // GridLayoutManager.LayoutParams; otherwise these casts throw ClassCastException.
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();

            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
            int spanSize = lp.getSpanSize();
            if (spanIndex == 0) {
                outRect.left = 0;

            } else {
                outRect.left = (padding / 2);
            }
            if (spanIndex + spanSize == spanCount) {
                outRect.right = (padding / 2);
            } else {
                outRect.right = (padding / 2);
            }

            // In right-to-left layouts the first span is on the right, so the insets are mirrored.
            if (isLayoutRTL(parent)) {
                // invert left/right paddings
                int left = outRect.left;
                outRect.left = outRect.right;
                outRect.right = left;
            }

        }

        /**
         * View.getLayoutDirection exists from API 17, and the lint warnings for calling it on
         * older targets are suppressed here.
         */
        @SuppressLint({"NewApi", "WrongConstant"})
        private static boolean isLayoutRTL(RecyclerView child) {
            return child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

}
