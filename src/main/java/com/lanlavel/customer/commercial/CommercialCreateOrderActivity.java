/*
 * Screen for placing a commercial water-can order. onCreate takes a CommercialCustomer extra,
 * which sets the starting can count, the unit price and the total. It then fetches seven schedule
 * dates that fill the date spinner, and picking a date refills the time-slot spinner. The plus and
 * minus handlers change the count through updateTotals. The proceed button runs validate and then
 * a confirmation dialog, whose yes button calls createOrder; on success, a dialog sends the user
 * on to the user-details screen. Listeners write fields such as orderCanCount, paymentType,
 * deliverySlot and selectedDate, and getParams reads them later, when the request body is built.
 * onPaytmStartTransaction separately turns a server JSON reply into a payment order.
 */
package com.lanlavel.customer.commercial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.instamojo.android.Instamojo;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.adapter.spinnerDateAdapter;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.models.CommercialCustomer;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Instamojo and Paytm callback interfaces so that this activity can be passed as
 * the callback, as onPaytmStartTransaction does when it starts a transaction.
 */
public class CommercialCreateOrderActivity extends AppCompatActivity implements Instamojo.InstamojoPaymentCallback, PaytmPaymentTransactionCallback {
    private TextView canCountText, totalPriceText, unitPriceText, costOfWaterText, addressTypeText;
    private Switch canSwitch;
    private LinearLayout newCansRequiredLayout, extraEmptyCanLayout, deliveryDateLayout, deliveryTimeLayout;
    private TextView emptyCanChargeText, extraEmptyCanChargeText, proceedOrderText;
    private Spinner deliveryDateSpinner, deliveryTimeSpinner;
    private DialogProgress progressDialog;
    CheckInternetConnection connectionChecker = new CheckInternetConnection();
    private CommercialCustomer customer;
    /**
     * orderCanCount starts at 2 but is replaced by the customer's minimum order when extras
     * arrive. totalPrice is always recomputed as canPrice times orderCanCount and is never kept as
     * a running sum.
     */
    int orderCanCount = 2, canPrice, totalPrice = 0;
    private RadioButton codRadio, onlineRadio;
    /**
     * minimumOrder is kept as text and parsed with Integer.parseInt wherever it is compared.
     * paymentType is set to "ONLINE" in init, changed by the radio listener, and rewritten to
     * "PAYTM" inside getParams.
     */
    private String orderType, minimumOrder="10", brandType = "nonisi", deliverySlot = "", paymentType = "", clientId="";
    /**
     * Receives seven formatted dates per successful schedule reply, then the "Delivery date" hint
     * entry.
     */
    List<String> dateOptions = null;
    private ScrollView scrollView;
    private String selectedDate = "";
    private String areaId = "";
    /**
     * Each field holds a dd-MMM-yyyy string written by the matching PraseDate method. If parsing
     * fails, the field keeps its earlier value, which is null the first time.
     */
    private String dateToday = null, dateTomorrow = null, dateAfterTomorrow = null, dateOption4 = null,
            dateOption5 = null, dateOption6 = null, dateOption7 = null;
    /**
     * Hour value from the schedule reply, passed on to area_wise_available_slots.
     */
    private int currentHour;
    private PaytmPGService paytmService;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_create_order);
        Log.d("CommercialCreateOrderAc", "onCreate: called");
        // init must run before toggleCanLayout, because it looks up canSwitch, which
        // toggleCanLayout attaches its listener to.
        init();
        toggleCanLayout();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            customer = (CommercialCustomer) intent.getSerializableExtra("CommercialCustomer");
            Log.d("CommercialCreateOrderAc", "onCreate: comCustomer: " + customer.toString());
            minimumOrder = customer.getMinimumOrder();
            // With minimumOrder "10" and a can price of "35", the screen opens at 10 cans and a
            // total of 350. A non-numeric value from the customer would throw
            // NumberFormatException here.
            orderCanCount = Integer.parseInt(minimumOrder);
            clientId = customer.getClientId();
            canPrice = Integer.parseInt(customer.getCanPrice());
            canCountText.setText(String.valueOf(orderCanCount));
            unitPriceText.setText(String.valueOf(canPrice));
            // Gives both the total and the cost-of-water views the same starting value.
            // updateTotals keeps them equal afterwards.
            totalPrice = canPrice * orderCanCount;
            Log.d("CommercialCreateOrderAc", "init:totalPrice_s:  " + totalPrice);
            totalPriceText.setText(String.valueOf(totalPrice));
            costOfWaterText.setText(String.valueOf(totalPrice));
            addressTypeText.setText(customer.getLocation() + " " + customer.getCity());
        }
        setValues();
        // The schedule request runs only when a connection is found. Otherwise a yellow snackbar
        // is shown and the date spinner gets no adapter, so validate's date check fails until the
        // screen is opened again.
        if (CheckInternetConnection.isConnected(this))
            loadScheduleDates();
        else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please check your internet connection", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }
        // Because orderType is "Commercial", validate never enters its "Schedule" branch.
        orderType = "Commercial";
    }

    private void init() {
        canCountText = findViewById(R.id.can);
        totalPriceText = findViewById(R.id.total_price);
        canSwitch = findViewById(R.id.canSwitch);
        unitPriceText = findViewById(R.id.unit_price);
        costOfWaterText = findViewById(R.id.cost_of_water);
        newCansRequiredLayout = findViewById(R.id.new_cans_required_layout);
        emptyCanChargeText = findViewById(R.id.emptyCanCharge);
        extraEmptyCanLayout = findViewById(R.id.extra_empty_can_linear_layout);
        extraEmptyCanChargeText = findViewById(R.id.extra_empty_can_charge_view);
        addressTypeText = findViewById(R.id.address_type);
        scrollView = findViewById(R.id.createOrderScrollView);
        deliveryDateSpinner = findViewById(R.id.delivery_date);
        dateOptions = new ArrayList<>();
        deliveryDateLayout = findViewById(R.id.delDateLayout);
        deliveryTimeSpinner = findViewById(R.id.subscribe_delivery_time);
        deliveryTimeLayout = findViewById(R.id.delTimeLayout);
        // timeSlots is created here, before any date listener can clear it or add to it.
        timeSlots = new ArrayList<>();
        proceedOrderText = findViewById(R.id.proceed_order);
        codRadio = findViewById(R.id.cod);
        onlineRadio = findViewById(R.id.online);
        // Anything thrown by getvalues is printed and ignored, so validate still runs. The
        // confirmation dialog opens only when validate returns true.
        proceedOrderText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    getvalues();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (validate()) {
                    showConfirmDialog();
                }
            }
        });
        final RadioGroup paymentRadio = findViewById(R.id.paymentGroup);
        Typeface faceLight = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Light.ttf");
        onlineRadio.setTypeface(faceLight);
        codRadio.setTypeface(faceLight);
        paymentRadio.check(paymentRadio.getId());
        // paymentType defaults to "ONLINE" whatever the radio group shows, until the user checks a
        // button.
        paymentType = "ONLINE";
        // Maps the checked button id to a payment type. Any other id leaves paymentType unchanged.
        paymentRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButtons = radioGroup.findViewById(i);
                switch (i) {
                    case R.id.cod:
                        paymentType = "COD";
                        break;
                    case R.id.online:
                        paymentType = "ONLINE";
                        break;
                }
            }
        });
    }

    public void getvalues() {

    }

    @Override
    public void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String status) {
    }

    @Override
    public void onInitiatePaymentFailure(String paymentFailure) {
    }

    @Override
    public void onPaymentCancelled() {
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
    }

    @Override
    public void networkNotAvailable() {
    }

    @Override
    public void onErrorLoadingWebPage(int iError, String strDescription, String strFailingUrl) {
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
    }

    @Override
    public void onBackPressedCancelTransaction() {
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, each with its own snackbar.
     * Only a paymentType of COD can get past the payment checks to the date and slot checks, and
     * only then can it return true.
     */
    private boolean validate() {
        // Example: with a minimum of 10, a count of 9 is rejected here. decreaseOrderCan already
        // stops at the minimum, so this check only catches counts set some other way.
        if (orderCanCount < Integer.parseInt(minimumOrder)) {
            Snackbar.make(findViewById(android.R.id.content), "Please order more than one cans", Snackbar.LENGTH_LONG).show();
            return false;
        } else {
            if (orderType.equalsIgnoreCase("Schedule")) {
                if (deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
                    deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                    deliveryDateLayout.invalidate();
                    return false;
                } else {
                    // String.equalsIgnoreCase(null) returns false, so the empty string and the
                    // hint text are the tests that actually match here.
                    if (!slotsUnavailable && (deliverySlot.equalsIgnoreCase("") || deliverySlot.equalsIgnoreCase("Available slots") || deliverySlot.equalsIgnoreCase(null))) {
                        Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG).show();
                        deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                        return false;
                    } else if (slotsUnavailable) {
                        showInfoDialog("Available Slots", "Delivery slots not available today, Please select another date");
                        return false;
                    }
                }
            }
            if (paymentType.equalsIgnoreCase("")) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                Snackbar.make(findViewById(android.R.id.content), "Please select the payment method", Snackbar.LENGTH_LONG).show();
                return false;
            }

            else if (paymentType.equalsIgnoreCase("Online")) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                Snackbar.make(findViewById(android.R.id.content), "Please select the payment method", Snackbar.LENGTH_LONG).show();
                return false;
            } else if (deliveryDateSpinner.getSelectedItem() == null || deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
                return false;
            } else if (deliveryTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("Available slots")) {
                Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
    }

    /**
     * Parses the server's yyyy-MM-dd text and formats it as dd-MMM-yyyy in the default locale,
     * storing the result in dateAfterTomorrow and returning it. An empty or malformed input throws
     * ParseException, which is printed, and the field keeps its previous value.
     */
    public String PraseDateAfter_tomorrow(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(date);
            dateAfterTomorrow = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateAfterTomorrow;
    }

    /**
     * Same conversion as PraseDateAfter_tomorrow, for the fourth date, stored in dateOption4.
     */
    public String PraseDateNow4(String date4) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(date4);
            dateOption4 = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption4;
    }

    /**
     * Same conversion, for the fifth date, stored in dateOption5.
     */
    public String PraseDateNow5(String date5) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(date5);
            dateOption5 = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption5;
    }

    /**
     * Same conversion, for the sixth date, stored in dateOption6.
     */
    public String PraseDateNow6(String date6) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(date6);
            dateOption6 = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption6;
    }

    /**
     * Same conversion, for the seventh date, stored in dateOption7.
     */
    public String PraseDateNow7(String date7) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(date7);
            dateOption7 = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption7;
    }

    /**
     * Same conversion, for today's date, stored in dateToday.
     */
    public String PraseDateToday(String todayDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(todayDate);
            dateToday = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToday;
    }

    /**
     * Same conversion, for tomorrow's date, stored in dateTomorrow.
     */
    public String PraseDateTomorrow(String datetomorrow) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date stringDate = inputFormat.parse(datetomorrow);
            dateTomorrow = outputFormat.format(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTomorrow;
    }

    /**
     * Moves down only while the count is above the minimum, so with a minimum of 10 a tap at 10
     * does nothing. updateTotals also rewrites the count text.
     */
    public void decreaseOrderCan(View view) {
        if (orderCanCount > Integer.parseInt(minimumOrder)) {
            orderCanCount--;
            updateTotals(orderCanCount);
        }
    }

    /**
     * Has no upper limit. Each tap adds one can and recomputes the total, for example from 10 to
     * 11 cans at 35 each, giving 385.
     */
    public void increaseOrderCan(View view) {
        orderCanCount++;
        showCanCount(orderCanCount);
        updateTotals(orderCanCount);
    }

    /**
     * Both flags are reset to false on every date selection. validate reads slotsUnavailable to
     * choose between the slot snackbar and the info dialog.
     */
    private boolean slotsChecked = false;
    private boolean slotsUnavailable = false;
    List<String> timeSlots = null;

    // Fills the time spinner with the fixed delivery slots plus a hint entry
    private void area_wise_available_slots(String areaId, boolean scheduled, int currentHour) {
        Log.d("CommercialCreateOrderAc", "area_wise_available_slots: called");
        // Relies on the date listener clearing timeSlots first. Without that, each date change
        // would append three more copies of the slots.
        timeSlots.add("9AM to 1PM ");
        timeSlots.add("1PM to 5PM ");
        timeSlots.add("5PM to 9PM ");
        deliveryTimeSpinner.setVisibility(View.VISIBLE);
        deliveryTimeLayout.setVisibility(View.VISIBLE);
        Log.d("CommercialCreateOrderAc", "area_wise_available_slots: time_categories: "+timeSlots.toString());
        spinnerDateAdapter adapter = new spinnerDateAdapter(this, R.layout.my_spinner_item, timeSlots);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        // The hint entry is added after the real slots, and validate and the time listener compare
        // against it or work around its position.
        adapter.add("Available slots");
        deliveryTimeSpinner.setAdapter(adapter);
        deliveryTimeSpinner.setSelection(adapter.getCount());
    }

    /**
     * Only attaches a listener. Turning the switch on shows the new-can views and resets the extra
     * empty-can charge text to "0"; turning it off hides them. Neither state changes the order
     * totals.
     */
    private void toggleCanLayout() {
        Log.d("CommercialCreateOrderAc", "showAndHideBuyCansLayout: called");
        canSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newCansRequiredLayout.setVisibility(View.VISIBLE);
                    emptyCanChargeText.setVisibility(View.VISIBLE);
                    extraEmptyCanLayout.setVisibility(View.VISIBLE);
                    extraEmptyCanChargeText.setText("0");
                } else {
                    newCansRequiredLayout.setVisibility(View.GONE);
                    emptyCanChargeText.setVisibility(View.GONE);
                    extraEmptyCanLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a modal confirmation that cannot be dismissed by back or outside touch. Yes posts the
     * order through createOrder and then closes the dialog; No only closes it.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("WrongConstant") LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.order_confirmation_dialog, null);
        TextView windowTitle = view.findViewById(R.id.title_bar);
        windowTitle.setText("Confirm Order");
        TextView message = view.findViewById(R.id.message_body);
        message.setText("Are you sure you want to confirm your order");
        message.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(view);
        // Copies the window's existing attributes so that only size and gravity are overridden,
        // and the other defaults stay in place.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        // The animation style is set by changing the window's current attributes directly, after
        // setAttributes has already been applied.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        TextView yes = view.findViewById(R.id.yes);
        TextView no = view.findViewById(R.id.no);
        yes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                createOrder(clientId);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    void setValues() {
        Log.d("CommercialCreateOrderAc", "setValues: called");
    }

    /**
     * Recomputes from scratch: 35 per can times 12 cans gives 420. Both total views and the count
     * view are updated, and getParams reads the total back from totalPriceText.
     */
    private void updateTotals(int orderCanCount) {
        totalPrice = canPrice * orderCanCount;
        costOfWaterText.setText(String.valueOf(totalPrice));
        canCountText.setText(String.valueOf(orderCanCount));
        totalPriceText.setText(String.valueOf(totalPrice));
    }

    private void showCanCount(int count) {
        canCountText.setText("" + count);
    }

    /**
     * Posts the order as form parameters built in getParams. The progress dialog shown here is
     * dismissed on an error, or on any reply.
     */
    private void createOrder(final String clientId) {
        progressDialog = new DialogProgress();
        progressDialog.showProgress(this);
        AppConstants.logInfo("CommercialCreateOrderAc", "callCreateOpenOrderWs PARAMS  ");
        // The endpoint is the base URL followed by "v1/createOrder".
        final String url = AppConstants.BASE_URL + "v1/createOrder";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo("CommercialCreateOrderAc", "CREATE ORDER RESPONSE " + response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // The dialog is dismissed as soon as the reply parses as JSON, before any
                    // status is checked, so all three status branches leave it closed.
                    progressDialog.dismissProgress();
                    if (obj.optString("status").equalsIgnoreCase("Success")) {
                        obj.optString("salesId");
                        showOrderPlacedAlert();
                        // getJSONObject and getString throw if SalesOrder or order_id is missing.
                        // The catch below then swallows the error, after the alert is shown.
                        AppConstants.logInfo("CommercialCreateOrderAc", "WATERCO ID  " + obj.getJSONObject("SalesOrder").getString("order_id"));
                        obj.optString("datetime");
                    } else if (obj.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // obj is null only when the JSONObject constructor itself failed, which is the
                    // one case where the dismissal above was never reached.
                    if (obj == null) {
                        progressDialog.dismissProgress();
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the dialog and log; no message is shown to
                // the user.
                progressDialog.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                java.util.Map<String, String> params = new HashMap<>();
                params.put("waterType", customer.getWaterTyper().trim());
                params.put("dynamicMessageStatus", "");
                params.put("brandType", brandType.trim());
                params.put("driverId", "");
                params.put("driverName", "");
                params.put("driverMobileNo", "");
                String canPriceString = String.valueOf(canPrice).trim();
                params.put("noofcans", String.valueOf(orderCanCount).trim());
                params.put("unitPrice", canPriceString);
                AppConstants.logInfo("CommercialCreateOrderAc", "CREATE ORDER TOTAL PRICE" + totalPriceText.getText().toString());
                // The total is sent as the text shown in totalPriceText, which updateTotals keeps
                // equal to canPrice times orderCanCount.
                params.put("totalPrice", totalPriceText.getText().toString().trim());
                params.put("orderType", orderType.trim());
                params.put("customerAddress", customer.getLocation().trim());
                params.put("customerMobileNumber", PreferencesManager.getInstance(CommercialCreateOrderActivity.this).getMOBILE_NUMBER().trim());
                params.put("status", "NewOrder");
                params.put("customerId", customer.getCustomerID().trim());
                params.put("customerName", customer.getName().trim());
                params.put("emptyCan", "0");
                params.put("lattitude", "17.39503741");
                params.put("longitude", "78.41688003");
                params.put("companyName", "companyName");
                params.put("clientId", clientId);
                // This rewrites the field itself, not just the sent value, so after one request
                // paymentType stays "PAYTM" for any later request.
                if (paymentType.equalsIgnoreCase("ONLINE"))
                    paymentType = "PAYTM";
                params.put("paymentType", paymentType.trim());
                params.put("fcmId", PreferencesManager.getInstance(getApplicationContext()).getFCM_ID().trim());
                params.put("secondLevelAddress", customer.getCity().trim());
                params.put("referalCode", "");
                // Joins the slot text, which ends in a space, directly to the yyyy-MM-dd date from
                // the date listener. With no slot chosen, only the date is sent.
                params.put("subscribeDeliveryTime", deliverySlot+selectedDate);
                params.put("claimPointStatus", "no");
                params.put("miscellaneousPrice", "");
                params.put("promocodeApplied", "false");
                params.put("referalCodeStatus", "false");
                params.put("deviceName", "Android");
                params.put("basePrice", "");
                params.put("pendingAmount", "0");
                params.put("subLocality", "");
                AppConstants.logInfo("CommercialCreateOrderAc", "CREATE ORDER PARAMS  " + params);
                String str = params.toString();
                // Joining a single-element collection gives back the same map text, so the
                // separator is never actually inserted.
                String separator = System.getProperty("line.separator");
                separator.getClass();
                Log.d("CommercialCreateOrderAc", "getParams: CREATE ORDER PARAMS" + TextUtils.join(separator, Collections.singleton(str)));
                return params;
            }
        };
        // Each order builds a new request queue, rather than sharing one with loadScheduleDates.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
        // Replaces the default retry policy with an initial timeout of zero, while keeping
        // Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Acts only on a non-null reply whose status is "Success". It copies nine fields from
     * "paytmdetails" into the order map and starts the SDK transaction, whose results come back
     * through this activity's callback methods. A missing "status" or "paytmdetails" key, or a
     * non-numeric amount, throws; the outer catch prints the error and no transaction starts.
     */
    public void onPaytmStartTransaction(JSONObject object) {
        try {
            if (object != null) {
                if (object.getString("status").equalsIgnoreCase("Success")) {
                    JSONObject paytmObj = object.getJSONObject("paytmdetails");
                    String mid = paytmObj.optString("MID");
                    String orderId = paytmObj.optString("ORDER_ID");
                    String custId = paytmObj.optString("CUST_ID");
                    String channelId = paytmObj.optString("CHANNEL_ID");
                    String pendingAmount = paytmObj.optString("pendingAmount");
                    String txnAmount = paytmObj.optString("TXN_AMOUNT");
                    // Both values are Strings, so they are parsed as decimals and summed.
                    if (!pendingAmount.isEmpty()) {
                        // Example: a TXN_AMOUNT of "150.00" and a pendingAmount of "20" give
                        // "170.00", since BigDecimal addition keeps the larger scale. An empty
                        // pendingAmount leaves TXN_AMOUNT untouched.
                        txnAmount = new BigDecimal(txnAmount).add(new BigDecimal(pendingAmount)).toPlainString();
                    }
                    String website = paytmObj.optString("WEBSITE");
                    String callbackUrl = paytmObj.optString("CALLBACK_URL");
                    String chechsum = paytmObj.optString("CHECKSUMHASH");
                    String indtype = paytmObj.optString("INDUSTRY_TYPE_ID");
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("MID", mid);
                    paramMap.put("ORDER_ID", orderId);
                    paramMap.put("CUST_ID", custId);
                    paramMap.put("CHANNEL_ID", channelId);
                    paramMap.put("TXN_AMOUNT", txnAmount);
                    paramMap.put("WEBSITE", website);
                    paramMap.put("CALLBACK_URL", callbackUrl);
                    paramMap.put("CHECKSUMHASH", chechsum);
                    paramMap.put("INDUSTRY_TYPE_ID", indtype);
                    PaytmOrder Order = new PaytmOrder(paramMap);
                    // The order map is passed to initialize together with a null second argument;
                    // startPaymentTransaction is then called with this activity as both context
                    // and callback.
                    paytmService.initialize(Order, null);
                    paytmService.startPaymentTransaction(this, true, true,
                            this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after a successful order. Done is the only button, and it leaves this screen for the
     * user-details screen.
     */
    public void showOrderPlacedAlert() {
        Log.d("CommercialCreateOrderAc", "showOrderPlacedAlert: called");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you");
        builder.setMessage("Your Order is Placed");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CommercialCreateOrderActivity.this, CommercialUserDetailsActivity.class);
                // Clearing the task means that Back from the details screen cannot return to this
                // finished order form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dialog.dismiss();
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Sends a GET to the schedule endpoint. On a "Success" reply it fills the date spinner and
     * attaches its listener. The time spinner's listener is attached whatever the status is.
     */
    private void loadScheduleDates() {
        AppConstants.logInfo("CommercialCreateOrderAc", "callServiceShutdownWs PARAMS  ");
        final String url = AppConstants.BASE_URL + AppConstants.SHEDULE_DATE;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CommercialCreateOrderAc", "onResponse: " + response.toString());
                        AppConstants.logInfo("CommercialCreateOrderAc", "callServiceShutdownWs RESPONSE  " + response);
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            // optInt and optString return 0 and an empty string for missing keys.
                            // An empty string then fails to parse, and the matching date field
                            // keeps its earlier value.
                            currentHour = response.optInt("hour");
                            String today = response.optString("now1");
                            String tomorrow = response.optString("now2");
                            String next1 = response.optString("now3");
                            String next2 = response.optString("now4");
                            String next3 = response.optString("now5");
                            String next4 = response.optString("now6");
                            String next5 = response.optString("now7");
                            PraseDateToday(today);
                            PraseDateTomorrow(tomorrow);
                            PraseDateAfter_tomorrow(next1);
                            PraseDateNow4(next2);
                            PraseDateNow5(next3);
                            PraseDateNow6(next4);
                            PraseDateNow7(next5);
                            // Adds whatever the seven fields hold, so a date that failed to parse
                            // on the first load appears as null.
                            dateOptions.add(dateToday);
                            dateOptions.add(dateTomorrow);
                            dateOptions.add(dateAfterTomorrow);
                            dateOptions.add(dateOption4);
                            dateOptions.add(dateOption5);
                            dateOptions.add(dateOption6);
                            dateOptions.add(dateOption7);
                            spinnerAdapter adapter = new spinnerAdapter(CommercialCreateOrderActivity.this, R.layout.my_spinner_item, dateOptions);
                            adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                            // The hint is appended after the seven dates, and validate treats
                            // "Delivery date" as nothing selected.
                            adapter.add("Delivery date");
                            deliveryDateSpinner.setAdapter(adapter);
                            deliveryDateSpinner.setSelection(adapter.getCount());
                            deliveryDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Restores the normal border that validate may have replaced
                                    // with the error border.
                                    deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                    slotsChecked = false;
                                    slotsUnavailable = false;
                                    // Clears the old slots so that area_wise_available_slots
                                    // starts from an empty list each time.
                                    timeSlots.clear();
                                    // The raw item text is stored first. If the hint is selected,
                                    // the dd-MMM-yyyy parse fails and selectedDate keeps the text
                                    // "Delivery date". Otherwise it is rewritten as yyyy-MM-dd for
                                    // the request.
                                    selectedDate = adapterView.getSelectedItem().toString();
                                    SimpleDateFormat oldDate = new SimpleDateFormat("dd-MMM-yyyy");
                                    SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date setDate = oldDate.parse(adapterView.getSelectedItem().toString());
                                        selectedDate = newDate.format(setDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    AppConstants.logInfo("CommercialCreateOrderAc", "SELECTD DATE    " + selectedDate);
                                    areaId = "3";
                                    area_wise_available_slots(areaId, slotsChecked, currentHour);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                    // Hides the whole time-slot section when the date spinner
                                    // reports no selection.
                                    deliveryTimeSpinner.setVisibility(View.GONE);
                                    deliveryTimeLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Attached outside the status check, so it is set even when the date
                        // spinner got no adapter.
                        deliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                // deliverySlot is updated only when position is below
                                // timeSlots.size(). Any other position keeps the previously chosen
                                // slot.
                                for (int i = 0; i < timeSlots.size(); i++) {
                                    if (position == i) {
                                        deliverySlot = adapterView.getSelectedItem().toString();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged. The date spinner stays empty, and validate keeps failing
                // on the date.
                Log.d("Error.Response", String.valueOf(error));
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Modal message dialog with a title, a body and an OK button that only closes it. validate
     * uses it when slotsUnavailable is set.
     */
    private void showInfoDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("WrongConstant") LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.unlock_dialog, null);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextSize(15);
        TextView dialogBodyText = view.findViewById(R.id.dialogBody);
        dialogBodyText.setText(message);
        dialogBodyText.setTextSize(15);
        dialogBodyText.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // With cancelable off, only the OK button can close this dialog.
        dialog.setCancelable(false);
        dialog.show();
        TextView okText = view.findViewById(R.id.ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
