/*
 * Lists a customer's pending payments. onCreate sets up the action bar, binds the views and shows
 * the loading indicator. Only when CheckInternetConnection reports a connection does it post the
 * customer id to the pending payments endpoint; offline, it shows a styled snackbar and hides the
 * loader at once. The Volley response builds one CustomerOrderSetterClass per payment, keeps a few
 * fields of the final entry for a Firebase Analytics event, and attaches a
 * PendingPaymentHistoryAdapter. A Failure status reveals a message view instead, and every path
 * that ends the wait calls hideLoader.
 */
package com.lanlavel.customer.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.PendingPaymentHistoryAdapter;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptions extends AppCompatActivity {

    private static String TAG = PaymentOptions.class.getSimpleName();
    CheckInternetConnection internetChecker = new CheckInternetConnection();
    /**
     * Shown in the snackbar when onCreate finds no connection; no request is sent in that case.
     */
    String networkErrorMessage = "Please enable your network connetion.";
    RecyclerView paymentHistoryRecyclerView;
    String customerId;
    TextView noOfCanesView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * These four hold values from the last payment_history entry once the loop ends, because each
     * pass overwrites them; they are used only for the analytics event.
     */
    private String lastTotalPrice;
    private String lastCompanyName;
    private String lastOrderType;
    private String lastNoOfCans;

    /**
     * Must run before startAnim and hideLoader, which use the loadingIndicator assigned here.
     */
    private void init() {
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        paymentHistoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        paymentHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noOfCanesView = (TextView) findViewById(R.id.noofcane);
    }

    private void startAnim() {
        loadingIndicator.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        CommonUtilities.setStatusBarDim(true, PaymentOptions.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The grey back icon is tinted dark grey and used as the Up arrow.
        Drawable upArrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("Pending History");
        getSupportActionBar().setElevation(0);
        PreferencesManager.getInstance(this).getCLIENT_ID();
        PreferencesManager.getInstance(this).getUSER_ID();
        // Read from stored preferences and passed to loadPendingPayments, whose getParams sends
        // that final copy.
        customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
        init();
        // The loader is shown before the connection check, so each branch below ends by hiding it:
        // directly when offline, or from a Volley callback when online.
        startAnim();
        doNothing();
        if (CheckInternetConnection.isConnected(PaymentOptions.this)) {
            loadPendingPayments(customerId);
        } else {
            // The snackbar is recoloured through its view: a yellow background, and black text on
            // the child with id snackbar_text.
            Snackbar networkSnackbar = Snackbar.make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT);
            View sView = networkSnackbar.getView();
            sView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = (TextView) sView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            networkSnackbar.show();
            // No request is queued on this branch, so nothing else would hide the loader.
            hideLoader();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case falls through to super after finishing, and super's result is returned for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts customerId and builds one list row per entry of "payment_history". The loader is
     * hidden as soon as any response arrives. On a network error the loader is hidden and a
     * snackbar is shown.
     */
    private void loadPendingPayments(final String customerId) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.PENDING_PAYMENTS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(TAG, " PENDING HISTORY RESPINES " + response);
                        HashMap<Integer, CustomerOrderSetterClass> historyList = new HashMap();
                        // Hidden before parsing, so the indicator goes away for Success, Failure,
                        // an unknown status and malformed JSON alike.
                        hideLoader();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                                // This inner catch takes any exception from building rows or
                                // logging the event, for example when payment_history is absent;
                                // the adapter is then never set and the list stays blank.
                                try {
                                    JSONArray jsonArray = jsonObject.optJSONArray("payment_history");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        CustomerOrderSetterClass orderSetter = new CustomerOrderSetterClass();
                                        orderSetter.setId(object.optString("id"));

                                        orderSetter.setDate(object.optString("datetime"));
                                        orderSetter.setStatus(object.optString("status"));
                                        orderSetter.setNoofcane(object.optString("noofcans"));
                                        orderSetter.setCompanyName(object.optString("companyName"));
                                        orderSetter.setUnitPrice(object.optString("unitPrice"));
                                        orderSetter.setTotalPrice(object.optString("totalPrice"));
                                        orderSetter.setWaterType(object.optString("waterType"));
                                        // Keys are read with the spellings the server uses, such
                                        // as lattitude and noofcans.
                                        orderSetter.setLat((object.optString("lattitude")));
                                        orderSetter.setLng((object.optString("longitude")));
                                        orderSetter.setDriverId(object.optString("driverId"));
                                        orderSetter.setEmptyCan(object.optString("emptyCan"));
                                        orderSetter.setOrderType(object.optString("orderType"));
                                        orderSetter.setDeliverySlots(object.optString("subscribeDeliveryTime"));
                                        orderSetter.setDriverMobileNumber(object.optString("driverMobileNo"));
                                        orderSetter.setDriverName(object.optString("driverName"));
                                        orderSetter.setGenerated_order_id(object.optString("order_id"));

                                        // Keyed by array index, so three payments give keys 0, 1
                                        // and 2 in the server's order.
                                        historyList.put(i, orderSetter);

                                        lastTotalPrice = object.optString("totalPrice");
                                        lastCompanyName = object.optString("companyName");
                                        lastNoOfCans = object.optString("noofcans");
                                        lastOrderType = object.optString("orderType");
                                    }


                                    // The event is logged only when the application has a Firebase
                                    // Analytics instance; without it the rows are still shown.
                                    if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                        Bundle params = new Bundle();
                                        params.putString(TAG, CommonUtilities.getPreference(PaymentOptions.this, "userNumber"));
                                        params.putString(TAG, CommonUtilities.getPreference(PaymentOptions.this, "userName"));
                                        params.putString(TAG, lastTotalPrice);
                                        params.putString(TAG, lastCompanyName);
                                        params.putString(TAG, lastNoOfCans);
                                        params.putString(TAG, lastOrderType);

                                        AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("pending_amount_to_user", params);
                                        AppConstants.logInfo(TAG, "pending_amount_user    userEvent Firebase  ");
                                    }

                                    PendingPaymentHistoryAdapter adapter = new PendingPaymentHistoryAdapter(PaymentOptions.this, historyList, R.layout.payment_history);
                                    paymentHistoryRecyclerView.setAdapter(adapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                // On Failure, the message view is made visible with the server's
                                // text, and the list is left without an adapter.
                                TextView textView = (TextView) findViewById(R.id.pending_msg_view);
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only printed; the loader is already
                            // hidden and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.d("Error.Response", String.valueOf(error));
                // A network or server error also ends the wait: the loader is hidden, then a long
                // snackbar asks the user to retry.
                hideLoader();
                Snackbar.make(findViewById(android.R.id.content), "Unable to load pending payments. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                //Add the data you required to send to server.

                Map<String, String> params = new HashMap<>();
                // Uses the final method parameter, which shadows the field of the same name.
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void doNothing() {
    }

    private void hideLoader() {
        loadingIndicator.hide();
    }
}
