/*
 * Shows the details of one e-commerce order and lets the customer cancel it. onCreate rebuilds an
 * OrderStatus from the JSON string extra "orderStatus", then init binds the views, fills them
 * through setDatatoWidgets and wires the cancel and back buttons. getDynamicMessage then fetches
 * server-side texts: the one for the "Order Place" screen is shown at once, while the "Order
 * cancel" one is kept in cancelOrderImpPoint for the confirmation dialog. Confirming that dialog
 * calls callCancelOrder, and a successful cancel opens a final alert whose Ok button leaves for a
 * dashboard.
 */
package com.lanlavel.customer.ecom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.OrderStatusAdapter;
import com.lanlavel.customer.ecom.models.OrderStatus;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusEcomActivity extends AppCompatActivity {
    private static final String TAG = "OrderStatusEcomActivity";
    /**
     * Both constants are matched case-insensitively against each entry's screenName in the
     * dynamic-message response.
     */
    private static final String CANCEL_ORDER = "Order cancel";
    private static final String ORDER_PLACED = "Order Place";
    TextView orderId_tv, paymentMethod_tv, deliveryDateTime_tv, total_tv, delivery_tv, grantTotal_tv, totalProducts_price_tv, totalItems_tv, title_tv, cancelOrder_tv, dynamicMsg_tv;
    Button back_button;
    RecyclerView recyclerView;
    OrderStatusAdapter orderStatusAdapter;
    OrderStatus orderStatus;
    /**
     * orderHistory holds the "OrderHistory" extra when the screen was opened with it and is empty
     * otherwise. cancelOrderImpPoint stays null until getDynamicMessage finds the cancel message.
     */
    String orderHistory, cancelOrderImpPoint;
    CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    CardView cancel_cardView;
    /**
     * Created in onCreate before any request, since both network methods show it and their
     * callbacks dismiss it.
     */
    DialogProgress dialogProgress;

    /**
     * Asks the server to cancel order id with a plain GET. The id is appended straight after
     * ECOM_CANCEL_ORDER with no separator, so id 57 gives BASE_URL + ECOM_CANCEL_ORDER + "57". The
     * body is read as a string and parsed here, and the progress dialog is dismissed in both
     * status branches and in the error listener.
     */
    private void callCancelOrder(int id) {
        AppConstants.logInfo(TAG, "callCancelOrder PARAMS  " + id);
        dialogProgress.showProgress(OrderStatusEcomActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.ECOM_CANCEL_ORDER + id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "callCancelOrder RESPONSE  " + response);
                HashMap<String, String> params = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On Success the confirmation alert opens with only its Ok button, which leads
                    // back to a dashboard. Any other status shows the server's message in a
                    // snackbar instead.
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        dialogProgress.dismissProgress();
                        showAlert("Cancelled  Order", "Your request has been placed,Our customer care will contact you soon.",true);
                        // For orders paid by PAYTM, an extra snackbar is shown alongside the
                        // alert.
                        if (orderStatus.getPaymentMode().equalsIgnoreCase("PAYTM")) {
                            Snackbar.make(findViewById(android.R.id.content), "Your Payment could not process", Snackbar.LENGTH_LONG).show();
                        }
                        if (jsonObject.optString("status").equalsIgnoreCase("Missed")) {
                            Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG).show();
                        }
                        if (jsonObject.optString("status").equalsIgnoreCase("Cancelled")) {
                            Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    }else {
                        dialogProgress.dismissProgress();
                        Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }

        });

        requestQueue.add(stringRequest);
    }


    /**
     * Shows a modal alert built from unlock_dialog. With isNoBtnActive true, the single button is
     * labelled "Ok" and makes the screen navigate away. With false, the "no" button is also
     * revealed, and Ok then only closes the dialog. For example, the cancel flow passes true, so
     * Ok opens MainDashboard or DashboardActivity and finishes this screen.
     */
    private void showAlert(String title, String body, boolean isNoBtnActive) {
        Dialog dialog = new Dialog(OrderStatusEcomActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.unlock_dialog, null);
        TextView tvDialogTitle = (TextView) layout.findViewById(R.id.title);
        tvDialogTitle.setText(title);
        tvDialogTitle.setTextSize(15f);
        TextView tvBody = layout.findViewById(R.id.dialogBody);
        tvBody.setText(body);
        tvBody.setTextSize(15f);
        tvBody.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(layout);
        // Copies the current window attributes, then sizes the window to its content and centres
        // it. The animation style is then set on the live attributes before show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The dialog is not cancelable, so back presses and outside taps do nothing and the user
        // must pick a button.
        dialog.setCancelable(false);
        dialog.show();
        TextView tvOk = (TextView) layout.findViewById(R.id.ok);
        if (!isNoBtnActive) {
            TextView tvCancel = (TextView) layout.findViewById(R.id.no);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (isNoBtnActive) {
            tvOk.setText("Ok");
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when online. Offline it shows a toast, and in either
                // case the dialog is then dismissed.
                boolean isOnline = CommonUtilities.isOnline(OrderStatusEcomActivity.this);
                if (isOnline) {
                    if (isNoBtnActive) {
                        // GlobalVariables.isFromService picks which dashboard to return to.
                        if (GlobalVariables.isFromService) {
                            startActivity(new Intent(OrderStatusEcomActivity.this, MainDashboard.class));
                            finish();

                        } else {
                            startActivity(new Intent(OrderStatusEcomActivity.this, DashboardActivity.class));
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(OrderStatusEcomActivity.this, "NO Internet Connection", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before cancelling. impPoint is the cancel message from
     * getDynamicMessage and is shown in the dialog's dynamicMsg_tv. It is still null if that
     * response has not yet arrived.
     */
    private void showCancelAlertDialog(String impPoint) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /* inflate a layout */
        View layout = inflater.inflate(R.layout.order_confirmation_ecom_dialog, null);
        TextView title = (TextView) layout.findViewById(R.id.title_bar);
        TextView deliveryText = layout.findViewById(R.id.deliveryCharges_tv_dialog);
        TextView imp_point = layout.findViewById(R.id.dynamicMsg_tv);
        imp_point.setText(impPoint);
        title.setText("Cancel Order");
        TextView message = layout.findViewById(R.id.message_body);
        message.setText("Are you sure you want to cancel your order");
        message.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(layout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        TextView tvOk = (TextView) layout.findViewById(R.id.yes);
        TextView tvCancel = (TextView) layout.findViewById(R.id.no);

        // Yes sends the cancel only when CheckInternetConnection reports a connection; otherwise
        // it shows a yellow snackbar with black text. The dialog closes either way.
        tvOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (CheckInternetConnection.isConnected(OrderStatusEcomActivity.this)) {
                    callCancelOrder(orderStatus.getId());
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Internet Connection...", Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    snackbar.show();
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the server texts for serviceId and matches each entry's screenName against
     * orderPlaced and cancelOrder. The placed message goes straight into dynamicMsg_tv, and the
     * cancel message goes into cancelOrderImpPoint. If several entries share a screen name the
     * last one wins, so two "Order Place" entries leave the second's message showing.
     */
    void getDynamicMessage(String orderPlaced, String cancelOrder, String serviceId) {
        Log.d(TAG, "getDynamicMessage: called");
        String url = AppConstants.BASE_URL + AppConstants.GET_DYNAMIC_MESSAGE_ECOM + serviceId;
        dialogProgress.showProgress(this);
        Log.d(TAG, "getDynamicMessage: " + url);
        RequestQueue queue = Volley.newRequestQueue(OrderStatusEcomActivity.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the status check, so the dialog closes whatever the
                        // server answers.
                        dialogProgress.dismissProgress();
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            AppConstants.logInfo(TAG, "getDynamicMessage " + response);
                            JSONArray data = response.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.optJSONObject(i);
                                if (jsonObject.optString("screenName").equalsIgnoreCase(orderPlaced)) {
                                    String impPoint = jsonObject.optString("message");
                                    dynamicMsg_tv.setText(impPoint);
                                } else if (jsonObject.optString("screenName").equalsIgnoreCase(cancelOrder)) {
                                    cancelOrderImpPoint = jsonObject.optString("message");
                                }

                            }

                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            Toast.makeText(OrderStatusEcomActivity.this, "Dynamic Message Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                        dialogProgress.dismissProgress();
                    }
                }
                );
        queue.add(jsObjRequest);

    }

    /**
     * Must run after orderStatus is parsed, since it builds the adapter from
     * orderStatus.getItems(). It also calls setDatatoWidgets, which reads the views bound just
     * above that call.
     */
    void init() {
        Log.d(TAG, "init: called");
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText("Order Details");
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When opened from the history list with the OrderHistory extra, the screen just
                // finishes back to it. Otherwise MainDashboard starts in a fresh task, and
                // CLEAR_TASK with NEW_TASK removes every activity below it. orderHistory is read
                // when clicked, after onCreate has set it.
                if (OrderStatusEcomActivity.this.orderHistory != null && orderHistory.equalsIgnoreCase("OrderHistory")) {
                    finish();
                } else {
                    Intent switchActivity = new Intent(OrderStatusEcomActivity.this, MainDashboard.class);
                    switchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(switchActivity);
                }

            }
        });

        //Feild
        dynamicMsg_tv = findViewById(R.id.dynamicMsg_tv);
        orderId_tv = findViewById(R.id.orderId_tv);
        paymentMethod_tv = findViewById(R.id.paymentMethod_tv);
        deliveryDateTime_tv = findViewById(R.id.deliveryDateTime_tv);
        total_tv = findViewById(R.id.total_tv);
        delivery_tv = findViewById(R.id.delivery_tv);
        grantTotal_tv = findViewById(R.id.grantTotal_tv);
        recyclerView = findViewById(R.id.recyclerView);
        orderStatusAdapter = new OrderStatusAdapter(orderStatus.getItems(), this, "OrderStatusEcomActivity");
        recyclerView.setAdapter(orderStatusAdapter);
        totalProducts_price_tv = findViewById(R.id.totalProducts_price_tv);
        totalItems_tv = findViewById(R.id.totalItems_tv);
        setDatatoWidgets();
        cancelOrder_tv = findViewById(R.id.cancelOrder_tv);
        cancelOrder_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d(TAG, "onSingleClick: called");
                showCancelAlertDialog(cancelOrderImpPoint);

            }
        });
        // A cancelled order hides the cancel card, and INVISIBLE keeps the card's space in the
        // layout.
        if (orderStatus.getStatus().equalsIgnoreCase("Cancelled")) {
            cancel_cardView = findViewById(R.id.cancel_cardView);
            cancel_cardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status_ecom);
        Log.d(TAG, "onCreate: called");
        dialogProgress = new DialogProgress();
        if (getIntent() != null) {
            // The order arrives as a JSON string in the extra "orderStatus", and Gson maps it back
            // to an OrderStatus that init and the dynamic-message request both read.
            String orderString = getIntent().getExtras().getString("orderStatus");
            Gson g = new Gson();
            orderStatus = g.fromJson(orderString, OrderStatus.class);
            Log.d(TAG, "onCreate orderStatus: " + orderStatus.toString());
            // init binds the views, so it must come before the getDynamicMessage call below, whose
            // response writes into dynamicMsg_tv.
            init();
            // Without the OrderHistory extra, orderHistory is set to the empty string, so the back
            // button takes the dashboard route.
            if (getIntent().hasExtra("OrderHistory")) {
                orderHistory = getIntent().getExtras().getString("OrderHistory");
            } else {
                orderHistory = "";
            }

        }
        //  dynamic_msg
        getDynamicMessage(ORDER_PLACED, CANCEL_ORDER, String.valueOf(orderStatus.getServiceId()));
    }

    /**
     * Fills the summary views from orderStatus. Numbers are prefixed with "" so setText receives a
     * string, because an int would be taken as a string resource id. The grand total adds the
     * delivery charge to the order total, so 450 + 30 shows 480. The item count is the size of the
     * items list.
     */
    void setDatatoWidgets() {
        Log.d(TAG, "setDatatoWidgers: called");
        orderId_tv.setText(orderStatus.getOrderId());
        paymentMethod_tv.setText(orderStatus.getPaymentMode());
        total_tv.setText("" + orderStatus.getTotalAmount());
        delivery_tv.setText("" + orderStatus.getDeliveryCharges());
        deliveryDateTime_tv.setText("" + orderStatus.getDeliveryDate());
        int totalPrice = orderStatus.getTotalAmount() + orderStatus.getDeliveryCharges();
        grantTotal_tv.setText("" + totalPrice);
        totalProducts_price_tv.setText("" + orderStatus.getTotalAmount());
        totalItems_tv.setText("" + orderStatus.getItems().size());
    }
}
