/*
 * Shows the signed-in customer's e-commerce order history. onCreate inflates the layout and runs
 * init, which binds the views and hands orderHistoryList to the adapter. Only after that does it
 * request the history, using the customer id held in GlobalVariables. The Volley response callback
 * appends each parsed order to that same list and tells the adapter to redraw, so the list object
 * must stay the one the adapter was given.
 */
package com.lanlavel.customer.ecom;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.OrderHistoryAdapterEcom;
import com.lanlavel.customer.ecom.models.OrderHistoryEcom;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity {

    private static final String TAG = "OrderHistoryActivity";
    /**
     * Shared with the adapter by reference. It is appended to on each successful load and never
     * cleared in this class.
     */
    private List<OrderHistoryEcom> orderHistoryList = new ArrayList<>();
    ImageView back_iv;
    RecyclerView recyclerview;
    OrderHistoryAdapterEcom orderHistoryAdapter;
    RelativeLayout empty_rl;
    ProgressBar progressbar;

    /**
     * Sends a GET to BASE_URL + MY_ORDER_LIST + "/" + id, so id 42 becomes the list path followed
     * by "/42". The request runs asynchronously, and Volley delivers its callbacks on the main
     * thread, where they touch the views, so init must have bound them first.
     */
    private void getOrderHistory(String  id) {
        Log.d(TAG, "getOrderHistory: called");
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.MY_ORDER_LIST + "/" + id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "onResponse: " + response.toString());
                // The status is compared case-insensitively. Success fills the list and Failure
                // only tells the user no order was placed. Both of these, and the error listener,
                // hide the progress bar.
                if (response.optString("status").equalsIgnoreCase("Success")) {
                    JSONArray serviceOrders = response.optJSONArray("serviceOrders");
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < serviceOrders.length(); i++) {
                        JSONObject jsonObject = serviceOrders.optJSONObject(i);
                        // Each array element is turned back into JSON text, and Gson maps it onto
                        // OrderHistoryEcom by matching field names.
                        OrderHistoryEcom model = gson.fromJson(String.valueOf(jsonObject), OrderHistoryEcom.class);
                        orderHistoryList.add(model);
                    }
                    Log.d(TAG, "onResponse:orderHistoryList: " + orderHistoryList.toString());
                    orderHistoryAdapter.notifyDataSetChanged();
                    // INVISIBLE hides the empty-state layout but keeps its space, unlike the GONE
                    // used for the progress bar.
                    empty_rl.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.GONE);
                } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                    Snackbar.make(findViewById(android.R.id.content), "No Order Placed", Snackbar.LENGTH_LONG).show();
                    progressbar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: volleyerror: " + error.getMessage());
                Toast.makeText(OrderHistoryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                progressbar.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void init() {
        Log.d(TAG, "init: called");
        back_iv = findViewById(R.id.back_iv);
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter is given orderHistoryList itself, which is why the response handler can add
        // to the list and then just call notifyDataSetChanged.
        orderHistoryAdapter = new OrderHistoryAdapterEcom(orderHistoryList, OrderHistoryActivity.this);
        recyclerview.setAdapter(orderHistoryAdapter);
        empty_rl = findViewById(R.id.empty_rl);
        progressbar = findViewById(R.id.progressbar);
        //OnBackButtonClick
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        init();
        // Get CustomerId from Global Variable
        CustomerSetterClass customerSetterClass = GlobalVariables.customerSetterClass;
        // With no customer stored globally, no request is sent and the screen keeps whatever the
        // layout first shows.
        if (customerSetterClass != null) {
            getOrderHistory(customerSetterClass.getCustomerId());
        }
    }
}
