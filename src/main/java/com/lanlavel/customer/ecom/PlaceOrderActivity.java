/*
 * Runs the checkout screen for the cart held in the shared selected-product list. It totals
 * discounted prices, adds the service's delivery charge unless the total passes a threshold, and
 * lets the customer pick a delivery date, a time slot and cash on delivery or Paytm. On
 * confirmation the cart is serialized to JSON and posted as a new order; a cash order clears the
 * cart and opens the order status screen, while a Paytm order hands the server's checksum block to
 * the Paytm SDK. SDK callbacks post the transaction result to the server, which leads to the
 * status screen on success or cancels the order by its sales id. Fields such as paymentType, the
 * delivery date and time strings, DELIVERY_COST, salesId and orderResponce are written by UI
 * listeners and read by later network callbacks, so the order of these steps decides what is sent.
 */
package com.lanlavel.customer.ecom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.instamojo.android.Instamojo;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.ecom.adapters.CartAdapter;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.setter.PaytmResponse;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for both the Instamojo SDK and the Paytm SDK, so each SDK reports
 * back through methods of this activity.
 */
public class PlaceOrderActivity extends AppCompatActivity implements Instamojo.InstamojoPaymentCallback, PaytmPaymentTransactionCallback {
    private static final String TAG = "PlaceOrderActivity";
    /**
     * Screen names matched case-insensitively against the server's dynamic messages:
     * CHECKOUT_SCREEN picks the text shown on the page and CONFIRM_TEXT the text shown in the
     * confirmation dialog.
     */
    private static final String CONFIRM_TEXT = "Confirm";
    private static final String CHECKOUT_SCREEN = "Checkout Screen";
    SnackbarToast snackbarToast;
    DialogProgress dialogProgress;
    CustomerSetterClass customerDetails;
    Button back_button,checkout_btn;
    RecyclerView items_rcv;
    TextView title_tv,delivery_tv,grantTotal_tv,totalItems_tv,subTotal_tv,address_type_tv,total_tv;
    CoordinatorLayout parent_codl;
    NestedScrollView createOrderScrollView;
    Spinner delivery_time_spinner,deliveryDate_spiiner;
    LinearLayout delDateLayout,delTimeLayout,deliverySelection_linearLayout;
    /**
     * Holds the delivery dates as dd-MMM-yyyy labels appended by getScheduleDate, and the date
     * listener indexes it by spinner position.
     */
    List<String> date_categories = new ArrayList<>();
    /**
     * Rebuilt by area_wise_available_slots each time a date is chosen; it holds slot labels such
     * as "9AM to 1PM " with their trailing space.
     */
    List<String> time_categories = new ArrayList<String>();
    /**
     * Joined with a single space into the deliveryDate request parameter; the date is kept as
     * yyyy-MM-dd once a date is picked and the time is the slot label text.
     */
    String deliveryDate_s = "",deliveryTime_s = "";
    /**
     * Comma-separated slot codes: "1" is 9AM–1PM, "2" is 1PM–5PM and "3" is 5PM–9PM. It defaults
     * to all three, and an empty string means the service has no scheduling, so checkout skips
     * validate().
     */
    String available_schedule_slot = "1,2,3";
    /**
     * Either "PAYTM" or "COD"; sent as paymentMode and used after order creation and in the cancel
     * response to choose the branch.
     */
    String paymentType = "";
    /**
     * Subtotal plus delivery charge as text, written by updateTotal and written back to the
     * grand-total label by extraChargeOnOnlinePayment.
     */
    String grandTotal = "";
    TextView deliveryCharges_descptn_tv;
    String address = "";
    RadioButton onlinePayment;
    RadioButton codPayment;
    String orderIdInstamozo;
    CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    boolean checkedTrue = false;
    /**
     * Starts at 50 and is replaced by updateTotal and onCreate with the service's charge or 0;
     * getParams adds it to the order price when it is not zero.
     */
    private int DELIVERY_COST = 50;
    RadioGroup sortGroup;
    /**
     * Filled by getDynamicMessage with the message for CONFIRM_TEXT and passed to the confirmation
     * dialog; it stays null until that response arrives.
     */
    String placeOrderDynamicMsg_s;
    TextView dynamicMsg_tv;
    TextView extra_dynamicMsg;
    PaytmPGService paytmPGService;
    /**
     * Raw "data" string from the create-order response, passed on to the status screen after a
     * successful Paytm payment.
     */
    String orderResponce = "";
    /**
     * Order id from the create-order response; callCancelOrder parses it as an int, so it must
     * hold the numeric id before any cancel path runs.
     */
    String salesId;
    /**
     * Read from the launching intent and appended to the dynamic-message URL.
     */
    String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        Log.d(TAG, "onCreate: called");

        // Takes the customer from the shared global; if there is none, address stays empty and
        // customerDetails stays null.
        if (GlobalVariables.customerSetterClass!=null){
            Log.d(TAG, "onCreate: customerDetails: " + GlobalVariables.customerSetterClass.toString());
            customerDetails = GlobalVariables.customerSetterClass;
            address = customerDetails.getCust_address();
        }

        Intent i = getIntent();
        if (i.getExtras() != null) {
            serviceId =  i.getStringExtra("serviceId");
            Log.d(TAG, "onCreate: serviceName: " + serviceId);
        }

        // init must run first because it binds the views that the schedule response and
        // updateTotal write to. getScheduleDate is asynchronous, so its spinners are filled after
        // onCreate returns. updateTotal fills total_tv, which the delivery-charge check below
        // reads back.
        init ();
        getScheduleDate("");
        updateTotal();
        Log.d(TAG, "onCreate: deliverySlots: " + GlobalVariables.service.getDeliverySlots().toString());

        // Service-specific slots and charges apply only when the first cart entry belongs to the
        // current global service.
        if (GlobalVariables.service != null && GlobalVariables.selectedProductList.get(0).getServiceId().equalsIgnoreCase(GlobalVariables.service.getId())) {
            // A slot list other than "", "null" or "0" replaces the default. "" or "0" hides the
            // date and time pickers and empties available_schedule_slot, so checkout then opens
            // the dialog without validation. A value of "null" matches neither branch and keeps
            // "1,2,3".
            if (!GlobalVariables.service.getDeliverySlots().equals("") && !GlobalVariables.service.getDeliverySlots().equalsIgnoreCase("null") && !GlobalVariables.service.getDeliverySlots().equals("0")) {
                available_schedule_slot = GlobalVariables.service.getDeliverySlots();
            } else if (GlobalVariables.service.getDeliverySlots().equals("") | GlobalVariables.service.getDeliverySlots().equals("0")) {
                available_schedule_slot = "";
                deliveryDate_spiiner.setVisibility(View.INVISIBLE);
                delivery_time_spinner.setVisibility(View.INVISIBLE);
                deliverySelection_linearLayout.setVisibility(View.GONE);
            }

            // Recomputes DELIVERY_COST from the displayed total. With a minimum of 500 and a
            // charge of 30, a total of 500 costs 30 and a total of 501 costs 0. Only the field
            // changes here, and the labels written by updateTotal are left as they were.
            if (!GlobalVariables.service.getDeliveryCharges().equals("")) {
                if (Integer.parseInt(total_tv.getText().toString()) <= Integer.parseInt(GlobalVariables.service.getMinAmountForDeliveryCharges())) {
                    DELIVERY_COST = Integer.parseInt(GlobalVariables.service.getDeliveryCharges());
                } else {
                    DELIVERY_COST = 0;
                }
            }
        }
    }

    /**
     * Binds the views and wires the back button, the payment radio group and the checkout button,
     * attaches the cart adapter to the shared list, and starts the dynamic-message request that
     * fills both message texts.
     */
    void init () {
        Log.d(TAG, "init: called");
        snackbarToast = new SnackbarToast();
        parent_codl = findViewById(R.id.parent_codl);
        dialogProgress = new DialogProgress();
        title_tv = findViewById(R.id.title_tv);
        back_button = findViewById(R.id.back_button);
        title_tv.setText("Check out");
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createOrderScrollView = findViewById(R.id.createOrderScrollView);
        deliveryDate_spiiner = findViewById(R.id.delivery_date);
        delivery_time_spinner = findViewById(R.id.subscribe_delivery_time);
        delDateLayout = findViewById(R.id.delDateLayout);
        delTimeLayout = findViewById(R.id.delTimeLayout);
        deliverySelection_linearLayout = findViewById(R.id.deliverySelection_linearLayout);
        address_type_tv = findViewById(R.id.address_type);
        address_type_tv.setText(address);
        sortGroup = findViewById(R.id.paymentGroup);
        codPayment = findViewById(R.id.cod);
        onlinePayment = findViewById(R.id.online);
        // The online option is checked before the listener is attached, so the listener does not
        // fire for it and paymentType has to be set to match by hand on the next line.
        sortGroup.check(onlinePayment.getId());
        paymentType = "PAYTM";
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                // Both branches restore the grand-total label to grandTotal, so switching payment
                // mode never changes the amount shown.
                switch (checkedId) {
                    case R.id.cod:
                        paymentType = "COD";
                        extraChargeOnOnlinePayment(false);

                        break;
                    case R.id.online:
                        paymentType = "PAYTM";
                        extraChargeOnOnlinePayment(false);

                        break;
                }


            }
        });
        total_tv = findViewById(R.id.total_tv);
        delivery_tv = findViewById(R.id.delivery_tv);
        grantTotal_tv = findViewById(R.id.grantTotal_tv);
        totalItems_tv = findViewById(R.id.totalItems_tv);
        deliveryCharges_descptn_tv = findViewById(R.id.deliveryCharges_descptn_tv);
        items_rcv = findViewById(R.id.items_rcv);
        items_rcv.setAdapter(new CartAdapter( GlobalVariables.selectedProductList, this, "PlaceOrderActivity"));
        checkout_btn = findViewById(R.id.checkout_btn);

        checkout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With slots configured, the dialog opens only after validate() passes. Without
                // slots, the date and time strings stay empty, so the order is sent with a
                // deliveryDate of a single space.
                if (!available_schedule_slot.equalsIgnoreCase("")){
                    if (validate()) showConfirmDialog(placeOrderDynamicMsg_s);
                }else{
                    showConfirmDialog(placeOrderDynamicMsg_s);
                }


            }
        });

        dynamicMsg_tv = findViewById(R.id.dynamicMsg_tv);
        // Uses serviceId, which onCreate has already read, as the id in the message URL; a
        // progress dialog stays up until the request answers or fails.
        getDynamicMessage(CHECKOUT_SCREEN, CONFIRM_TEXT, serviceId);
        subTotal_tv = findViewById(R.id.subTotal_tv);
    }


    /**
     * Turns slot codes into labels. For today a slot is offered only if the server hour is before
     * its start: with hour 10 and "1,2,3" only 1PM–5PM and 5PM–9PM remain. Other days get every
     * known code. Codes are not trimmed, so "1, 2" yields only the first slot, and unknown codes
     * are ignored.
     */
    private void area_wise_available_slots(String available_schedule_slot, boolean isTodaysDate, int hour) {
        Log.d(TAG, "area_wise_available_slots: available_schedule_slot: " + available_schedule_slot + "isToday: " + isTodaysDate + "hour: " + hour);
        String[] check_available_slots = available_schedule_slot.split(",");
        Log.d(TAG, "area_wise_available_slots: check_available_slots: " + Arrays.toString(check_available_slots));
        time_categories.clear();
        for (String s : check_available_slots) {

            if (isTodaysDate) {
                if (s.equalsIgnoreCase("1") && hour < 9) {
                    time_categories.add("9AM to 1PM ");
                }
                if (s.equalsIgnoreCase("2") && hour < 13) {
                    time_categories.add("1PM to 5PM ");
                }
                if (s.equalsIgnoreCase("3") && hour < 17) {
                    time_categories.add("5PM to 9PM ");
                }
            } else {
                if (s.equalsIgnoreCase("1")) {
                    time_categories.add("9AM to 1PM ");
                }
                if (s.equalsIgnoreCase("2")) {
                    time_categories.add("1PM to 5PM ");
                }
                if (s.equalsIgnoreCase("3")) {
                    time_categories.add("5PM to 9PM ");
                }
            }

        }

        Log.d(TAG, "area_wise_available_slots: time_categories " + time_categories.toString());
        Log.d(TAG, "area_wise_available_slots: time_categories " + date_categories.toString());

        // When no slot qualifies, no new adapter is set and the spinner's visibility is not
        // changed here.
        if (!time_categories.isEmpty()) {
            delivery_time_spinner.setVisibility(View.VISIBLE);
            delTimeLayout.setVisibility(View.VISIBLE);
            spinnerAdapter adapter = new spinnerAdapter(this, R.layout.my_spinner_item, time_categories);
            adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
            // hint item, selected initially
            adapter.add("Available slots");
            delivery_time_spinner.setAdapter(adapter);
            // The hint is appended after the real slots and the selection is set to the adapter's
            // count; validate() refuses checkout while the selected text is still the hint.
            delivery_time_spinner.setSelection(adapter.getCount());
            try {
                delivery_time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Any selection switches the time layout to the red-border drawable.
                        delTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_red));

                        // deliveryTime_s is updated only when the position is below
                        // time_categories.size(); otherwise it keeps its earlier value.
                        for (int i = 0; i < time_categories.size(); i++) {

                            if (position == i) {
                                deliveryTime_s = parent.getSelectedItem().toString();
                                Log.d("deliveryItem", "-->" + deliveryTime_s);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Instamojo callback: hides the progress dialog and, when a reason is given, logs it, shows a
     * failure snackbar and reports a failed status for the stored Instamojo order id.
     */
    @Override
    public void onInitiatePaymentFailure(String reason) {
        dialogProgress.dismissProgress();
        checkedTrue = true;
        if (reason != null) {
            AppConstants.logInfo("PlaceOrderActivity", "Error -  " + reason);
            Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG).show();
            orderStatusInstamozo(orderIdInstamozo, "", "Failed", reason);

        }

    }

    @Override
    public void clientAuthenticationFailed(String reason) {
        Toast.makeText(this, "Authentication Failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds one OrderItems per cart entry from its first variant, with prices rounded to whole
     * numbers (99.5 becomes 100, 99.4 becomes 99), and serializes the list as pretty-printed JSON.
     * The first entry supplies the category, client and service ids for the whole order, so the
     * cart must not be empty and customerDetails must be set.
     */
    private void getOrderJavatoGson () {
        Log.d(TAG, "getOrderJavatoGson: called");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = "";
        Log.d(TAG, "getOrderJavatoGson: prodcuts: " + gson.toJson(GlobalVariables.selectedProductList));
        List<OrderItems> orderItemsList = new ArrayList<>();
        for (int i = 0; i < GlobalVariables.selectedProductList.size(); i++) {
            Datum productList = GlobalVariables.selectedProductList.get(i).getProduct();
            int actualPrice = (int) (Math.round(productList.getVariants().get(0).getPrice()));
            int discountedPrice = (int) (Math.round(productList.getVariants().get(0).getDiscountedPrice()));

            orderItemsList.add(new OrderItems(
                    String.valueOf(actualPrice),
                    String.valueOf(discountedPrice),
                    productList.getName(),
                    GlobalVariables.selectedProductList.get(i).getNoOfItems(),
                    productList.getVariants().get(0).getUnits(),
                    GlobalVariables.selectedProductList.get(i).getProduct().getOnOffer().toString(),
                    productList.getId().toString()

            ));
        }

        Log.d(TAG, "getOrderJavatoGson: orderItems: " + orderItemsList.toString());
        json = gson.toJson(orderItemsList);
        Log.d(TAG, "getOrderJavatoGson: gson orderItems: " + json);

        // The price passed on is the subtotal label without delivery. The delivery string is the
        // yyyy-MM-dd date, one space and then the slot label.
        callCreateOpenOrderWs(GlobalVariables.selectedProductList.get(0).getProduct().getCategoryId().toString(),
                GlobalVariables.selectedProductList.get(0).getProduct().getClientId().toString(),
                customerDetails,
                paymentType,
                GlobalVariables.selectedProductList.get(0).getServiceId(),
                total_tv.getText().toString(),
                json,
                deliveryDate_s + " " + deliveryTime_s,
                customerDetails.getLattitude(),
                customerDetails.getLogitude(),
                String.valueOf(DELIVERY_COST)
        );

    }

    /**
     * Posts the order as form parameters. It picks the Paytm production or staging service from
     * the AppConstants flag before sending, so paytmPGService is ready when the response starts a
     * payment.
     */
    private void callCreateOpenOrderWs(final String catId, final String clientId, final CustomerSetterClass customerSetterClass, final String paymentType, final String serviceID,
                                       final String price, final String orderItems, final String deliveryDate, final String latitude, final String longitude, final String deliveryCharges) {
        dialogProgress.showProgress(this);
        AppConstants.logInfo("PlaceOrderActivity", "callCreateOpenOrderWs PARAMS  ");
        if (AppConstants.PRODUC_PAYTM_SERVICE) {
            paytmPGService = PaytmPGService.getProductionService();
            Log.d(TAG, "callCreateOpenOrderWs: PaytmPGService.getProductionService()" );

        } else {
            paytmPGService = PaytmPGService.getStagingService();
            Log.d(TAG, "callCreateOpenOrderWs: PaytmPGService.getStagingService()" );
        }

        String createOrderUrl = AppConstants.BASE_URL + AppConstants.CREATE_OPEN_ORDER_ECOM;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, createOrderUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo("PlaceOrderActivity", "CREATE ORDER RESPONSE " + response);
                        try {
                            dialogProgress.dismissProgress();
                            JSONObject obj = new JSONObject(response);
                            // On "Success" the data object supplies the order id, kept in salesId
                            // for cancelling, and the raw data string, kept for the status screen.
                            if (obj.optString("status").equalsIgnoreCase("Success")) {
                                String createOrderData = obj.optString("data");
                                JSONObject result = null;
                                result = obj.optJSONObject("data");

                                String orderId = result.optString("id");
                                salesId = orderId;
                                orderResponce = createOrderData;
                                // The connectivity check runs again when the response arrives; if
                                // it fails, neither payment nor navigation follows.
                                if (checkInternetConnection.isConnected(PlaceOrderActivity.this)) {
                                    // For PAYTM the whole response goes to
                                    // onPaytmStartTransaction, which reads its "checksum" object.
                                    // For COD the shared cart is cleared and the status screen
                                    // opens in a fresh task, so Back cannot return to this
                                    // checkout.
                                    if (paymentType.equalsIgnoreCase("PAYTM")) {
                                        // call here Paytm api
                                        checkout_btn.setVisibility(View.VISIBLE);
                                        onPaytmStartTransaction(obj);

                                    } else {
                                        GlobalVariables.selectedProductList.clear();

                                        Intent intent = new Intent(PlaceOrderActivity.this, OrderStatusEcomActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("orderStatus", createOrderData);
                                        startActivity(intent);
                                    }

                                }


                            } else if (obj.optString("status").equalsIgnoreCase("Failure")) {
                                Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));
                onerrorResponse(error);
            }
        }
        ) {
            // grandTotal reads the DELIVERY_COST field at send time rather than the
            // deliveryCharges argument: a price of "450" with a cost of 40 sends "490", and a cost
            // of 0 sends the price unchanged. Integer.parseInt requires the price to be
            // whole-number text, which updateTotal's int output provides. Promo code fields are
            // fixed at "" and "0".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("categoryId", catId);
                params.put("clientId", clientId);
                params.put("customerAddress", customerSetterClass.getCust_address());
                params.put("customerName", customerSetterClass.getFirstname());
                params.put("customerId", customerSetterClass.getCustomerId());
                params.put("customerMobile", customerSetterClass.getMobileNo());
                params.put("deliveryDate", deliveryDate);
                params.put("longitude", longitude);
                params.put("paymentMode", paymentType);
                params.put("promocode", "");
                params.put("lattitude", latitude);
                params.put("promocodeValue", "0");
                params.put("serviceId", serviceID);
                if (DELIVERY_COST != 0) {
                    params.put("grandTotal", String.valueOf(Integer.parseInt(price) + DELIVERY_COST));

                } else {
                    params.put("grandTotal", price);
                }
                params.put("totalAmount", price);
                params.put("orderItems", orderItems);
                params.put("device", "Android");
                params.put("deliveryCharges", deliveryCharges);

                AppConstants.logInfo("PlaceOrderActivity", "CREATE ORDER PARAMS  " + params);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(PlaceOrderActivity.this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Instamojo cancel callback: hides progress, tells the user and reports the stored Instamojo
     * order as failed.
     */
    @Override
    public void onPaymentCancelled() {
        dialogProgress.dismissProgress();
        AppConstants.logInfo("PlaceOrderActivity", "Payment cancelled");

        Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Cancelled. Please try again later", Snackbar.LENGTH_LONG).show();
        orderStatusInstamozo(orderIdInstamozo, "", "Failed", "Payment is Cancelled");
        checkedTrue = true;

    }

    /**
     * Only the status "Credit" counts as paid and hides the checkout button; any other status is
     * reported as a failure. Both paths end by setting checkedTrue.
     */
    @Override
    public void onInstamojoPaymentComplete(String orderId, String transactionId, String paymentId, String paymentStatus) {
        AppConstants.logInfo("PlaceOrderActivity", "Payment complete. Order ID: " + orderId + ", " +
                "Transaction ID: " + transactionId + ", Payment ID:" + paymentId + ", Status: " + paymentStatus);
        if (paymentStatus.equalsIgnoreCase("Credit")) {
            checkout_btn.setVisibility(View.GONE);
            startAnim();

            orderStatusInstamozo(orderId, paymentId, paymentStatus, "Payment is Success");
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG).show();
            orderStatusInstamozo(orderId, paymentId, paymentStatus, "Payment is Failed");

        }
        checkedTrue = true;
    }

    private void startAnim() {
        Log.d(TAG, "startAnim: called");
    }

    private void orderStatusInstamozo(String orderId, String paymentId, String status, String message) {
        Log.d(TAG, "orderStatusInstamozo: called");
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "Network Not Available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Paytm callback when the user backs out of the payment page: shows progress and cancels the
     * order by salesId, and both cancel listeners dismiss that progress again.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        dialogProgress.showProgress(this);
        callCancelOrder(salesId, "Cancelled");

    }

    @Override
    public void onErrorLoadingWebPage(int iError, String strError, String failingUrl) {
        Toast.makeText(this, "Error loading Webpage", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a GET with the sales id appended as an integer, so "0042" becomes 42 in the URL; a
     * null or non-numeric id makes Integer.parseInt throw before any request is made.
     */
    private void callCancelOrder(String salesId, final String cancelled) {
        AppConstants.logInfo(TAG, "callCancelOrder PARAMS  " + salesId);
        RequestQueue queue = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.ECOM_CANCEL_ORDER + Integer.parseInt(salesId);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "callCancelOrder RESPONSE  " + response);
                dialogProgress.dismissProgress();
                Map<String, String> orderResHashMap = new HashMap<>();


                try {

                    JSONObject obj = new JSONObject(response);
                    // On "Success" a PAYTM order shows a could-not-process message; any other
                    // status shows the server's message. A JSON error is only printed.
                    if (obj.optString("status").equalsIgnoreCase("Success")) {
                        if (paymentType.equalsIgnoreCase("PAYTM")) {
                            dialogProgress.dismissProgress();
                            Snackbar.make(findViewById(android.R.id.content), "Your Payment could not process", Snackbar.LENGTH_LONG).show();
                        }
                        if (obj.optString("status").equalsIgnoreCase("Missed")) {

                            Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
                        }
                        if (obj.optString("status").equalsIgnoreCase("Cancelled")) {
                            Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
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

        queue.add(jsonObjectRequest);
    }

    /**
     * Checks the date first, then the time: it returns true only when the date is not the
     * "Delivery date" hint and the time spinner has a selected item that is not the "Available
     * slots" hint. A time spinner with no selection, for example when no adapter was ever set,
     * also fails. If the date spinner has no selection yet, the date check is passed over and the
     * time check decides.
     */
    private boolean validate() {

        if (deliveryDate_spiiner != null && deliveryDate_spiiner.getSelectedItem() != null && deliveryDate_spiiner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
            return false;
        }
        else if (delivery_time_spinner.getSelectedItem() != null) {
            if (delivery_time_spinner.getSelectedItem().toString().equalsIgnoreCase("Available slots")) {
                Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG).show();
                return false;
            } else return true;
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Sums discounted price times quantity as floats, cutting the running total to an int after
     * each entry: 33.3×2 gives 66, then adding 10.5×1 gives 76. With an empty cart nothing is
     * written and the labels keep their layout text. It expects GlobalVariables.service to be set
     * and its minimum and charge to be integer strings.
     */
    public void updateTotal() {
        int finalValue = 0;
        Log.d(TAG, "updateTotal: called");
        if (!GlobalVariables.selectedProductList.isEmpty()) {

            for (int i01 = 0; i01 < GlobalVariables.selectedProductList.size(); i01++) {
                finalValue = (int) (finalValue + (Float.valueOf(String.valueOf(GlobalVariables.selectedProductList.get(i01).getProduct().getVariants().get(0).getDiscountedPrice())) * Float.valueOf(
                        GlobalVariables.selectedProductList.get(i01).getNoOfItems())));
                // Both labels are rewritten on every pass, so after the loop they show the full
                // sum. The count label uses the last index plus one, giving "(1 item)" for one
                // entry and "(3 items)" for three.
                total_tv.setText(String.valueOf(finalValue));
                subTotal_tv.setText(String.valueOf(finalValue));
                if (i01 < 1) {
                    totalItems_tv.setText("(" + String.valueOf(i01 + 1) + " item)");
                } else {
                    totalItems_tv.setText("(" + String.valueOf(i01 + 1) + " items)");
                }
            }


            // Delivery is free only when the sum is strictly above the minimum: with a minimum of
            // 500, a sum of 500 pays the charge and 501 does not. The free-delivery note is shown
            // in both branches.
            if (finalValue > Integer.parseInt(GlobalVariables.service.getMinAmountForDeliveryCharges()))
            {
                DELIVERY_COST = 0;
                grantTotal_tv.setText(String.valueOf(finalValue));
                delivery_tv.setText("0");
                grandTotal = String.valueOf(finalValue);
                deliveryCharges_descptn_tv.setText("(Free Delivery above " + GlobalVariables.service.getMinAmountForDeliveryCharges() + ")");
            }
            else
            {
                // A charge of 40 on a sum of 450 shows 40 as the delivery cost and 490 as the
                // grand total, and stores "490" in grandTotal.
                DELIVERY_COST = Integer.parseInt(GlobalVariables.service.getDeliveryCharges());
                int final_delivery_cost = finalValue + DELIVERY_COST;
                delivery_tv.setText(String.valueOf(DELIVERY_COST));
                grantTotal_tv.setText(String.valueOf(final_delivery_cost));
                grandTotal = String.valueOf(final_delivery_cost); //calculating grand total here
                deliveryCharges_descptn_tv.setText("(Free Delivery above " + GlobalVariables.service.getMinAmountForDeliveryCharges() + ")");
            }

        }
    }

    /**
     * Fetches the server's schedule: "hour" is the server hour used for today's slots, and "now1"
     * to "now7" are yyyy-MM-dd dates that become the date spinner's entries. Only a "Success"
     * status fills the spinner, and errors are only logged.
     */
    private void getScheduleDate(final String msg) {
        AppConstants.logInfo(TAG, "getScheduleDate");

        String URL = AppConstants.BASE_URL + AppConstants.SHEDULE_DATE;

        AppConstants.logInfo(TAG, "callServiceShutdownWs url  " + URL);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse: " + response.toString());
                        AppConstants.logInfo(TAG, "callServiceShutdownWs RESPONSE  " + response);

                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            final int hour01 = response.optInt("hour");
                            final String now1 = response.optString("now1");
                            final String now2 = response.optString("now2");
                            final String now3 = response.optString("now3");
                            final String now4 = response.optString("now4");
                            final String now5 = response.optString("now5");
                            final String now6 = response.optString("now6");
                            final String now7 = response.optString("now7");

                            // Each date is reformatted to dd-MMM-yyyy, and an unparseable one adds
                            // an empty entry. The list is not cleared first, so each call appends
                            // seven more entries.
                            for (int i = 1; i <= 7; i++) {
                                String dates = response.optString("now" + i);
                                PraseDateToday(dates);
                                String todayDate = PraseDateToday(dates);
                                date_categories.add(todayDate);
                                Log.d(TAG, "onResponse: " + date_categories.toString());

                            }

                            Log.d(TAG, "onResponse: date_categories: " + date_categories);
                            final spinnerAdapter adapter = new spinnerAdapter(PlaceOrderActivity.this, R.layout.my_spinner_item, date_categories);
                            adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                            // hint item, selected initially
                            adapter.add("Delivery date");
                            deliveryDate_spiiner.setAdapter(adapter);
                            // Uses the same hint pattern as the time spinner: "Delivery date" is
                            // appended last and selected, and validate() rejects it.
                            deliveryDate_spiiner.setSelection(adapter.getCount());
                            deliveryDate_spiiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // Compares the chosen label with the device's current date in
                                    // the same dd-MMM-yyyy form. For today, a server hour below 17
                                    // builds the remaining slots; at 17 or later the time picker
                                    // is hidden and the method returns early, leaving
                                    // deliveryDate_s as it was. For any other day the slots are
                                    // rebuilt without the hour limit.
                                    delDateLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                    String delivery_date_slots = date_categories.get(position);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                    Date c = new Date();
                                    String date_s = sdf1.format(c);
                                    Log.d(TAG, "onItemSelected: delivery_date_slots: " + deliveryDate_s + " date_s " + date_s +
                                            " selecteDate: " + delivery_date_slots);
                                    if (delivery_date_slots.equals(date_s)) {
                                        if (hour01 < 17) {
                                            area_wise_available_slots(available_schedule_slot, true, hour01);
                                        } else {
                                            delivery_time_spinner.setVisibility(View.GONE);
                                            delTimeLayout.setVisibility(View.GONE);
                                            return;
                                        }
                                    } else {
                                        time_categories.clear();
                                        deliveryDate_s = parent.getSelectedItem().toString();
                                        area_wise_available_slots(available_schedule_slot, false, hour01);
                                    }

                                    // Converts the selected dd-MMM-yyyy label back to yyyy-MM-dd
                                    // for the request. Text that does not parse, such as the hint,
                                    // is only printed and deliveryDate_s keeps its earlier value.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = inputFormat.parse(parent.getSelectedItem().toString());
                                        deliveryDate_s = outputFormat.format(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    AppConstants.logInfo("PlaceOrderActivity", "SELECTD DATE  " + deliveryDate_s);

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                    delivery_time_spinner.setVisibility(View.GONE);
                                }
                            });

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));

            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);

        queue.add(jsonObjectRequest);
    }

    /**
     * Converts yyyy-MM-dd to dd-MMM-yyyy and returns "" if the text does not parse. Month names
     * follow the default locale, as does the format the date listener compares against, so both
     * produce the same text.
     */
    public String PraseDateToday(String date) {

        String output = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputformat = new SimpleDateFormat("dd-MMM-yyyy");
        Date result;

        try {
            result = df.parse(date);
            String todayDate = outputformat.format(result);
            Log.d(TAG, "PraseDateToday: todayDate: " + todayDate);
            output = todayDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Looks up the extra-message view on each call; with false it only writes grandTotal, prefixed
     * by a space, back into the grand-total label.
     */
    private void extraChargeOnOnlinePayment(boolean b) {
        Log.d(TAG, "extraChargeOnOnlinePayment: called");
        extra_dynamicMsg = findViewById(R.id.extra_dynamicMsg);

        if (b) {
            float paytm_percentage = 3;
            float charge = Float.valueOf(grandTotal);
            String percentage_charge = "" + charge * paytm_percentage / 100;
            Log.d(TAG, "extraChargeOnOnlinePayment: percentage charge: " + percentage_charge);

            extra_dynamicMsg.setVisibility(View.GONE);

            String totCharge = grandTotal;
            Log.d(TAG, "extraChargeOnOnlinePayment: totCharge: " + totCharge);
            float totChargeFinal = Float.parseFloat(totCharge) + Float.parseFloat(percentage_charge);
            grantTotal_tv.setText(" " + totChargeFinal);
        } else {
            grantTotal_tv.setText(" " + grandTotal);
        }


    }



    /**
     * Shows a centred dialog with no title that the user cannot cancel; msg fills the description
     * text. "Yes" places the order only when CommonUtilities reports a connection and otherwise
     * shows a snackbar; the dialog is dismissed in both cases.
     */
    private void showConfirmDialog(String msg) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.order_confirmation_ecom_dialog, null);
        TextView title_tv = view.findViewById(R.id.title_bar);
        TextView deliveryCharges_tv_dialog = view.findViewById(R.id.deliveryCharges_tv_dialog);
        TextView desc_tv = view.findViewById(R.id.dynamicMsg_tv);
        desc_tv.setText(msg);
        title_tv.setText("Confirm Order");
        TextView msgBody = view.findViewById(R.id.message_body);
        msgBody.setText("Are you sure you want to confirm your order");
        msgBody.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes after setContentView, so only width, height and
        // gravity are changed.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        TextView yes_tv = view.findViewById(R.id.yes);
        TextView no_tv = view.findViewById(R.id.no);
        yes_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (CommonUtilities.isOnline(PlaceOrderActivity.this)) {



                    getOrderJavatoGson();


                } else {
                    snackbarToast.setMessage(PlaceOrderActivity.this, parent_codl, "No Internet Connection");
                }


                dialog.dismiss();
            }
        });
        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches all dynamic messages for the given id and scans them case-insensitively: an entry
     * named like the first screen name fills the page text, and one named like the second fills
     * the dialog text. If several entries match, the last one wins, and the page text is set to ""
     * when none matches.
     */
    void getDynamicMessage(String screenName01, final String screeName02, final String cityId) {
        Log.d(TAG, "getDynamicMessage: called");
        String MAIN_URL = AppConstants.BASE_URL + AppConstants.GET_DYNAMIC_MESSAGE_ECOM + cityId;
        dialogProgress.showProgress(this);
        Log.d(TAG, "getDynamicMessage: " + MAIN_URL);
        final String finalScreenName = screenName01;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MAIN_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppConstants.logInfo(TAG, "getDynamicMessage " + response);
                        dialogProgress.dismissProgress();
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            JSONArray array = response.optJSONArray("data");
                            String responce = "";
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                String screenName = jsonObject.optString("screenName");
                                if (screenName.equalsIgnoreCase(finalScreenName)) {
                                    responce = jsonObject.optString("message");
                                } else if (screenName.equalsIgnoreCase(screeName02)) {
                                    placeOrderDynamicMsg_s = jsonObject.optString("message");
                                }
                            }

                            dynamicMsg_tv.setText(responce);
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            // A "Failure" status shows a snackbar through UtilsCheck; any other
                            // status leaves both texts unchanged.
                            UtilsCheck.showSnackBar(PlaceOrderActivity.this, parent_codl, "Dynamic Message Failed");
                        }
                    }
                }, new Response.ErrorListener() {
            //Create an error listener to handle errors appropriately.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        });
        //Add the request to the request queue.
        RequestQueue queue = Volley.newRequestQueue(this);

        queue.add(jsonObjectRequest);
    }

    void setjson () {

    }

    /**
     * Reads the "checksum" object from the create-order response and builds the Paytm parameter
     * map from it. A non-empty pendingAmount is added to TXN_AMOUNT exactly with BigDecimal:
     * "490.00" plus "10" gives "500.00". Any exception, including a missing checksum object or
     * non-numeric amounts, is logged, and the payment is then not started.
     */
    public void onPaytmStartTransaction(JSONObject checksumJson) {


        AppConstants.logInfo(TAG, "onPaytmStartTransaction: " + checksumJson);
        if (checksumJson != null){
            try {
                if (checksumJson.getString("status").equalsIgnoreCase("Success")) {
                    AppConstants.logInfo(TAG, "data: " + checksumJson.optJSONObject("data"));

                    JSONObject checksumResponce;
                    checksumResponce = checksumJson.optJSONObject("checksum");

                    String MID = checksumResponce.optString("MID");
                    String ORDER_ID = checksumResponce.optString("ORDER_ID");
                    String CUST_ID = checksumResponce.optString("CUST_ID");
                    String CHANNEL_ID = checksumResponce.optString("CHANNEL_ID");
                    String pendingAmount = checksumResponce.optString("pendingAmount");
                    String TXN_AMOUNT = checksumResponce.optString("TXN_AMOUNT");;
                    if (!pendingAmount.isEmpty()) {
                       TXN_AMOUNT =  new BigDecimal(TXN_AMOUNT).add(new BigDecimal(pendingAmount)).toPlainString();
                    }

                    String WEBSITE = checksumResponce.optString("WEBSITE");
                    String CALLBACK_URL = checksumResponce.optString("CALLBACK_URL");
                    String CHECKSUMHASH = checksumResponce.optString("CHECKSUMHASH");
                    String INDUSTRY_TYPE_ID = checksumResponce.optString("INDUSTRY_TYPE_ID");
                    HashMap<String, String> paramMap = new HashMap<>();

                    paramMap.put("MID", MID);
                    paramMap.put("ORDER_ID", ORDER_ID);
                    paramMap.put("CUST_ID", CUST_ID);
                    paramMap.put("CHANNEL_ID", CHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", TXN_AMOUNT);
                    paramMap.put("WEBSITE", WEBSITE);
                    paramMap.put("CALLBACK_URL", CALLBACK_URL);
                    paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                    paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
                    PaytmOrder paytmOrder = new PaytmOrder((HashMap<String, String>) paramMap);
                    // The order must be initialized before startPaymentTransaction, which reports
                    // back to this activity through its Paytm callbacks.
                    paytmPGService.initialize(paytmOrder, null);
                    paytmPGService.startPaymentTransaction(this, true, true, PlaceOrderActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "onPaytmStartTransaction: " + e.getMessage());
            }
        }
    }

    /**
     * Shows progress and forwards only a TXN_FAILURE status to the server; other statuses are not
     * forwarded.
     */
    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        String status = inResponse.getString("STATUS");
        dialogProgress.showProgress(this);
        if (status.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(inResponse);
        }
    }

    /**
     * Forwards a TXN_SUCCESS or TXN_FAILURE bundle to the server; any other STATUS value is not
     * forwarded.
     */
    @Override
    public void onTransactionResponse(Bundle inResponse) {
        dialogProgress.showProgress(this);
        Log.d("bundleRES", inResponse.toString());
        String status = inResponse.getString("STATUS");
        if (status.equalsIgnoreCase("TXN_SUCCESS")) {
            paytmTxnStatus(inResponse);
        }
        if (status.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(inResponse);
        }
    }

    /**
     * Copies the Paytm result bundle into a PaytmResponse, with the bank, gateway, mode and date
     * fields set to "NA" on failure, and posts it with fromServices "true". If the server answers
     * "Success", a paid transaction clears the cart and opens the status screen with
     * orderResponce; a failed one cancels the order by salesId.
     */
    private void paytmTxnStatus(Bundle inResponse) {
        Log.d(TAG, "paytmTxnStatus: responce: " + inResponse.toString());
        final PaytmResponse paytmResponse = new PaytmResponse();
        paytmResponse.setPaytmStatus(inResponse.getString("STATUS"));
        if (paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_FAILURE")) {
            paytmResponse.setPaytmBankName("NA");
            paytmResponse.setPaytmBankTxnId("NA");
            paytmResponse.setPaytm_gatewayName("NA");
            paytmResponse.setPaytmPaymentMode("NA");
            paytmResponse.setPaytmTxnDate("NA");
            paytmResponse.setPaytmChecksum(inResponse.getString("CHECKSUMHASH"));
            paytmResponse.setPaytmOrderId(inResponse.getString("ORDERID"));
            paytmResponse.setPaytmTxnAmount(inResponse.getString("TXNAMOUNT"));
            paytmResponse.setPaytmTxnId(inResponse.getString("TXNID"));
            paytmResponse.setPaytmResponseCode(inResponse.getString("RESPCODE"));
            paytmResponse.setPaytmResponseMsg(inResponse.getString("RESPMSG"));
            paytmResponse.setPaytmCurrency(inResponse.getString("CURRENCY"));

        } else {
            paytmResponse.setPaytmBankName(inResponse.getString("BANKNAME"));
            paytmResponse.setPaytmBankTxnId(inResponse.getString("BANKTXNID"));
            paytmResponse.setPaytmChecksum(inResponse.getString("CHECKSUMHASH"));
            paytmResponse.setPaytmCurrency(inResponse.getString("CURRENCY"));
            paytmResponse.setPaytm_gatewayName(inResponse.getString("GATEWAYNAME"));
            paytmResponse.setPaytmOrderId(inResponse.getString("ORDERID"));
            paytmResponse.setPaytmPaymentMode(inResponse.getString("PAYMENTMODE"));
            paytmResponse.setPaytmResponseCode(inResponse.getString("RESPCODE"));
            paytmResponse.setPaytmResponseMsg(inResponse.getString("RESPMSG"));
            paytmResponse.setPaytmTxnAmount(inResponse.getString("TXNAMOUNT"));
            paytmResponse.setPaytmTxnDate(inResponse.getString("TXNDATE"));
            paytmResponse.setPaytmTxnId(inResponse.getString("TXNID"));
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.PAYTM_TXN_STATUS;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: paytmTxnStatus: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // If the server status is not "Success", nothing more happens here.
                            if (obj.optString("status").equalsIgnoreCase("Success")) {

                                if (paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_SUCCESS")) {
                                    GlobalVariables.selectedProductList.clear();
                                    Intent intent = new Intent(PlaceOrderActivity.this, OrderStatusEcomActivity.class);
                                    intent.putExtra("orderStatus", orderResponce);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    dialogProgress.dismissProgress();
                                    startActivity(intent);
                                } else {
                                    callCancelOrder(salesId, "Cancelled");
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogProgress.dismissProgress();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bankName", paytmResponse.getPaytmBankName());
                params.put("bankTxnId", paytmResponse.getPaytmTxnId());
                params.put("checksum", paytmResponse.getPaytmChecksum());
                params.put("currency", paytmResponse.getPaytmCurrency());
                params.put("gatewayName", paytmResponse.getPaytm_gatewayName());
                params.put("orderId", paytmResponse.getPaytmOrderId());
                params.put("paymentMode", paytmResponse.getPaytmPaymentMode());
                params.put("responseCode", paytmResponse.getPaytmResponseCode());
                params.put("responseMsg", paytmResponse.getPaytmResponseMsg());
                params.put("status", paytmResponse.getPaytmStatus());
                params.put("txnAmount", paytmResponse.getPaytmTxnAmount());
                params.put("txnDate", paytmResponse.getPaytmTxnDate());
                params.put("txnId", paytmResponse.getPaytmTxnId());
                params.put("fromServices", "true");
                Log.d("params", params.toString());

                return params;
            }
        };

        queue.add(jsonObjectRequest);

    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {

        Log.e("checksum ", " ui fail respon  " + inErrorMessage);
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_SHORT).show();
    }



    /**
     * Plain holder that Gson turns into the orderItems JSON. Gson names JSON keys after the
     * fields, so renaming a field changes what the server receives.
     */
    class OrderItems {

        String actualPrice = "";

        String discountedPrice = "";

        String name = "";

        String quantity = "";

        String units = "";

        String onOffer = "";

        String productId = "";

        public OrderItems(String actualPrice, String discountedPrice, String name, String quantity, String units, String onOffer, String productId) {
            this.actualPrice = actualPrice;
            this.discountedPrice = discountedPrice;
            this.name = name;
            this.quantity = quantity;
            this.units = units;
            this.onOffer = onOffer;
            this.productId = productId;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public String getDiscountedPrice() {
            return discountedPrice;
        }

        public String getName() {
            return name;
        }

        public String getOnOffer() {
            return onOffer;
        }

        public String getProductId() {
            return productId;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getUnits() {
            return units;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public void setDiscountedPrice(String discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnOffer(String onOffer) {
            this.onOffer = onOffer;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setUnits(String units) {
            this.units = units;
        }

        @Override
        public String toString() {
            return "OrderItems{" +
                    "actualPrice='" + actualPrice + '\'' +
                    ", discountedPrice='" + discountedPrice + '\'' +
                    ", name='" + name + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", units='" + units + '\'' +
                    ", onOffer='" + onOffer + '\'' +
                    ", productId='" + productId + '\'' +
                    '}';
        }
    }

  /**
   * Handles only a ServerError that has a body. The body is decoded using the charset from the
   * response headers, falling back to utf-8, and then logged as a quoted, escaped JSON string. Any
   * other error is left to the caller's own log line.
   */
  public void onerrorResponse(VolleyError error){
      NetworkResponse networkResponse = error.networkResponse;
      if (error instanceof ServerError && networkResponse != null) {
          try {
              String result = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
              // The JSONObject is built only to check that the body is JSON; a body that is not
              // JSON goes to the JSONException branch and is not logged.
              new JSONObject(result);
              Gson gson = new GsonBuilder().setPrettyPrinting().create();

              String json = gson.toJson(result);
              Log.d(TAG, "onerrorResponse: obj: " + json);
          } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
  }
}
