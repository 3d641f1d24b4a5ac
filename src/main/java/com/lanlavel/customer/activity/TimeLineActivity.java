/*
 * Shows one order's details and delivery timeline, and lets the customer dial the driver or ask
 * for the order to be cancelled. onCreate reads the order time and location from the launching
 * intent and seeds the timeline with an "Order placed" entry. It then fires a GET for the order
 * status and a POST for a location-based message. The status response fills the price, payment and
 * driver views and stores the status in preferences. updateTimeline then appends entries for that
 * status, and the RecyclerView adapter is rebuilt over the shared timeLineModels list. Cancelling
 * goes through a confirmation dialog, then a POST; on success a second dialog sends the user back
 * to a dashboard.
 */
package com.lanlavel.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.TimeLineAdapter;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.OrderStatus;
import com.lanlavel.customer.utils.Orientation;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.utils.TimeLineModel;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intent extras read by the shown code are orderTime, lat, lng, EXTRA_ORIENTATION,
 * EXTRA_WITH_LINE_PADDING and "from", plus several other strings in onCreate. All views are looked
 * up once in init and later filled from the order status response.
 */
public class TimeLineActivity extends AppCompatActivity {
    private static String TAG = TimeLineActivity.class.getSimpleName();
    private double longitude;
    private TextView peakPriceView, cancelEditOrderView;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView priceOfWaterView, priceOfWaterOfferView, pendingPaymentsView, paymentMethodView, orderIdView;
    private TextView appliedPromoCodeView, surchargePriceView, emptyCanPriceView, pointAmountRemovedView;
    private TextView claimedPointsView;
    private LinearLayout surchargeLayout, emptyCanLayout, pendingPaymentsLayout, waterActualChargeLayout;
    private LinearLayout callLayout, claimPointsLayout, appliedPromocodeLayout;
    private SnackbarToast snackbarToast;
    private CoordinatorLayout rootLayout;
    /**
     * Raw promocodeValue string from the latest status response, shown with a "₹-" prefix.
     */
    private String promoCodeValue;
    private TextView onlineChargesStripView;
    Button backButton, menuButton;
    TextView titleView;
    /**
     * Status string as written to and read back from PreferencesManager in the status response;
     * updateTimeline branches on it. Stays null until a response with a non-empty orderStatus
     * array has been handled.
     */
    String orderStatus;
    /**
     * Instance of the connectivity helper; onCreate uses its static isConnected instead.
     */
    CheckInternetConnection cd = new CheckInternetConnection();
    String networkErrorMessage = "Please enable your network connetion.";
    TextView currentDriverNameView, mobileNumberView;
    TextView noOfCansView, deliveryTimeSlotView, currentUnitPriceView, currentTotalPriceView;
    TextView emptyCanView, emptyCanUnitPriceView, waterTypeView;
    Bundle extras;
    /**
     * Sales id from preferences, not from the intent. It forms the status request path and is sent
     * as the id when cancelling.
     */
    String salesId;
    /**
     * Backing list for the timeline adapter. onCreate adds the first entry and updateTimeline
     * appends to it; each setupTimeLineAdapter call wraps this same list in a new adapter.
     */
    private List<TimeLineModel> timeLineModels = new ArrayList<>();
    private RecyclerView recyclerView;
    private TimeLineAdapter timeLineAdapter;
    private Orientation orientation;
    /**
     * Passed straight to TimeLineAdapter; false when the intent extra is absent.
     */
    private boolean withLinePadding;
    /**
     * Interrupted, when set, once the order is started or delivered or a cancel succeeds.
     */
    private Thread refreshThread;
    /**
     * Time shown on the entries updateTimeline adds: accept_time for a started order,
     * deliverd_time for a delivered one. For any other status it keeps its earlier value.
     */
    private String statusTime;
    /**
     * Time from the intent, shown on the seeded "Order placed" entry.
     */
    private String orderTime;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_tracking);
        CommonUtilities.setStatusBarDim(true, this);
        Log.d(TAG, "onCreate: called");
        // init must come first: initListener attaches listeners to the buttons it finds, and the
        // status response writes into the views it looks up.
        init();
        initListener();
        try {
            salesId = PreferencesManager.getInstance(this).getSALES_ID();
            extras = new Bundle();
            // The new Bundle is replaced right away by the intent's extras. If the intent carries
            // none, the next line throws and the catch below skips the seed entry and the status
            // request.
            extras = getIntent().getExtras();
            String waterType = extras.getString("waterType");
            String unitPrice = extras.getString("unitPrice");
            String driverMobileNumber = extras.getString("driverMobileNumber");
            String noOfCanOrdered = extras.getString("noOfCanOrdered");
            String paymentType = extras.getString("paymentType");
            String emptyCan = extras.getString("emptyCan");
            orderTime = extras.getString("orderTime");
            // A missing or non-numeric lat or lng throws here and is caught below, so latitude and
            // longitude stay at 0.0 and the timeline is not seeded.
            latitude = Double.parseDouble(extras.getString("lat"));
            longitude = Double.parseDouble(extras.getString("lng"));
            timeLineModels.add(new TimeLineModel("Order placed", "", orderTime, OrderStatus.COMPLETED));
            // Looked up before the request is queued because the status response reads this view.
            // The lookup is skipped if an earlier line in this try throws.
            onlineChargesStripView = (TextView) findViewById(R.id.onlineCharges_strip);
            // Volley delivers the response on the main thread, so it is handled only after
            // onCreate returns. By then recyclerView and the first adapter exist, so
            // setupTimeLineAdapter in the response can replace them.
            callOrderStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        placeholder();
        // The message request is only sent when connected; otherwise a snackbar reports the
        // network error and the peak price view keeps its layout state.
        if(CheckInternetConnection.isConnected(this)){
            loadDynamicMessage(latitude, longitude);
        }else{
            snackbarToast.setMessage(TimeLineActivity.this, rootLayout, networkErrorMessage);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Missing orientation leaves this null, and both the title and createLayoutManager then
        // fall back to the vertical form.
        orientation = (Orientation)getIntent().getSerializableExtra("EXTRA_ORIENTATION");
        withLinePadding = getIntent().getBooleanExtra("EXTRA_WITH_LINE_PADDING",
                false);
        // Only Orientation.HORIZONTAL gives the horizontal title; null or any other value gives
        // the vertical one.
        setTitle(orientation == Orientation.HORIZONTAL ? getResources().getString(R.string.horizontal_timeline) : getResources().getString(R.string.vertical_timeline));
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        // This first adapter shows only the seeded "Order placed" entry until the status response
        // rebuilds it.
        setupTimeLineAdapter();
    }
    private void callOrderStatus() {
        // The status is fetched by sales id as a plain GET path segment with no request body.
        final String ORDER_STATUS_URL = AppConstants.BASE_URL + "getOrderStatus/" + salesId;
        // A new request queue is created on each call instead of sharing one across the activity.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, ORDER_STATUS_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Only "Success" and "Failure" are handled, case-insensitively; any other
                        // status value leaves the screen unchanged.
                        if(response.optString("status").equalsIgnoreCase("Success"))
                        {
                            try {
                                AppConstants.logInfo(TAG, "ORDER STATUS     "+response.toString());
                                // optJSONArray gives null when the key is absent or not an array,
                                // and length() then throws into the catch below, so nothing is
                                // filled and the timeline is not updated.
                                JSONArray collectionArray = response.optJSONArray("orderStatus");
                                if (collectionArray.length() > 0) {
                                    // Only the first element is used; any further entries are
                                    // ignored.
                                    final JSONObject order = collectionArray.optJSONObject(0);
                                    final String status = order.optString("status");
                                    orderIdView.setText(order.optString("orderId"));
                                    // For an auto-assigned order the driver name and number are
                                    // replaced by fixed masking text, and the call listener below
                                    // does not dial.
                                    if(status.equalsIgnoreCase("autoassigned"))
                                    {
                                        currentDriverNameView.setText("xxxxxxxxxx");
                                        mobileNumberView.setText("xxxxxxxxxx");
                                    }else
                                    {
                                        currentDriverNameView.setText(CommonUtilities.convertTitleCase(order.optString("driverName")));
                                        mobileNumberView.setText(order.optString("driverMobileNo"));
                                    }
                                    deliveryTimeSlotView.setText(order.optString("subscribeDeliveryTime"));
                                    // An invalid or empty paymentType is shown as "Not Defined".
                                    // The COD and Monthly checks below then match neither.
                                    final String paymentType_1 = CommonUtilities.isValidStr(order.optString("paymentType"))? order.optString("paymentType"): "Not Defined";
                                    paymentMethodView.setText(paymentType_1);
                                    AppConstants.logInfo(TAG,"PAYMENT TYPE "+ order.optString("paymentType") );
                                    AppConstants.logInfo(TAG, "Total Price "+order.optString("totalPrice") );
                                    // Strip visibility by case: COD hides it unless orderType is
                                    // Subscribe, where it keeps its layout state. Monthly always
                                    // hides it. Any other payment type shows it only for orderType
                                    // Economy and otherwise leaves it as it is.
                                    if(paymentMethodView.getText().toString().trim().equals("COD")){
                                        if(!order.optString("orderType").equals("Subscribe")){
                                            onlineChargesStripView.setVisibility(View.GONE);
                                        }
                                    } else if(paymentMethodView.getText().toString().trim().equals("Monthly")){
                                        onlineChargesStripView.setVisibility(View.GONE);
                                    } else if (order.optString("orderType").equals("Economy")) {
                                        onlineChargesStripView.setVisibility(View.VISIBLE);
                                    }
                                    waterTypeView.setText(order.optString("waterType"));
                                    noOfCansView.setText(order.optString("noofcans"));
                                    // unitPrice is shown as sent, while the line below also parses
                                    // it as an integer.
                                    currentUnitPriceView.setText("₹ " + order.optString("unitPrice"));
                                    // Integer.valueOf throws on anything but a whole number, such
                                    // as "" or "30.5". The catch then skips every later field and
                                    // the timeline update. Example: 3 cans at unit price 30 give
                                    // 90.
                                    int priceOfWater = Integer.valueOf(order.optString("noofcans")) * Integer.valueOf(order.optString("unitPrice"));
                                    priceOfWaterView.setText("₹ " + priceOfWater);

                                    currentTotalPriceView.setText("₹ " + order.optString("totalPrice"));
                                    String claimPointStatus = order.optString("claimPointStatus");
                                    // When points are claimed, the plain water price is struck
                                    // through and an offer price is shown in a separate layout.
                                    if(claimPointStatus.equalsIgnoreCase("yes")) // claimPointStatus is yes -> show spannable
                                    {
                                        // The offer price is one unit price less, plus 40 for
                                        // brandType ISI or 25 otherwise. Example: 3 cans at 30
                                        // give 90, then 90 - 30 = 60, and 60 + 40 = 100 for ISI or
                                        // 60 + 25 = 85 for other brands.
                                        int finalPrice = priceOfWater - Integer.valueOf(order.optString("unitPrice"));
                                        if (order.optString("brandType").equalsIgnoreCase("ISI")) {
                                            finalPrice += 40;
                                        } else {
                                            finalPrice += 25;
                                        }
                                        String priceOfWaterStr = "₹ " + priceOfWater;
                                        SpannableString spannableString = new SpannableString(priceOfWaterStr);
                                        // The span covers the whole string, ₹ sign included.
                                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        priceOfWaterView.setText(spannableString);

                                        String priceOfWaterOfferStr = "₹ " + finalPrice;
                                        waterActualChargeLayout.setVisibility(View.VISIBLE);
                                        priceOfWaterOfferView.setText(priceOfWaterOfferStr);
                                    }
                                    emptyCanView.setText(order.optString("emptyCan"));
                                    // Per-can price is taken from the unit price view's current
                                    // text with the ₹ sign removed, so it comes from the layout,
                                    // not the response. Example: "₹ 10" becomes "10", and with
                                    // emptyCan 2 the total is 20.
                                    String eachCanPrice = emptyCanUnitPriceView.getText().toString().trim().replace("₹", "");
                                    // A blank or non-integer emptyCan value throws here, skipping
                                    // the rest of the fill and the timeline update.
                                    int emptyCanPrice = Integer.valueOf((order.optString("emptyCan").trim()));
                                    int totalEmptyCanPrice = emptyCanPrice * Integer.valueOf((eachCanPrice.trim()));
                                    String rs = "₹ " + totalEmptyCanPrice;
                                    emptyCanPriceView.setText(rs);
                                    // The layout is only made visible here and never hidden, so
                                    // zero empty cans leaves its layout state as it is.
                                    if (emptyCanPrice > 0) {
                                        emptyCanLayout.setVisibility(View.VISIBLE);
                                    }
                                    promoCodeValue = order.optString("promocodeValue");
                                    // The text is set even when the value is empty; the line below
                                    // decides whether its layout is shown.
                                    appliedPromoCodeView.setText("₹-" + promoCodeValue);
                                    if (CommonUtilities.isValidStr(promoCodeValue))
                                    {
                                        appliedPromocodeLayout.setVisibility(View.VISIBLE);
                                    }
                                    // optInt returns 0 for a missing or non-numeric value, so the
                                    // pending row is shown only for a positive amount.
                                    int pendingAmount = order.optInt("pendingAmount");
                                    if (pendingAmount > 0) {
                                        pendingPaymentsLayout.setVisibility(View.VISIBLE);
                                        pendingPaymentsView.setText("₹ " + order.optString("pendingAmount"));
                                    }
                                    // The surcharge row is shown only for a positive integer
                                    // miscellaneousPrice; a missing value reads as 0.
                                    int miscellaneousPrice = order.optInt("miscellaneousPrice");
                                    if (miscellaneousPrice > 0) {
                                        surchargeLayout.setVisibility(View.VISIBLE);
                                        surchargePriceView.setText("₹ " + miscellaneousPrice);
                                    }
                                    // The status passes through preferences, so the stored value
                                    // is updated before it is read back into orderStatus.
                                    PreferencesManager.getInstance(TimeLineActivity.this).setORDERSTATUS(order.optString("status"));
                                    orderStatus = PreferencesManager.getInstance(TimeLineActivity.this).getORDERSTATUS();
                                    // Only "started" and "delivered" set statusTime;
                                    // updateTimeline acts on the same two statuses.
                                    if (orderStatus.equalsIgnoreCase("started")) {
                                        statusTime = order.optString("accept_time");
                                    }
                                    if (orderStatus.equalsIgnoreCase("delivered")) {
                                        statusTime = order.optString("deliverd_time");
                                    }
                                    // The listener is replaced on each response and keeps this
                                    // response's order and status. Dialing is skipped for
                                    // auto-assigned orders, whose number is masked above.
                                    callLayout.setOnClickListener(new OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            if (order.optString("driverMobileNo") != null && !status.equalsIgnoreCase("autoassigned")) {
                                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                callIntent.setData(Uri.parse("tel:" + order.optString("driverMobileNo")));
                                                startActivity(callIntent);
                                            }
                                        }
                                    });

                                }

                                // Runs even when the orderStatus array is empty, using whatever
                                // orderStatus and statusTime already hold. A still-null
                                // orderStatus throws into the catch below.
                                updateTimeline(orderStatus, statusTime);
                                // A new adapter is built over the same list so the entries
                                // appended by updateTimeline are displayed.
                                setupTimeLineAdapter();
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }

                        } else if(response.optString("status").equalsIgnoreCase("Failure")){
                            // On "Failure" the server's message is shown as a toast and the views
                            // keep their initial state.
                            Toast.makeText(TimeLineActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors from Volley are only logged, and the screen keeps what
                // onCreate set up.
                Log.d("Error.Response", String.valueOf(error));
            }
        });
        queue.add(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // Coming from the service flow always goes to MainDashboard. Otherwise the "from" extra
        // decides between DashboardActivity and a plain finish.
        if(GlobalVariables.isFromService)
        {
            if (GlobalVariables.isFromService) {
                startActivity(new Intent(TimeLineActivity.this,MainDashboard.class));
                finish();
            } else {
                startActivity(new Intent(TimeLineActivity.this,DashboardActivity.class));
                finish();
            }
        }else
        {
            // Only the value "createOrder", in any case, opens DashboardActivity. Any other value
            // just finishes with the slide-back animation.
            if(getIntent().getStringExtra("from").equalsIgnoreCase("createOrder"))
            {
                startActivity(new Intent(TimeLineActivity.this,DashboardActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
            else {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }
    private void init() {
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        cancelEditOrderView = findViewById(R.id.cancel_edit_order);
        // The cancel control is always shown; its click opens the confirmation dialog wired in
        // initListener.
        cancelEditOrderView.setVisibility(View.VISIBLE);
        backButton = (Button) findViewById(R.id.back_button);
        menuButton = (Button) findViewById(R.id.menuBtn);
        // The menu button is hidden here so only the back button shows in the custom title bar.
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        // Created here because the offline branch in onCreate and the dialog and cancel callbacks
        // all show messages through it.
        snackbarToast = new SnackbarToast();
        titleView.setText("Order Details");
        currentDriverNameView = (TextView) findViewById(R.id.current_driver_name);
        currentUnitPriceView = (TextView) findViewById(R.id.current_unit_price);
        currentTotalPriceView = (TextView) findViewById(R.id.current_total_price);
        orderIdView = (TextView) findViewById(R.id.orderId);
        noOfCansView = (TextView) findViewById(R.id.no_of_cans);
        deliveryTimeSlotView = (TextView) findViewById(R.id.delivery_time_slot);
        mobileNumberView = (TextView) findViewById(R.id.mobile_number);
        emptyCanView = (TextView) findViewById(R.id.empty_can);
        emptyCanUnitPriceView = (TextView) findViewById(R.id.empty_can_unit_price);
        waterTypeView = (TextView) findViewById(R.id.water_type_name);
        appliedPromoCodeView = (TextView) findViewById(R.id.etAppliedPromoCodeValue);
        priceOfWaterView = (TextView) findViewById(R.id.price_of_water_view);
        priceOfWaterOfferView = (TextView) findViewById(R.id.price_of_water_view_offer);
        pendingPaymentsView = (TextView) findViewById(R.id.pending_payments_view);
        surchargePriceView = (TextView) findViewById(R.id.surcharge_price_view);
        emptyCanPriceView = (TextView) findViewById(R.id.empty_can_price_view);
        pointAmountRemovedView = (TextView) findViewById(R.id.PointAmountRemoved);
        claimedPointsView = (TextView) findViewById(R.id.claimedPoints);
        paymentMethodView = (TextView) findViewById(R.id.paymentMethod);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout_view);
        emptyCanLayout = (LinearLayout) findViewById(R.id.empty_can_layout_view);
        pendingPaymentsLayout = (LinearLayout) findViewById(R.id.pending_payments_layout_view);
        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        claimPointsLayout = findViewById(R.id.claimPointsLayout);
        appliedPromocodeLayout = findViewById(R.id.appliedPromocodeLayout);
        waterActualChargeLayout = (LinearLayout) findViewById(R.id.water_actual_charge_LL);
    }


    private void initListener() {
        // Same routing as onBackPressed, except the slide-back animation is also applied when
        // going to MainDashboard.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariables.isFromService) {
                    startActivity(new Intent(TimeLineActivity.this,MainDashboard.class));
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else {
                    if(getIntent().getStringExtra("from").equalsIgnoreCase("createOrder"))
                    {
                        startActivity(new Intent(TimeLineActivity.this,DashboardActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                    else {
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                }
            }
        });

        cancelEditOrderView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // isResponse false makes this a confirmation: it shows a No button, and OK sends
                // the cancel request.
                showAlert("Cancel Order", "Are you sure,You want to cancel the order?", false);
            }
        });
    }
    /**
     * Builds a custom centered, non-cancelable dialog. isResponse false makes it a confirmation
     * whose OK cancels the order. isResponse true makes it an information dialog whose OK returns
     * to a dashboard.
     */
    private void showAlert(String title, String msg, final boolean isResponse) {
        //alert dialog
        final Dialog dialog = new Dialog((this));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        // Inflated with no parent because the dialog window becomes its parent through
        // setContentView.
        dialogView = inflater.inflate(R.layout.unlock_dialog, null);
        TextView titleTxt = dialogView.findViewById(R.id.title);
        titleTxt.setText(title);
        titleTxt.setTextSize(15);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialogBody);
        textView.setText(msg);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied first so only width, height and gravity change
        // when they are set back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The animation is set on the window's live attributes object after setAttributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The dialog can't be dismissed by back or an outside tap, so the user must choose one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.show();

        TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
        // The No button stays hidden in the information dialog, leaving OK as its only button.
        if (!isResponse) {
            TextView noButton = (TextView) dialogView.findViewById(R.id.no);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (isResponse) {
            okButton.setText("Ok");
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again when OK is pressed. When offline, nothing is sent
                // and only a snackbar is shown, but the dialog is still dismissed.
                if (CommonUtilities.isOnline(TimeLineActivity.this)) {
                    if (!isResponse) {
                        // The indicator started here is hidden by each cancelOrder callback path.
                        cancelOrder(salesId);
                        startAnim();
                    } else {
                        // The same service-flow flag as the back button picks which dashboard
                        // follows a completed cancel.
                        if (GlobalVariables.isFromService) {
                            startActivity(new Intent(TimeLineActivity.this, MainDashboard.class));
                            finish();
                        } else {
                            startActivity(new Intent(TimeLineActivity.this, DashboardActivity.class));
                            finish();
                        }
                    }
                } else {
                    snackbarToast.setMessage(TimeLineActivity.this, rootLayout, "No Internet Connection");
                }
                // The dialog is dismissed after every OK press, whichever branch ran.
                dialog.dismiss();
            }

        });
    }
    private void startAnim() {
        loadingIndicator.show();
    }


    private void placeholder()
    {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button routes only on the "from" extra and does not check the
                // service-flow flag used by the back button.
                if(getIntent().getStringExtra("from").equalsIgnoreCase("createOrder"))
                {
                    startActivity(new Intent(TimeLineActivity.this,DashboardActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                else {
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, so a restored orientation affects only
        // adapters built later, such as the one rebuilt in the status response.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("EXTRA_ORIENTATION")) {
                orientation = (Orientation)savedInstanceState.getSerializable("EXTRA_ORIENTATION");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Orientation is saved only when it is non-null, so a null value is not written to the
        // bundle.
        if (orientation != null) {
            outState.putSerializable("EXTRA_ORIENTATION", orientation);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Each call makes a new adapter with the current orientation and padding over the same shared
     * list, and replaces the RecyclerView's adapter.
     */
    private void setupTimeLineAdapter() {
        timeLineAdapter = new TimeLineAdapter(timeLineModels, orientation, withLinePadding);
        recyclerView.setAdapter(timeLineAdapter);
    }

    /**
     * Only HORIZONTAL gives a horizontal list; null and every other value give a vertical one,
     * neither reversed.
     */
    private LinearLayoutManager createLayoutManager() {
        if (orientation == Orientation.HORIZONTAL) {
            return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        } else {
            return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        }
    }
    /**
     * Posts the customer's coordinates as form parameters and shows the returned dynamicMsg in the
     * peak price view unless it is "na".
     */
    private void loadDynamicMessage(final double latitude, final double longitude) {
        RequestQueue queue = Volley.newRequestQueue(this);
        String DYNAMIC_MESSAGE_URL = AppConstants.BASE_URL+ AppConstants.DYNAMIC_MESSAGE_BY_SERVING_AREA;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DYNAMIC_MESSAGE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "Success" is acted on; the "Failure" branch below does nothing.
                    if(jsonObject.optString("status").equalsIgnoreCase("Success"))
                    {
                        try {
                            String surgePriceMessage  = jsonObject.optString("dynamicMsg");
                            // The view is looked up and made visible only when the message is not
                            // "na", case-insensitively.
                            if(!surgePriceMessage.equalsIgnoreCase("na")){
                                peakPriceView = (TextView) findViewById(R.id.peak_price_text_view);
                                peakPriceView.setVisibility(View.VISIBLE);
                            }
                            // setText runs in both cases, inside the inner try, so any exception
                            // here is only logged.
                            peakPriceView.setText(surgePriceMessage);

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    } else if(jsonObject.optString("status").equalsIgnoreCase("Failure")){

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
                // Sent as form fields under these exact keys, with the coordinates turned into
                // decimal strings by String.valueOf.
                Map<String, String> params = new HashMap<>();
                params.put("lattitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Posts a cancellation for the given id with status "Update". Every response path hides the
     * loading indicator started by the confirmation dialog.
     */
    private void cancelOrder(final String orderId) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String CANCEL_ORDER_URL = AppConstants.BASE_URL + "cancelOrder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CANCEL_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    AppConstants.logInfo(TAG, " CANCEL ORDER RESPINES  "+response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the event is logged to analytics when available, any refresh
                    // thread is stopped, and an information dialog is shown whose OK returns to a
                    // dashboard.
                    if(jsonObject.optString("status").equalsIgnoreCase("Success"))
                    {
                        // Analytics logging is skipped when no analytics instance is available,
                        // and the rest of the success path still runs.
                        if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(TAG, orderId);
                            bundle.putString(TAG, waterTypeView.getText().toString());
                            bundle.putString(TAG, CommonUtilities.getPreference(TimeLineActivity.this, "userNumber"));
                            bundle.putString(TAG, CommonUtilities.getPreference(TimeLineActivity.this, "userName"));
                            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel", bundle);
                            AppConstants.logInfo(TAG, "order_cancel    userEvent Firebase  ");
                        }
                        try {

                            // The indicator started when the cancel was confirmed is hidden here,
                            // and also on a Failure or error response.
                            loadingIndicator.hide();
                            // Interrupted only when a thread has been set.
                            if (refreshThread != null) {
                                refreshThread.interrupt();
                            }
                            // isResponse true relabels the button "Ok", hides No, and makes OK
                            // navigate to a dashboard instead of cancelling again.
                            showAlert("Cancelled  Order", "Your request has been placed,Our customer care will contact you soon.", true);

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    } else if(jsonObject.optString("status").equalsIgnoreCase("Failure")){
                        // On "Failure" the spinner is hidden and the server's message is shown as
                        // a toast; the screen stays open.
                        loadingIndicator.hide();
                        Toast.makeText(TimeLineActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON also hides the spinner, with no message to
                    // the user.
                    loadingIndicator.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                loadingIndicator.hide();
                // Network errors hide the spinner and ask the user to try again by snackbar.
                snackbarToast.setMessage(TimeLineActivity.this, rootLayout, "Unable to cancel the order. Please try again.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id sent is the one cancelOrder is called with, which the dialog passes as
                // salesId.
                params.put("id", orderId);
                params.put("status", "Update");
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Appends timeline entries for the two statuses it handles; any other status leaves the list
     * unchanged. It is called from the status response before the adapter is rebuilt.
     */
    private void updateTimeline(String orderStatus, String statusTime) {
        if (orderStatus.equalsIgnoreCase("started")) {
            if (refreshThread != null) {
                refreshThread.interrupt();
            }
            // A started order gains two completed entries, both stamped with the accept time.
            timeLineModels.add(new TimeLineModel("Trip started", "", statusTime, OrderStatus.COMPLETED));
            timeLineModels.add(new TimeLineModel("Delivery in progress", "", statusTime, OrderStatus.COMPLETED));
        }
        if (orderStatus.equalsIgnoreCase("delivered")) {
            if (refreshThread != null) {
                refreshThread.interrupt();
            }
            // A delivered order gains four entries, all stamped with the delivery time, with
            // "Delivery in progress" marked INACTIVE.
            timeLineModels.add(new TimeLineModel("Order placed", "", statusTime, OrderStatus.COMPLETED));
            timeLineModels.add(new TimeLineModel("Trip started", "", statusTime, OrderStatus.COMPLETED));
            timeLineModels.add(new TimeLineModel("Delivery in progress", "", statusTime, OrderStatus.INACTIVE));
            timeLineModels.add(new TimeLineModel("Delivered", "Your item  delivered successfully", statusTime, OrderStatus.COMPLETED));
            // After a delivered status the activity opens DashboardActivity and finishes. The
            // caller's setupTimeLineAdapter still runs, but on a finishing screen.
            startActivity(new Intent(TimeLineActivity.this, DashboardActivity.class));
            finish();
        }
    }

}
