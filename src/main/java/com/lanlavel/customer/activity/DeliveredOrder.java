/*
 * Shows a delivered-order notice with the order's details and sends the customer's star rating and
 * feedback to the server. onCreate reads salesId, title and message from the launching intent,
 * sets up the submit button and then requests the sale's details. salesId is the one key both
 * server calls share. The details reply only fills text views, and the rating reply closes the
 * screen on success, so the two requests never depend on each other's order.
 */
package com.lanlavel.customer.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by a push message when an order is delivered: shows the message and the order, and sends
 * the customer's rating of the delivery.
 */
public class DeliveredOrder extends AppCompatActivity {

    /**
     * Read once from the intent in onCreate and sent as "id" by both requests; if the extra is
     * missing it is null, and String.valueOf then sends the text "null".
     */
    String salesId;
    TextView title_tv, message_tv, order_id_tv, driver_name_tv, water_type_tv, no_of_cans_tv, total_price_tv;
    RatingBar rating_bar;
    EditText feedback_et;
    Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivered_order);
        getSupportActionBar().setTitle("Order Delivered");
        salesId = getIntent().getStringExtra("salesId");
        title_tv = findViewById(R.id.title_tv);
        message_tv = findViewById(R.id.message_tv);
        order_id_tv = findViewById(R.id.order_id_tv);
        driver_name_tv = findViewById(R.id.driver_name_tv);
        water_type_tv = findViewById(R.id.water_type_tv);
        no_of_cans_tv = findViewById(R.id.no_of_cans_tv);
        total_price_tv = findViewById(R.id.total_price_tv);
        rating_bar = findViewById(R.id.rating_bar);
        feedback_et = findViewById(R.id.feedback_et);
        submit_btn = findViewById(R.id.submit_btn);
        // Filled straight from the push extras before any server reply, so the notice still shows
        // when the details request fails.
        title_tv.setText(getIntent().getStringExtra("title"));
        message_tv.setText(getIntent().getStringExtra("message"));

        submit_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A rating of zero means no star was chosen, so the request goes out only for a
                // rating above zero and the server never receives "0.0".
                if (rating_bar.getRating() == 0) {
                    Snackbar.make(findViewById(android.R.id.content), "Please rate the delivery", Snackbar.LENGTH_LONG).show();
                } else {
                    updateRatings();
                }
            }
        });
        // Started after the listener is set, so the button already works while the details load;
        // the reply fills the views later.
        loadSalesDetails();
    }

    /**
     * Posts the sale id and fills the order fields from the reply's data object. Only a Success
     * status that carries data fills the views, and Failure shows the server's message. Any other
     * status, bad JSON or a network error leaves the fields blank and writes only a log line.
     */
    private void loadSalesDetails() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.CURRENT_SALES_DETAILS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optString("status").equalsIgnoreCase("Success") && data != null) {
                        order_id_tv.setText(data.optString("orderId"));
                        driver_name_tv.setText(data.optString("driverName"));
                        water_type_tv.setText(data.optString("waterType"));
                        no_of_cans_tv.setText(data.optString("noofcans"));
                        // The rupee_symbol string followed by the price text, e.g. a totalPrice of
                        // "120" shows as that symbol then "120".
                        total_price_tv.setText(getString(R.string.rupee_symbol) + data.optString("totalPrice"));
                    } else if (json.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar.make(findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(salesId));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the sale id, the rating and the trimmed feedback. Success thanks the customer and
     * closes the screen, any other status shows the server's message, and a network error asks the
     * customer to try again while the screen stays open for another attempt.
     */
    private void updateRatings() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.UPDATE_RATINGS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("status").equalsIgnoreCase("Success")) {
                        Toast.makeText(DeliveredOrder.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                Snackbar.make(findViewById(android.R.id.content), "Please try again later", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(salesId));
                // getRating returns a float, so four stars is sent as "4.0".
                params.put("driverRating", String.valueOf(rating_bar.getRating()));
                // Feedback is optional; an empty box is sent as an empty string.
                params.put("customerFeedback", feedback_et.getText().toString().trim());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
