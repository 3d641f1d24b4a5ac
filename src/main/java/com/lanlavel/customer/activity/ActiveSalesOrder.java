/*
 * Shows the customer's live orders. On creation it starts a loading indicator and binds the
 * toolbar views; when the device is online, it posts the stored customer id to the order-tracking
 * endpoint with Volley. The success listener turns each entry of the response's "liveOrder" array
 * into a CustomerOrderSetterClass and hands the list to an ActiveSalesOrderAdapter on the
 * RecyclerView, while failures show as Snackbars. Every path that ends the load (success, server
 * failure, network error, offline) hides the indicator. Both the toolbar back button and the
 * system back key open the dashboard and finish this screen.
 */
package com.lanlavel.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.ActiveSalesOrderAdapter;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveSalesOrder extends AppCompatActivity {
    RecyclerView recyclerView;
    String customerId;
    /**
     * A new list is built on each successful response, and that same instance is passed to the
     * adapter.
     */
    ArrayList<CustomerOrderSetterClass> salesOrders;
    Button backButton;
    Button menuButton;
    TextView titleView,noOfCaneView;
    CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    /**
     * Shown by onCreate when CommonUtilities.isOnline reports no connection.
     */
    String networkErrorMessage = "Please enable your network connetion.";
    private RelativeLayout relativeLayout;
    private AVLoadingIndicatorView loadingIndicator;

    private void startAnim() {
        loadingIndicator.show();
    }

    /**
     * Called from both Volley listeners and from the offline branch in onCreate, so the indicator
     * started there does not keep spinning.
     */
    private void hideLoader() {
        loadingIndicator.hide();
    }

    /**
     * Queues a form-encoded POST on a new Volley queue, with customerId as its only field. Volley
     * delivers both listeners on the main thread, which is why they can touch views and the
     * adapter directly. The parameter is final so the anonymous getParams override can read it,
     * and it shadows the field of the same name.
     */
    public void callAssignedStartedSalesOrder(final String customerId) {
       RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.TRACK_YOUR_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Map<String, String> mydata = new HashMap<String, String>();
                        // The loader is hidden before parsing starts, so a malformed body that
                        // only reaches the JSONException catch still clears it.
                        hideLoader();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            // The match ignores case, so "SUCCESS" is accepted as well. A status
                            // other than Success or Failure leaves the screen unchanged and shows
                            // no message.
                            if (status.equalsIgnoreCase("Success")) {

                                try {
                                    // optJSONArray returns null when "liveOrder" is absent or not
                                    // an array. The length() call in the loop then throws, and the
                                    // inner catch leaves the RecyclerView without an adapter.
                                    JSONArray jsonArray = jsonObject.optJSONArray("liveOrder");

                                    salesOrders = new ArrayList<CustomerOrderSetterClass>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = jsonArray.optJSONObject(i);
                                        CustomerOrderSetterClass customerOrderSetterClass = new CustomerOrderSetterClass();

                                        // The opt getters do not throw on a missing key: optString
                                        // yields "", and optInt and optLong yield 0. So an order
                                        // without "deliveryCharges" is stored with a charge of 0
                                        // rather than failing.
                                        customerOrderSetterClass.setId(json_data.optString("id"));
                                        customerOrderSetterClass.setDate(json_data.optString("datetime"));
                                        customerOrderSetterClass.setStatus(json_data.optString("status"));
                                        customerOrderSetterClass.setNoofcane(json_data.optString("noofcans"));
                                        customerOrderSetterClass.setCompanyName(json_data.optString("companyName"));
                                        customerOrderSetterClass.setUnitPrice(json_data.optString("unitPrice"));
                                        customerOrderSetterClass.setTotalPrice(json_data.optString("totalPrice"));
                                        customerOrderSetterClass.setWaterType(json_data.optString("waterType"));
                                        // The server key is spelled "lattitude". Changing the
                                        // spelling here would make every stored latitude an empty
                                        // string.
                                        customerOrderSetterClass.setLat(json_data.optString("lattitude"));
                                        customerOrderSetterClass.setLng(json_data.optString("longitude"));
                                        customerOrderSetterClass.setDriverId(json_data.optString("driverId"));
                                        customerOrderSetterClass.setEmptyCan(json_data.optString("emptyCan"));
                                        customerOrderSetterClass.setOrderType(json_data.optString("orderType"));
                                        customerOrderSetterClass.setDeliverySlots(json_data.optString("subscribeDeliveryTime"));
                                        customerOrderSetterClass.setDriverMobileNumber(json_data.optString("driverMobileNo"));
                                        customerOrderSetterClass.setDriverName(json_data.optString("driverName"));
                                        // the rows show these (and add the pending amount to the total); an accessories row hands them on
                                        customerOrderSetterClass.setPendingAmount(json_data.optInt("pendingAmount"));
                                        customerOrderSetterClass.setGenerated_order_id(json_data.optString("orderId"));
                                        customerOrderSetterClass.setPaymentType(json_data.optString("paymentType"));
                                        // The items are kept as raw JSON text and also counted: an
                                        // "items" array of three objects gives itemsSize "3". If
                                        // "items" is missing, the next line's length() call throws
                                        // on null, and the inner catch drops the whole list, not
                                        // just that order.
                                        customerOrderSetterClass.setItemsArray(json_data.optString("items"));
                                        customerOrderSetterClass.setItemsSize(String.valueOf(json_data.optJSONArray("items").length()));
                                        customerOrderSetterClass.setDeliveryCharges(json_data.optLong("deliveryCharges"));

                                        salesOrders.add(customerOrderSetterClass);
                                    }

                                    // The adapter is created only after the loop finishes, so an
                                    // exception on any row means no rows are shown at all.
                                    ActiveSalesOrderAdapter itemsAdapter = new ActiveSalesOrderAdapter(ActiveSalesOrder.this, salesOrders, R.layout.tracking_live_order, relativeLayout);
                                    recyclerView.setAdapter(itemsAdapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A Failure status shows the server's own message text; if there
                                // is no "message" key, the Snackbar text is empty.
                                if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Connection and HTTP errors end here rather than in onResponse. The
                        // loader is hidden and a fixed retry message is shown.
                        Log.d("Error.Response", String.valueOf(error));
                        hideLoader();
                        Snackbar.make(findViewById(android.R.id.content), "Could not load your orders. Please try again.", Snackbar.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Must run after setContentView, because every lookup depends on the inflated order_history
     * layout. It also gives the RecyclerView its linear layout manager before any adapter arrives.
     */
    public void init() {
        backButton = (Button) findViewById(R.id.back_button);
        menuButton = (Button) findViewById(R.id.menuBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        relativeLayout = (RelativeLayout) findViewById(R.id.rela);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Track Your Order");
        menuButton.setVisibility(View.GONE);
        noOfCaneView = (TextView) findViewById(R.id.noofcane);
    }


    /**
     * Requires init to have run first, since backButton is null until then.
     */
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveSalesOrder.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Starts the dashboard and finishes instead of popping the back stack, so back from this
     * screen lands on the dashboard, matching the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView. The
        // full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.order_history);
        PreferencesManager.getInstance(this).getCLIENT_ID();
        customerId = PreferencesManager.getInstance(this).getCUSTOMERID();


        // The indicator is found and started before init and before the request, so it is visible
        // for the whole load.
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();
        init();
        initListener();
        // When offline, the request is never sent, so the loader is hidden in this branch instead
        // of by a listener.
        if (CommonUtilities.isOnline(this)) {
            callAssignedStartedSalesOrder(customerId);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT);
            snackbar.show();
            hideLoader();
        }

    }

}
