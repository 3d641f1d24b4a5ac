/*
 * Shows one placed order on screen: a map with the delivery point and the assigned driver, plus
 * the price, can and payment details fetched from the server. onCreate reads the delivery
 * coordinates and order fields from the launching intent, and the sales id and last known status
 * from PreferencesManager. It fills the views from the intent, then sends Volley requests for the
 * order status, the assigned drivers and a serving-area message. All requests share one queue that
 * is created on first use. A background thread asks for the driver positions again every 60
 * seconds on the UI thread until it is interrupted. That happens when the status reads Delivered,
 * after a successful cancel, and in onDestroy.
 */
package com.lanlavel.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback, so getMapAsync in initMap leads to onMapReady, and as the
 * click listener for the sliding toggle button.
 */
public class OrderTracking extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener{

    /**
     * Filled from intent extras in onCreate and shown by populateFields before any server response
     * arrives; the status response later overwrites most of the same views.
     */
    private  String totalPrice,emptyCanCount,driverMobileNumber,driverName,waterType;
    /**
     * Delivery coordinates parsed from the "lat" and "lng" string extras. They centre the camera,
     * place the delivery marker and are sent to the dynamic message request. If parsing throws,
     * they keep their default 0.0.
     */
    private double lat, lng;
    /**
     * Built with the Places geo data API and connected in onCreate.
     */
    public  GoogleApiClient googleApiClient;
    private TextView orderIdView ;
    private TextView emptyCansView,emptyCanUnitPriceView,currentStatusView,promoCodeValueView;
    public  TextView claimedPointsView ,pointAmountRemovedView;
    private CoordinatorLayout rootLayout;
    private SnackbarToast snackbarToast;
    private  Bundle extras;
    /**
     * orderStatus starts as the value saved in preferences by an earlier status response;
     * callOrderStatus replaces it with the newest server value.
     */
    private String noOfCanOrdered, orderStatus;
    private android.support.design.widget.FloatingActionButton slideToggleButton;
    private LinearLayout driverInfoLayout, customerDriverLayout, expectedArrivalLayout,appliedPromocodeLayout;
    private TextView driverNameView, driverPhoneView,paymentMethodView, orderedCanView, waterPriceView, waterPriceOfferView;
    private LinearLayout waterActualChargeLayout,emptyCanLayout,surchargeLayout,pendingPaymentsLayout,claimPointsLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView waterTypeView, cancelOrderButton, totalPriceView;
    private TextView expectedTimeView, currentUnitPriceView,emptyCanPriceView,surchargePriceView,pendingPaymentsView;
    /**
     * driverLat and driverLng are overwritten for each entry of the driver array, so after the
     * loop they hold the last driver's position, which is the only one drawn.
     */
    double driverLat;
    double driverLng;
    private LatLng driverLatLng;
    private GoogleMap map;
    /**
     * Markers added by loadAssignedDrivers; each driver response clears the map and creates both
     * of them again.
     */
    private Marker driverMarker,deliveryMarker;
    private SupportMapFragment mapFragment;
    private View mapView;
    /**
     * Marker whose info window the marker click listener opened last, or null when none is open;
     * tapping it again closes the window and resets this to null.
     */
    Marker selectedMarker;
    private ArrayList<Integer> assignedDriver = new ArrayList<>();
    /**
     * Rebuilt as a fresh map on every driver response, keyed by array index 0 to n-1, so earlier
     * positions never accumulate.
     */
    private HashMap<Integer, CustomerOrderSetterClass> assignedDrivers = null;
    private TextView peakPriceView;
    /**
     * elapsedRealtime of the last dial intent, used to ignore call taps that come within 2000 ms
     * of each other.
     */
    private long lastCallTime = 0;
    private String promoCodeValue;


    Handler handler = new Handler();
    Handler myHandler = new Handler();
    Random rnum = new Random();
    /**
     * refreshThread is the 60-second driver poller started in onCreate. Both threads are
     * interrupted when the order reads Delivered and in onDestroy; refreshThread is also
     * interrupted after a successful cancel.
     */
    private Thread refreshThread,statusThread;
    /**
     * Created lazily by getRequestQueue, shared by every request on this screen, and stopped in
     * onDestroy.
     */
    private RequestQueue sharedRequestQueue;
    /**
     * Holds the simple class name; used as the tag for info logs and as the analytics bundle key
     * in cancelOrder.
     */
    private static String logTag =OrderTracking.class.getSimpleName();

    CheckInternetConnection connectionChecker = new CheckInternetConnection();
    /**
     * Shown in a yellow snackbar with black text whenever a connectivity check fails before
     * sending a request.
     */
    private  String networkErrorMessage = "Please enable your network connetion.";
    private String salesId;
    /**
     * Flipped by each tap on the sliding button; true means the customer and driver panel has been
     * slid out of view.
     */
    private boolean isDetailsHidden = false;

    /**
     * Reads the order from the intent, binds views and listeners, asks for the map, sends the
     * first requests when online, fills the fields, and starts the 60-second driver poll when
     * online.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        CommonUtilities.setStatusBarDim(true,this);
        // Relies on the activity theme supplying an action bar, because getSupportActionBar
        // returns null when there is none.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable arrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        // SRC_ATOP paints grey_dark only over the icon's opaque pixels, so the arrow shape keeps
        // its outline.
        arrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
        getSupportActionBar().setTitle("Track your Order");
        getSupportActionBar().setElevation(0);

        // Any exception here, such as a missing or unparsable "lat" extra, skips the rest of the
        // block. The later fields then stay null, lat and lng stay 0.0, and onCreate still
        // continues.
        try {
            extras = getIntent().getExtras();
            lat  = Double.parseDouble(extras.getString("lat"));
            lng = Double.parseDouble(extras.getString("lng"));
            emptyCanCount = extras.getString("emptyCan");
            totalPrice  = extras.getString("totalPrice");
            noOfCanOrdered = extras.getString("noOfCanOrdered");
            driverMobileNumber = extras.getString("driverMobileNumber");
            driverName = extras.getString("driverName");
            waterType = extras.getString("waterType");
            orderStatus = PreferencesManager.getInstance(this).getORDERSTATUS();
            // The sales id is the order key used in every request on this screen: status, drivers
            // and cancel.
            salesId = PreferencesManager.getInstance(this).getSALES_ID();
            Log.d("lat lng", "->" + extras);
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            // Initialises the maps library so that BitmapDescriptorFactory can build marker icons
            // even before the map itself is ready.
            MapsInitializer.initialize(this);
            googleApiClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
        // init must run before bindListeners, populateFields and any response handler, since all
        // of them use the views it finds.
        init();

        bindListeners();
        initMap();
        // The three requests go out together, and their responses come back later on the main
        // thread in any order. The driver response can therefore arrive before onMapReady has set
        // map.
        if(CheckInternetConnection.isConnected(this)){
            callOrderStatus();
            loadAssignedDrivers(salesId);
            loadDynamicMessage(lat,lng);
        }else{
            // Offline at start: no request is sent and only this notice appears; the fields below
            // are still filled from the intent.
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }
        // Runs after the requests are queued but before their responses, so the intent values show
        // first and are then replaced by server values.
        populateFields();

        if(CheckInternetConnection.isConnected(this)){
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                // Loops sleeping 60000 ms and then posting loadAssignedDrivers to the UI thread.
                // An interrupt during the sleep throws InterruptedException, which leaves the loop
                // and ends the thread.
                refreshThread = new Thread() {
                    public void run() {
                        try {
                            while (!isInterrupted()) {
                                Thread.sleep(60000);
                                OrderTracking.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAssignedDrivers(salesId);
                                    }
                                });
                            }
                        }catch (InterruptedException e){
                            // Re-sets the interrupt flag on the thread that is already finishing;
                            // run returns right after this.
                            refreshThread.interrupt();
                        }

                    }
                };
                // Started once per onCreate; the first driver request was already sent above, so
                // the next one comes 60 seconds later.
                refreshThread.start();
            } catch (Exception e) {
                refreshThread.interrupt();
               e.printStackTrace();
            } finally {
                executor.shutdown();
            }
        }else{
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }

    }

    /**
     * GETs getOrderStatus/<salesId>. On Success it reads the first order in the "orderStatus"
     * array, fills the detail views, works out the water prices and stores the new status. It then
     * acts on that status: started triggers a driver refresh, Delivered stops both threads.
     */
    private void callOrderStatus() {
        final String getServiceURL = AppConstants.BASE_URL + "getOrderStatus/"+salesId;
        RequestQueue requestQueue = getRequestQueue();
        JsonObjectRequest trackingRequest = new JsonObjectRequest
                (Request.Method.GET, getServiceURL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status value is compared case-insensitively; anything other than
                        // Success or Failure is ignored without feedback.
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            try {
                                // A missing array makes optJSONArray return null, so length()
                                // throws. The catch below swallows it and the views keep their
                                // earlier values.
                                JSONArray orderStatusArray = response.optJSONArray("orderStatus");
                                if(orderStatusArray.length()>0){
                                    // Only the first element is read, even when the array holds
                                    // more than one order.
                                    JSONObject orderObject = orderStatusArray.optJSONObject(0);
                                   String orderStatusVal= orderObject.optString("status");
                                    orderIdView.setText(orderObject.optString("orderId"));
                                    driverNameView.setText(CommonUtilities.convertTitleCase(orderObject.optString("driverName")));
                                    driverPhoneView.setText(orderObject.optString("driverMobileNo"));
                                    String paymentType = "";
                                    // An empty or invalid paymentType is shown as "Not Defined",
                                    // so the view never stays blank.
                                    if(CommonUtilities.isValidStr(orderObject.optString("paymentType"))){
                                        paymentType = orderObject.optString("paymentType");
                                    }else {
                                        paymentType = "Not Defined";
                                    }
                                    paymentMethodView.setText(paymentType);
                                    AppConstants.logInfo(logTag, "PAYMENT TYPE " + orderObject.optString("paymentType"));
                                    AppConstants.logInfo(logTag, "Total Price " + orderObject.optString("totalPrice"));
                                    waterTypeView.setText(orderObject.optString("waterType"));
                                    orderedCanView.setText(orderObject.optString("noofcans"));
                                    currentUnitPriceView.setText("\u20B9 " + orderObject.optString("unitPrice"));

                                    // Base water price is cans times unit price, e.g. 3 cans at 50
                                    // gives 150. A non-integer or empty string makes
                                    // Integer.valueOf throw, skipping every later field, the saved
                                    // status included.
                                    int claim = Integer.valueOf(orderObject.optString("noofcans")) * Integer.valueOf(orderObject.optString("unitPrice"));
                                    waterPriceView.setText("\u20B9 " + claim);
                                    totalPriceView.setText("\u20B9 " + orderObject.optString("totalPrice"));
                                    // With claimed points, the full price is struck through. The
                                    // shown offer price is one unit price less than that, plus 40
                                    // for brandType ISI or plus 25 otherwise. E.g. 150 − 50 + 40 =
                                    // 140 for ISI, 150 − 50 + 25 = 125 for any other brand.
                                    if (orderObject.optString("claimPointStatus").equalsIgnoreCase("yes")) {
                                        int water_actual_price = claim - Integer.valueOf(orderObject.optString("unitPrice"));
                                        if(orderObject.optString("brandType").equalsIgnoreCase("ISI"))
                                        {
                                            water_actual_price = water_actual_price + 40;
                                        }else {
                                            water_actual_price = water_actual_price +25;
                                        }
                                        String waterPrice = "\u20B9 " + claim;
                                        SpannableString spannableString = new SpannableString(waterPrice);
                                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                                        // The span covers the whole string, rupee sign included,
                                        // and EXCLUSIVE_EXCLUSIVE keeps it from spreading to text
                                        // inserted at either end.
                                        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        waterPriceView.setText(spannableString);
                                        String finalAmount = "\u20B9 " + water_actual_price;

                                        waterActualChargeLayout.setVisibility(View.VISIBLE);
                                        waterPriceOfferView.setText(finalAmount);
                                    }

                                    emptyCansView.setText(orderObject.optString("emptyCan"));
                                    // The per-can price is read back from the text of
                                    // emptyCanUnitPriceView with the rupee sign removed, not from
                                    // the response. E.g. a text of "₹ 150" and 2 empty cans give
                                    // "₹ 300".
                                    String emptyCanUnitPriceStr = emptyCanUnitPriceView.getText().toString().trim().replace("\u20B9", "");
                                    int orderedEmptyCanCount = Integer.valueOf(orderObject.optString("emptyCan").trim());
                                    int eachEmptyCanPrice  = Integer.valueOf(emptyCanUnitPriceStr.trim());
                                    int eachEmptyCanTotal = eachEmptyCanPrice*orderedEmptyCanCount;
                                    emptyCanPriceView.setText("\u20B9 " +eachEmptyCanTotal);

                                    // The empty can row is only made visible here, never hidden,
                                    // so a later response with 0 cans leaves an earlier visible
                                    // row showing.
                                    if(orderedEmptyCanCount>0){
                                        emptyCanLayout.setVisibility(View.VISIBLE);
                                    }

                                    promoCodeValue = orderObject.optString("promocodeValue");
                                    // The promo text is set even when the value is empty, but its
                                    // row is shown only when isValidStr accepts the value.
                                    promoCodeValueView.setText("\u20B9-"+ promoCodeValue);
                                    if(CommonUtilities.isValidStr(promoCodeValue)) {
                                        appliedPromocodeLayout.setVisibility(View.VISIBLE);
                                    }

                                    // optInt returns 0 for a missing or non-numeric pendingAmount,
                                    // so that case keeps the row hidden.
                                    if(orderObject.optInt("pendingAmount")>0) {
                                        pendingPaymentsLayout.setVisibility(View.VISIBLE);
                                        pendingPaymentsView.setText("\u20B9 " + orderObject.optString("pendingAmount"));
                                    }

                                    // Same rule as pending amount: the surcharge row appears only
                                    // for a positive miscellaneousPrice, and 0 covers absent
                                    // values.
                                    int miscelleneous_price = orderObject.optInt("miscellaneousPrice");
                                    if(miscelleneous_price >0) {
                                        surchargeLayout.setVisibility(View.VISIBLE);
                                        surchargePriceView.setText("\u20B9 " + miscelleneous_price);
                                    }

                                    String expectedTime = orderObject.optString("eta");
                                    expectedTimeView.setText("Expected arrival time: "+expectedTime);
                                    // The raw status is saved to preferences and read back. The
                                    // saved copy keeps "autoAssigned", and only the displayed text
                                    // is turned into "Assigned", so the next onCreate starts from
                                    // the raw value.
                                    PreferencesManager.getInstance(OrderTracking.this).setORDERSTATUS(orderObject.optString("status"));
                                    orderStatus= PreferencesManager.getInstance(OrderTracking.this).getORDERSTATUS();
                                    if(orderStatus.equalsIgnoreCase("autoAssigned")){
                                            orderStatus = "Assigned";
                                    }
                                    currentStatusView.setText("Order status: "+orderStatus);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // If parsing failed above, orderStatus still holds the value from
                            // preferences or from an earlier response, and the branches below act
                            // on that.
                            Log.d("orderStatusThread", "->" + orderStatus);
                            // For a started order the arrival time becomes visible and the driver
                            // positions are fetched once more, apart from the 60-second poll.
                            if(orderStatus.equalsIgnoreCase("started")) {
                                expectedTimeView.setVisibility(View.VISIBLE);
                                if (CheckInternetConnection.isConnected(OrderTracking.this))
                                {loadAssignedDrivers(salesId);}
                                else{
                                    Snackbar snackbar = Snackbar
                                            .make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT);
                                    View sbView = snackbar.getView();
                                    sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.BLACK);
                                    snackbar.show();
                                }
                            }
                            else if(orderStatus.equalsIgnoreCase("Delivered")){
                                if(statusThread != null){
                                    statusThread.interrupt();}

                                if(refreshThread != null){
                                    refreshThread.interrupt();}
                            }
                        }else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        );

        requestQueue.add(trackingRequest);
    }

    /**
     * Binds every view this class reads or writes; each is looked up once, so layout ids must
     * match activity_order_tracking.
     */
    private void init() {
        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.avi);
        cancelOrderButton = (TextView) findViewById(R.id.cancel_edit_order);
        driverInfoLayout = (LinearLayout) findViewById(R.id.driverInfo);
        driverNameView = (TextView) findViewById(R.id.driverName);
        driverPhoneView = (TextView) findViewById(R.id.driverPhone);
        waterTypeView = (TextView) findViewById(R.id.water_type);
        orderIdView = (TextView) findViewById(R.id.orderId);
        slideToggleButton = (FloatingActionButton) findViewById(R.id.slidingButton);
        customerDriverLayout = (LinearLayout) findViewById(R.id.customerDriverLayout);
        expectedArrivalLayout = (LinearLayout) findViewById(R.id.expected_arrival_time);
        totalPriceView = (TextView)findViewById(R.id.total_price);
        orderedCanView = (TextView)findViewById(R.id.ordered_can);
        expectedTimeView = (TextView)findViewById(R.id.expected_time);
        paymentMethodView = (TextView)findViewById(R.id.paymentMethod);
        snackbarToast = new SnackbarToast();
        emptyCansView = (TextView)findViewById(R.id.empty_cans);
        emptyCanUnitPriceView = (TextView)findViewById(R.id.empty_can_unit_price);
        currentStatusView = (TextView)findViewById(R.id.current_status);
        waterPriceView = (TextView)findViewById(R.id.price_of_water_view);
        waterPriceOfferView = (TextView)findViewById(R.id.price_of_water_view_offer);
        pendingPaymentsView = (TextView)findViewById(R.id.pending_payments_view);
        surchargePriceView = (TextView)findViewById(R.id.surcharge_price_view);
        emptyCanPriceView = (TextView)findViewById(R.id.empty_can_price_view);
        pointAmountRemovedView = (TextView)findViewById(R.id.PointAmountRemoved);
        claimedPointsView = (TextView)findViewById(R.id.claimedPoints);
        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        promoCodeValueView = (TextView)findViewById(R.id.etAppliedPromoCodeValue);
        surchargeLayout = (LinearLayout)findViewById(R.id.surcharge_layout_view);
        emptyCanLayout = (LinearLayout)findViewById(R.id.empty_can_layout_view);
        claimPointsLayout = (LinearLayout)findViewById(R.id.claimPointsLayout);
        pendingPaymentsLayout = (LinearLayout)findViewById(R.id.pending_payments_layout_view);
        currentUnitPriceView = (TextView)findViewById(R.id.current_unit_price);
        appliedPromocodeLayout = (LinearLayout)findViewById(R.id.appliedPromocodeLayout);
        waterActualChargeLayout = (LinearLayout)findViewById(R.id.water_actual_charge_LL);

    }

    /**
     * Builds a centred, untitled dialog from unlock_dialog. regOtp false is the cancel
     * confirmation: a No button dismisses it, and Ok sends the cancel if online. regOtp true is
     * the final notice: Ok leaves for a dashboard.
     */
    private void showAlert(String title, String body, final boolean regOtp) {
        final Dialog dialog = new Dialog(OrderTracking.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.unlock_dialog, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextSize(15);
        TextView bodyView = (TextView) dialogView.findViewById(R.id.dialogBody);
        bodyView.setText(body);
        bodyView.setTextSize(15);
        bodyView.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width, height and gravity change;
        // wrap_content sizes the dialog to its content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so back presses and outside taps are ignored; only the dialog's own
        // buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        TextView registerButton = (TextView) dialogView.findViewById(R.id.ok);

        // The No button is made visible only for the confirmation form; the notice form relies on
        // the layout's own visibility for it.
        if(!regOtp){
            TextView noButton = (TextView) dialogView.findViewById(R.id.no);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (regOtp)
        {registerButton.setText("Ok");}
        registerButton.setOnClickListener(new OnSingleClickListener() {
                                              @Override
                                              public void onSingleClick(View v) {
                                                  if(!regOtp) {
                                                      if(CommonUtilities.isOnline(OrderTracking.this))
                                                      cancelOrder(salesId);
                                                      else{
                                                         snackbarToast.setMessage(OrderTracking.this,rootLayout,"No Internet Connection");
                                                      }
                                                      // The loading indicator is shown whether or not
                                                      // cancelOrder was called; only cancelOrder's
                                                      // success, failure, JSON-error and network-error
                                                      // handlers hide it.
                                                      startAnim();
                                                  }
                                                  else{
                                                      // isFromService decides which dashboard to open;
                                                      // finish removes this screen so back does not return
                                                      // to a cancelled order.
                                                      if (GlobalVariables.isFromService) {
                                                          startActivity(new Intent(OrderTracking.this,MainDashboard.class));
                                                          finish();
                                                      }else{
                                                          Intent dashboardIntent = new Intent(OrderTracking.this,DashboardActivity.class);
                                                          startActivity(dashboardIntent);
                                                          finish();
                                                      }

                                                  }
                                                  // Dismissed after either branch; in the confirmation
                                                  // form the cancel request is by now queued and its
                                                  // answer comes back later.
                                                  dialog.dismiss();

                                              }

                                          });

    }
    private void startAnim() {
        loadingIndicator.show();
    }

    /**
     * Same three-way exit as the home button: MainDashboard when isFromService, DashboardActivity
     * when the "from" extra is "createOrder", otherwise a plain finish. When isFromService is
     * false the launching intent must carry a "from" extra, since it is compared directly.
     */
    public void onBackPressed(){
        if (GlobalVariables.isFromService) {
            startActivity(new Intent(OrderTracking.this,MainDashboard.class));
            finish();
            // The slide animation is applied after finish so it governs the transition away from
            // this screen.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }else if(getIntent().getStringExtra("from").equalsIgnoreCase("createOrder")){
            Intent dashboardIntent = new Intent(OrderTracking.this,DashboardActivity.class);
            startActivity(dashboardIntent);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        else{
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

    }

    /**
     * Handles only the sliding button; it toggles the customer and driver panel and swaps the
     * arrow icon to show which way the next tap moves it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.slidingButton:

                // The flag is flipped before it is tested, so the first tap after launch hides the
                // panel and shows the up arrow.
                isDetailsHidden = !isDetailsHidden;
                if(isDetailsHidden){
                    slideDown(customerDriverLayout);
                    Log.d("down", "->Down");
                    slideToggleButton.setImageResource(R.drawable.up_arrow);
                }else{
                    slideUp(customerDriverLayout);
                    Log.d("up", "->Up");
                    slideToggleButton.setImageResource(R.drawable.down_arrow);
                }

                break;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_menu, menu);
        // The call item is forced visible; its tap opens the dialer with the driver's number in
        // onOptionsItemSelected.
        MenuItem callItem = menu.findItem(R.id.action_call);
        callItem.setVisible(true);

        return true;
    }

    /**
     * Called once the fragment's map is ready. It moves the camera to the delivery point at zoom
     * 16, bearing 150 and tilt 0, and adds the delivery marker. A driver response that came
     * earlier found map null and drew nothing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(true);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(16)
                .bearing(150)
                .tilt(0)
                .build();
        // moveCamera jumps without animation, so the first frame already shows the delivery point.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MarkerOptions deliveryMarkerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title("Delivery Location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_cust_mrkr));
        // The returned marker is not kept; the next driver response clears the map and adds its
        // own delivery marker.
        map.addMarker(deliveryMarkerOptions);
        // Zoom gestures are on until a driver response with at least one driver turns all gestures
        // off.
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Handles the home arrow with the same exit rules as onBackPressed and the call item with a
     * dial intent; both cases fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                if (GlobalVariables.isFromService) {
                    startActivity(new Intent(OrderTracking.this,MainDashboard.class));
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                else if(getIntent().getStringExtra("from").equalsIgnoreCase("createOrder")){
                    Intent dashboardIntent = new Intent(OrderTracking.this,DashboardActivity.class);
                    startActivity(dashboardIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                else{
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                break;
        }
        if (item.getItemId() == R.id.action_call) {
            if(driverPhoneView.getText().toString()!=null) {
                // Ignores a repeat tap within 2000 ms, e.g. a second tap 1500 ms after the first
                // returns true without opening the dialer again.
                if (SystemClock.elapsedRealtime() - lastCallTime < 2000) {
                    return true;
                }
                lastCallTime = SystemClock.elapsedRealtime();

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + driverPhoneView.getText().toString()));
                startActivity(intent);
            }else{
                Snackbar.make(findViewById(android.R.id.content), "Please try again Later", Snackbar.LENGTH_SHORT);

            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pins expectedArrivalLayout to the bottom of its parent and recolours it. The given view
     * slides down by its own height over 500 ms and is set to GONE right away, while the animation
     * still draws it moving out.
     */
    public void slideDown(View view) {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        expectedArrivalLayout.setBackgroundColor(Color.rgb(73, 216, 232));
        expectedArrivalLayout.setLayoutParams(layoutParams);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        // With fillAfter false the view is not left drawn at the shifted position once the
        // animation ends.
        animate.setFillAfter(false);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    // slide the view from below itself to the current position
    public void slideUp(View view) {
        // Made visible first so it is laid out and drawn during the upward slide.
        view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // expectedArrivalLayout is placed above customerDriverLayout whatever view is passed; the
        // only caller passes that same layout.
        layoutParams.addRule(RelativeLayout.ABOVE, customerDriverLayout.getId());
        expectedArrivalLayout.setBackgroundColor(Color.rgb(66, 84, 96));
        expectedArrivalLayout.setLayoutParams(layoutParams);
        TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
        animate.setDuration(500);
        // fillAfter true keeps the end state, an offset of 0, after the 500 ms slide.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Counterpart of startAnim; called from every outcome of the cancel request.
     */
    private void hideLoading() {
        loadingIndicator.hide();
    }

    /**
     * The cancel button opens the confirmation form of showAlert; the slide button goes to this
     * activity's onClick.
     */
    private void bindListeners(){
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert("Cancel Order","Are you sure,Do you want to cancel the order?",false);

            }
        });

        slideToggleButton.setOnClickListener(this);
    }

    /**
     * Copies the intent values into the views. Any exception, e.g. from a missing extra, is
     * printed and swallowed, so onCreate continues.
     */
    private void populateFields(){
        try {

            this.totalPriceView.setText("\u20B9 " + this.totalPrice);
            this.waterTypeView.setText(this.waterType);
            this.orderedCanView.setText(this.noOfCanOrdered);
            this.driverPhoneView.setText(this.driverMobileNumber);
            this.driverNameView.setText(CommonUtilities.convertTitleCase(this.driverName));
            this.emptyCansView.setText(this.emptyCanCount);
        }catch(NullPointerException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * POSTs id and status "Update" as form fields to cancelOrder. On Success it may log an
     * analytics event, stops the 60-second poll, hides the indicator and shows the final notice.
     * On Failure it shows the server message in a toast.
     */
    private void cancelOrder(final String orderId) {

        RequestQueue requestQueue = getRequestQueue();
        String getServiceURL = "";
        getServiceURL = AppConstants.BASE_URL + "cancelOrder";
        StringRequest request = new StringRequest(Request.Method.POST, getServiceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                // The analytics event is logged only when the app's analytics
                                // instance is present; the cancel flow goes on either way.
                                if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(logTag, orderId);
                                    bundle.putString(logTag, waterTypeView.getText().toString());
                                    bundle.putString(logTag, CommonUtilities.getPreference(OrderTracking.this, "userNumber"));
                                    bundle.putString(logTag, CommonUtilities.getPreference(OrderTracking.this, "userName"));
                                    AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel", bundle);
                                    AppConstants.logInfo(logTag, "order_cancel" + "  " + "  userEvent Firebase  ");
                                }

                                // Kept in its own try so that a throw while stopping the poll or
                                // building the dialog is printed rather than passed to the JSON
                                // catch.
                                try {
                                    refreshThread.interrupt();
                                    hideLoading();
                                    showAlert("Cancelled Order","Your request has been placed,Our customer care will contact you soon.",true);
                                }catch(Exception e){
                                        e.printStackTrace();
                                }

                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                hideLoading();
                                Toast.makeText(OrderTracking.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                        // On a network error the indicator is hidden and a retry message is shown;
                        // the order stays as it was.
                        hideLoading();
                        snackbarToast.setMessage(OrderTracking.this, rootLayout, "Unable to cancel the order. Please try again.");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", orderId);
                params.put("status", "Update");
                return params ;
            }

        };
        requestQueue.add(request);
    }

    /**
     * POSTs the delivery coordinates to the serving-area message endpoint. On Success any
     * dynamicMsg other than "na" (case-insensitive) is shown in the peak price text view. Failure
     * and network errors leave the screen unchanged.
     */
    private void loadDynamicMessage(final double lat, final double lng) {
        RequestQueue requestQueue = getRequestQueue();
        String getServiceURL = "";
        getServiceURL = AppConstants.BASE_URL + AppConstants.DYNAMIC_MESSAGE_BY_SERVING_AREA;
        StringRequest request = new StringRequest(Request.Method.POST,getServiceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                try {
                                    String onlineDynamicMsg = jsonObject.optString("dynamicMsg");
                                    if(!onlineDynamicMsg.equalsIgnoreCase("na")) {
                                        // The view is looked up and made visible only when there
                                        // is a message to show.
                                        peakPriceView = (TextView) findViewById(R.id.peak_price_text_view);
                                        peakPriceView.setVisibility(View.VISIBLE);
                                    }
                                    peakPriceView.setText(onlineDynamicMsg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // String.valueOf of a double writes the full decimal form, e.g. 12.9716 stays
                // "12.9716", under the field names the server reads.
                params.put("lattitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                return params ;
            }


        };
        requestQueue.add(request);
    }

    /**
     * The map arrives asynchronously through onMapReady; until then map stays null.
     */
    private void initMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);
    }

    /**
     * GETs the assigned drivers for the order. Each response clears the map, rebuilds
     * assignedDrivers and draws the last driver plus the delivery point. The camera is fitted to
     * both, gestures are locked and a click listener toggles info windows. It is called at start,
     * every 60 seconds and when the status reads started.
     */
    private void loadAssignedDrivers(String orderId) {
        RequestQueue requestQueue = getRequestQueue();
        String getServiceURL = AppConstants.BASE_URL + AppConstants.ASSIGNED_DRIVER+"/"+orderId;
        JsonObjectRequest assignedDriversJsonRequest = new JsonObjectRequest
                (Request.Method.GET, getServiceURL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // the map may not be ready yet when the first response arrives
                        if (map != null) {
                            map.clear();
                        }
                        // Rebuilt before the status is checked, so a Failure response leaves an
                        // empty map of drivers.
                        assignedDrivers =  new HashMap<Integer,CustomerOrderSetterClass>();
                        if (response.optString("status").equalsIgnoreCase("Success")) {

                            try {
                                JSONArray jsonArray = response.optJSONArray("assignedDriver");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject driverData = jsonArray.optJSONObject(i);
                                    CustomerOrderSetterClass objOrderModelOffline = new CustomerOrderSetterClass();
                                    // A missing coordinate gives an empty string, and parseDouble
                                    // throws on it. The catch below then skips the rest of the
                                    // loop and all drawing.
                                    driverLat = Double.parseDouble(driverData.optString("lattitude"));
                                    driverLng = Double.parseDouble(driverData.optString("longitude"));
                                    objOrderModelOffline.setLat(driverData.optString("lattitude"));
                                    objOrderModelOffline.setLng(driverData.optString("longitude"));
                                    assignedDrivers.put(i, objOrderModelOffline);
                                }
                                // With no drivers only the delivery marker is drawn again, since
                                // map.clear removed it; return skips the camera fit.
                                if (assignedDrivers.isEmpty()) {
                                    if (map != null) {
                                        map.addMarker(new MarkerOptions()
                                                .position(new LatLng(lat, lng))
                                                .title("Delivery Location")
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_cust_mrkr)));
                                    }
                                    return;
                                }
                                // Only the last parsed driver position is drawn, even when several
                                // drivers were returned.
                                driverLatLng = new LatLng(driverLat, driverLng);

                                map.animateCamera(CameraUpdateFactory.newLatLng(driverLatLng));
                                // Zoom in the Google Map
                                map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);

                                MarkerOptions marker = new MarkerOptions()
                                        .position(new LatLng(driverLat, driverLng))
                                        .title("Driver Location")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_water_mrkr));

                                driverMarker = map.addMarker(marker);
                                // Both markers ask for their info windows, driver first, then the
                                // delivery marker.
                                driverMarker.showInfoWindow();

                                //making destination marker
                                MarkerOptions deliveryMarkerOptions = new MarkerOptions()
                                        .position(new LatLng(lat,lng))
                                        .title("Delivery Location")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_cust_mrkr));

                                deliveryMarker = map.addMarker(deliveryMarkerOptions);
                                deliveryMarker.showInfoWindow();
                                //Move the camera to show driver-user location
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(marker.getPosition());
                                builder.include(deliveryMarkerOptions.getPosition());
                                LatLngBounds bounds = builder.build();

                                int width = getResources().getDisplayMetrics().widthPixels;
                                int height = getResources().getDisplayMetrics().heightPixels;
                                // Padding is 30% of screen width on each side, e.g. 1080 px wide
                                // gives 324 px, so both markers sit well inside the edges.
                                int padding = (int) (width * 0.30);

                                // This form takes the pixel size explicitly, so it works even if
                                // the map view has not been laid out yet.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                                map.animateCamera(cu);
                                // Once a driver is shown, all gestures are off, so the user cannot
                                // move away from the fitted view between refreshes.
                                map.getUiSettings().setScrollGesturesEnabled(false);
                                map.getUiSettings().setMyLocationButtonEnabled(false);
                                map.getUiSettings().setZoomGesturesEnabled(false);
                                map.getUiSettings().setCompassEnabled(false);
                                map.getUiSettings().setRotateGesturesEnabled(false);

                                // A tap on the open marker closes its window and clears the
                                // selection. A tap on another marker closes the old window and
                                // opens the new one. Returning true stops the map's default
                                // centring and info window.
                                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker clickmarker) {
                                        if (selectedMarker != null) {
                                            selectedMarker.hideInfoWindow();
                                            if (selectedMarker.equals(clickmarker)) {
                                                selectedMarker = null;
                                                return true;
                                            }
                                        }
                                        clickmarker.showInfoWindow();
                                        selectedMarker = clickmarker;
                                        return true;
                                    }
                                });

                            }catch (NullPointerException e) {
                                e.printStackTrace();

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            // A Failure status only brings a short toast; the map stays cleared.
                            Toast.makeText(OrderTracking.this, "Your order Id is not exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
            }
        });
        requestQueue.add(assignedDriversJsonRequest);
    }

    /**
     * Created on first use and then returned for every request, so all of this activity's requests
     * share one queue and can be stopped together.
     */
    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(this);
        }
        return sharedRequestQueue;
    }

    /**
     * Interrupts both threads so no poll posts work to a destroyed activity. It then stops the
     * shared queue's dispatchers before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        if (statusThread != null) {
            statusThread.interrupt();
        }
        if (sharedRequestQueue != null) {
            sharedRequestQueue.stop();
        }
        super.onDestroy();
    }


}
