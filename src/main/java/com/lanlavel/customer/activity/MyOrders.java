/*
 * Lists the signed-in customer's orders in two parts: an UpcomingOrders fragment placed in
 * upcoming_fl, and a history list filled from a GET keyed by the stored customer id. The history
 * reply is parsed into a map from list position to CustomerOrderSetterClass, which
 * OrderHistoryAdapter draws with order_list_item. The back key goes to the fragment, so whether
 * this screen closes depends on what the fragment does.
 */
package com.lanlavel.customer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.OrderHistoryAdapter;
import com.lanlavel.customer.fragments.UpcomingOrders;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's water orders: the live ones in UpcomingOrders, which also draws the title bar,
 * and the past ones below it.
 */
public class MyOrders extends AppCompatActivity {

    /**
     * Kept so onBackPressed reaches the same fragment instance that was committed.
     */
    UpcomingOrders upcomingOrders;
    RecyclerView history_rc;
    TextView history_msg_tv;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        upcomingOrders = new UpcomingOrders();
        // replace removes whatever upcoming_fl already holds, and commit runs the transaction
        // later on the main thread, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.upcoming_fl, upcomingOrders).commit();
        history_rc = findViewById(R.id.history_rc);
        history_rc.setLayoutManager(new LinearLayoutManager(this));
        history_msg_tv = findViewById(R.id.history_msg_tv);
        progressbar = findViewById(R.id.progressbar);
        // Requested once in onCreate; the history is not reloaded when the screen comes back to
        // the front.
        fetchOrderHistory(PreferencesManager.getInstance(this).getCUSTOMERID());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the fragment closes
        // it.
        upcomingOrders.onBackPressed();
    }

    private void fetchOrderHistory(String customerId) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The customer id is a path segment, e.g. customer 42 gives BASE_URL + ORDER_HISTORY +
        // "/42".
        String url = AppConstants.BASE_URL + AppConstants.ORDER_HISTORY + "/" + customerId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first, so the spinner goes away whatever the reply holds.
                progressbar.setVisibility(View.GONE);
                // Created before parsing, so a non-Success status or bad JSON still reaches the
                // adapter as an empty map and shows the empty-history message.
                HashMap<Integer, CustomerOrderSetterClass> orders = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.optJSONArray("orderHistory");
                    if (json.optString("status").equalsIgnoreCase("Success") && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.optJSONObject(i);
                            CustomerOrderSetterClass order = new CustomerOrderSetterClass();
                            order.setId(json_data.optString("id"));
                            order.setDate(json_data.optString("datetime"));
                            order.setStatus(json_data.optString("status"));
                            order.setNoofcane(json_data.optString("noofcans"));
                            order.setCompanyName(json_data.optString("companyName"));
                            order.setUnitPrice(json_data.optString("unitPrice"));
                            order.setTotalPrice(json_data.optString("totalPrice"));
                            // Read as an int, so a missing value is stored as 0.
                            order.setPendingAmount(json_data.optInt("pendingAmount"));
                            order.setWaterType(json_data.optString("waterType"));
                            order.setEmptyCan(json_data.optString("emptyCan"));
                            order.setOrderType(json_data.optString("orderType"));
                            order.setDriverName(json_data.optString("driverName"));
                            order.setGenerated_order_id(json_data.optString("orderId"));
                            order.setPaymentType(json_data.optString("paymentType"));
                            order.setPayment_status(json_data.optString("paymentStatus"));
                            JSONArray items = json_data.optJSONArray("items");
                            // Only the number of items is kept, as text: no items array gives "0",
                            // and three items give "3".
                            order.setItemsSize(String.valueOf(items == null ? 0 : items.length()));
                            // Keys are the array positions 0 to n-1, so the server's order of
                            // orders is kept by key.
                            orders.put(i, order);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is set on every reply, even one with no orders.
                history_rc.setAdapter(new OrderHistoryAdapter(MyOrders.this, orders, R.layout.order_list_item));
                // The message shows only when no order was parsed; if JSON parsing fails partway,
                // the orders read before the failure are still listed.
                history_msg_tv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list gets no adapter and the message's visibility is left
                // as the layout set it.
                progressbar.setVisibility(View.GONE);
                Log.d("Error.Response", String.valueOf(error));
            }
        });
        requestQueue.add(stringRequest);
    }
}
