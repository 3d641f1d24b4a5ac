/*
 * Shows the details of one water-accessories order and lets the user cancel it. The order comes
 * either as a JSON string, received after an order is placed, or as a serialised
 * OrderStatusResponse, received from the upcoming-orders flow. onCreate picks the source by which
 * extra is present, copies the order's items into listItems and then calls initializeViews.
 * initializeViews reads ordrStatus fields into text views, so ordrStatus must be set first. The
 * upcomingScreen flag set there decides whether back returns to the previous screen or clears the
 * task and opens a dashboard.
 */
package com.lanlavel.customer.waterAccessories;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.instamojo.android.activities.BaseActivity;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogManager;
import com.lanlavel.customer.utils.DialogManagerCallBack;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterAccessOrdrCompltdActvty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WaterAccessOrdrCompltdActvty.class.getSimpleName();
    private WaterAccessOrdrCompltdActvty thisActivity;
    private RecyclerView orderedItemsRv;
    private TextView deliveryChargesTv, totalPriceTv, orderIdTv, deliveryDateTv, paymentMethodTv, deliveryMsgTv;
    private LinearLayout deliveryMsgLL;
    private Button cancelBtn;
    private WaterAccessOrdrCompltdAdapter ordrCompltdAdapter;
    /**
     * Filled in onCreate before initializeViews gives it to the adapter, so the rows are present
     * when the list is first drawn.
     */
    private ArrayList<WaterAccessoriesModel> listItems = new ArrayList<>();
    OrderStatusResponse ordrStatus;
    private DialogProgress dialogProgress = new DialogProgress();
    /**
     * Key for a JSON string that Gson parses into WaterAccessOrdrCompltdResponse.
     */
    public static final String EXTRA_JSON_OBJECT = "extrajsonObject";
    /**
     * Key for an OrderStatusResponse passed as a Serializable extra. Its presence marks the
     * upcoming-orders entry.
     */
    public static final String EXTRA_JSON_OBJECT_UPCOMING_ORDERS = "extrajsonObjectUpcomingOrders";
    WaterAccessOrdrCompltdResponse completeResponse;
    /**
     * Stays false on the JSON path, so back from a freshly placed order goes to the dashboard
     * instead of the order flow.
     */
    private boolean upcomingScreen = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_access_ordr_compltd);
        thisActivity = this;
        // Dismissed at the end of initializeViews, so the dialog covers both parsing and binding.
        dialogProgress.showProgress(this);
        Log.d(TAG, "onCreate: called");
        Intent intent = getIntent();
        String jsonString = "";
        // The JSON extra is checked first, so if both extras are present the JSON one wins and
        // upcomingScreen stays false.
        if (intent != null && intent.hasExtra(EXTRA_JSON_OBJECT)) {
            jsonString = intent.getStringExtra(EXTRA_JSON_OBJECT);
            Gson gson = new Gson();
            completeResponse = gson.fromJson(jsonString, WaterAccessOrdrCompltdResponse.class);
            Log.d(TAG, "onCreate: jsonString: " + jsonString);
            Log.d(TAG, "onCreate: completeResponse: " + completeResponse.toString());

            // Only the first entry of getOrderStatus() is used, and an empty list there makes
            // get(0) throw IndexOutOfBoundsException.
            ordrStatus = (OrderStatusResponse) completeResponse.getOrderStatus().get(0);
            ArrayList<WaterAccessoriesModel> tempList = ordrStatus.getItems();
            // Items are copied only when present. Otherwise listItems stays empty and the adapter
            // shows no rows.
            if (tempList != null && !tempList.isEmpty()) {
                listItems.clear();
                listItems.addAll(tempList);
            }

        } else if (intent != null && intent.hasExtra(EXTRA_JSON_OBJECT_UPCOMING_ORDERS)) {
            upcomingScreen = true;
            ordrStatus = (OrderStatusResponse) intent.getSerializableExtra(EXTRA_JSON_OBJECT_UPCOMING_ORDERS);
            ArrayList<WaterAccessoriesModel> tempList = ordrStatus.getItems();
            if (tempList != null && !tempList.isEmpty()) {
                listItems.clear();
                listItems.addAll(tempList);
            }
        }
        // initializeViews reads ordrStatus unconditionally, so the intent must carry one of the
        // two extras.
        initializeViews();
    }

    private void initializeViews() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        TextView hedderText = (TextView) findViewById(R.id.hedder_text);
        hedderText.setText("Order Details");
        ImageView imgBacknav = (ImageView) findViewById(R.id.imgBacknav);
        imgBacknav.setOnClickListener(this);

        orderedItemsRv = (RecyclerView) findViewById(R.id.waoc_recyclerView);
        deliveryChargesTv = findViewById(R.id.waoc_deliveryChrgsTv);
        totalPriceTv = findViewById(R.id.waoc_total_price);
        orderIdTv = findViewById(R.id.waoc_order_id);
        deliveryDateTv = findViewById(R.id.waoc_delavery_date);
        paymentMethodTv = findViewById(R.id.waoc_payment_method);
        deliveryMsgTv = findViewById(R.id.waoc_delivery_msg);
        deliveryMsgLL = findViewById(R.id.waoc_delivery_msg_ll);
        cancelBtn = findViewById(R.id.waoc_cancelBtn);
        cancelBtn.setOnClickListener(this);
        orderedItemsRv.setLayoutManager(new LinearLayoutManager(thisActivity));
        ordrCompltdAdapter = new WaterAccessOrdrCompltdAdapter(thisActivity, listItems);
        orderedItemsRv.setAdapter(ordrCompltdAdapter);

        // Amounts are shown as the rupee_symbol string, a space, then the value. For example,
        // delivery charges of 40 are displayed as the symbol followed by " 40".
        deliveryChargesTv.setText(getString(R.string.rupee_symbol) + " " + ordrStatus.getDeliveryCharges());
        totalPriceTv.setText(getString(R.string.rupee_symbol) + " " + ordrStatus.getTotalPrice());
        orderIdTv.setText(ordrStatus.getOrderId());
        deliveryDateTv.setText(ordrStatus.getSubscribeDeliveryTime());
        paymentMethodTv.setText(ordrStatus.getPaymentType());
        // The message row is shown only when isValidStr accepts the dynamic status message.
        // Otherwise the row is hidden and its text cleared.
        if (CommonUtilities.isValidStr(ordrStatus.getDynamicstatusmsg())) {
            deliveryMsgTv.setText(ordrStatus.getDynamicstatusmsg());
            deliveryMsgLL.setVisibility(View.VISIBLE);
        } else {
            deliveryMsgLL.setVisibility(View.GONE);
            deliveryMsgTv.setText("");
        }

        dialogProgress.dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // Entered from upcoming orders, back simply pops this screen. Otherwise it resets the task
        // to a dashboard.
        if (upcomingScreen)
            super.onBackPressed();
        else {
            gotoHomeScreen();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBacknav:
                onBackPressed();
                break;
            case R.id.waoc_cancelBtn:
                // Sends the numeric getId() value, not the displayed getOrderId(), together with
                // the fixed status "Cancelled".
                callCancelOrder(String.valueOf(ordrStatus.getId()), "Cancelled");
                break;
        }
    }

    /**
     * POSTs the id and status as form parameters to BASE_URL plus "cancelOrder". The reply is
     * expected to be a JSON object with "status", "orderstatus" and "message".
     */
    private void callCancelOrder(String salesId, String status) {
        String TAG = WaterAccessOrdrCompltdActvty.TAG;
        AppConstants.logInfo(TAG, "callCancelOrder PARAMS  ");

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + "cancelOrder";
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(TAG, "callCancelOrder RESPONSE  " + response);
                        Map<String, String> eventato = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            //Firebase Analytics
                            if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString(TAG, salesId);
                                bundle.putString(TAG, ordrStatus.getOrderType());
                                bundle.putString(TAG, CommonUtilities.getPreference(thisActivity, "userNumber"));
                                bundle.putString(TAG, CommonUtilities.getPreference(thisActivity, "userName"));
                                AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel", bundle);
                                AppConstants.logInfo(TAG, "order_cancel    userEvent Firebase  ");
                            }

                            // Under Success, a Missed or Cancelled orderstatus shows the server
                            // message, and only Cancelled also offers a confirm popup whose OK
                            // goes home. Any other orderstatus shows nothing.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                if (jsonObject.optString("orderstatus").equalsIgnoreCase("Missed")) {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                                if (jsonObject.optString("orderstatus").equalsIgnoreCase("Cancelled")) {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    DialogManager.showConfirmPopup(thisActivity, new DialogManagerCallBack() {
                                        @Override
                                        public void onOkClick(View view) {
                                            gotoHomeScreen();
                                        }

                                        @Override
                                        public void onCancelClick(View view) {
                                        }
                                    }, getString(R.string.alert),
                                            jsonObject.optString("message"),
                                            getString(R.string.ok),
                                            getString(R.string.no), false);
                                }
                            } else {
                                // Any non-Success status shows the server message in a long
                                // Snackbar.
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged, with no message to the user.
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", salesId);
                params.put("status", status);

                return params;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GlobalVariables.isFromService chooses MainDashboard or DashboardActivity. NEW_TASK with
     * CLEAR_TASK empties the back stack, so back from the dashboard cannot return to this order.
     */
    private void gotoHomeScreen() {
        if (GlobalVariables.isFromService) {
            Intent intent = new Intent(thisActivity, MainDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(thisActivity, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
