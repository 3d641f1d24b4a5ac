/*
 * Runs the order summary screen: onCreate loads price, location and order type either from the
 * Vendor and WaterType extras (when activityName is "SelectVendorActivity", always Economy) or
 * from PreferencesManager. init, populateViews and setupClickListeners then bind the views, while
 * Volley requests fetch delivery dates, driver details and claim-point visibility. The total in
 * totalPriceView is shared state: can buttons, payment choice, promo codes and claim points each
 * parse it, adjust it and write it back. Confirming posts the order through callCreateOrder, which
 * then starts a Paytm transaction or polls order status every five seconds until a driver is
 * assigned, the order ends or the timer runs out.
 */
package com.lanlavel.customer.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.instamojo.android.Instamojo;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.PromoCodeAdaptor;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.setter.DriverListSetter;
import com.lanlavel.customer.setter.PaytmResponse;
import com.lanlavel.customer.setter.PromoCodeSetter;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.LanlavelLogger;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.RuntimePermissionsActivity;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.utils.myDbAdapter;
import com.lanlavel.customer.webservice.AppConstants;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.igenius.customcheckbox.CustomCheckBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends RuntimePermissionsActivity implements OnMapReadyCallback, Instamojo.InstamojoPaymentCallback, PaytmPaymentTransactionCallback {

    public static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
    public static final String EXTRA_WITH_LINE_PADDING = "EXTRA_WITH_LINE_PADDING";
    /**
     * Value stored in paymentType when the monthly radio button is checked. callCreateOrder
     * compares against it to skip the Paytm flow and go straight to the searching screen and
     * status polling.
     */
    public static final String MONTHLY_PAYMENT = "Monthly";
    private static String logTag = CreateOrder.class.getSimpleName();
    /**
     * Static switch read once in onCreate. When true, the monthly radio button is shown next to
     * COD and online; when false, only those two are shown. Nothing in this class changes it.
     */
    public static boolean montlyPaymentEnable = false;
    /**
     * Static name of the screen that opened this one; nothing in this class assigns it.
     * "SelectVendorActivity" selects the vendor data path, the economy endpoints and the lower
     * claim-point add-backs. "DashboardActivity" makes every price update skip the online-payment
     * surcharge.
     */
    public static String activityName = "";

    /**
     * One of "Insta", "Economy", "Subscribe" or "Schedule". The vendor path forces "Economy".
     * callCreateOrder's getParams overwrites "Schedule" with "Subscribe" on this field, so status
     * handling after submit sees Subscribe.
     */
    String orderType;
    LinearLayout unitPriceLayout, totalPriceLayout, miscellaneousLayout, deliveryDateSlotsLayout, pendingAmountLayout,
            extraEmptyCanLayout, claimingPointLayout, offerCodeLayout, referalCodeLayout, subscribeDeliveryTimeLayout,
            offerCodeDeductedLayout;
    /**
     * Server order id read from the SalesOrder object of a successful createOrder reply. It stays
     * null until then, is sent as lanlaVelId in Instamojo status reports and is checked by
     * onRestart.
     */
    private String lanlaVelOrderId = null;
    private LinearLayout deliveryDateLayout, deliveryTimeLayout, claimedPointsLayout, newCansLayout;
    /**
     * Set only by a successful promo validation in applyPromoCode. A non-null promoCodeValue makes
     * extraChargeOnOnlinePayment and the new-can switch subtract the discount again after they
     * rebuild the total from base values.
     */
    private String promoCode, promoCodeValue;
    private TextView pointsClaimedView, pointsRemovedView;
    /**
     * Driver messaging id copied from the driver details reply. callCreateOrder sends an empty
     * string while it is still null.
     */
    private String fcmId;
    private DialogProgress progressDialog;
    private TextView referalCodeLink, offerCodeLink;
    /**
     * Polling thread created by getOrderStatusAction. It is interrupted on assignment, cancel,
     * rejection, timer expiry and onDestroy, and may be null before the first order is confirmed.
     */
    Thread orderStatusThread;
    /**
     * Created lazily by callOrderStatus so that every five-second poll reuses one queue instead of
     * building a new one. onDestroy stops it.
     */
    private RequestQueue orderStatusQueue;
    View loginHeader;
    private TextView emptyCanChargeView;
    private SnackbarToast snackbarToast;
    private TextView driverCompanyView;
    private String instamojoOrderId;
    /**
     * Price of one can that claiming points takes off the total. On the vendor path it is the unit
     * price; otherwise it is price minus instaCharges, for example 40 - 10 = 30.
     */
    int promocodeUnitPrice;
    private TextView claimedPointsView;
    private Switch canSwitch;
    /**
     * Sixty-second limit started when the order is confirmed. callOrderStatus and callCancelOrder
     * cancel it when a final status arrives, and onDestroy cancels it if it exists.
     */
    CountDownTimer countDownTimer;
    private RadioGroup paymentGroup;
    EditText referalCodeEdit, offerCodeEdit;
    /**
     * Surcharge read from preferences as a string and parsed as an int. onCreate uses it to derive
     * promocodeUnitPrice and, for Schedule orders, the base price.
     */
    private String instaCharges;
    private TextView availPromoCodeView, offerCodeDeductedView;
    ImageView applyReferalButton, selectAddressBackButton, applyOfferButton;
    private TextView timerView;
    private BottomSheetBehavior bottomSheet;
    private TextView addCanView, removeCanView;
    private View bottomSheetView;
    private String selectedAddress;
    private Spinner newCanSpinner;
    ListView promoListView;
    CustomCheckBox claimPointsCheckBox;
    /**
     * Set false when claim points are accepted.
     */
    boolean claimPointsChecked;
    private RecyclerView recyclerView;
    /**
     * True after "Paytm" is picked in the online spinner and false after the COD view is tapped.
     * updatePaymentMethods uses it to pick the COD highlight.
     */
    boolean walletPayment;
    /**
     * Whether the server allows claiming points on this order. It starts false, and
     * callLastOrderPaymentStatus sets it from the "claimPoints" reply before refreshing the claim
     * row.
     */
    private boolean claimPointsVisible;
    private WaterType selectedWaterType;
    /**
     * Hour of day reported by the schedule-date service. It decides which of today's slots remain,
     * and at 17 or later no slot is offered for today on the vendor path.
     */
    private int currentHour;
    Button menuButton;
    PaytmPGService paytmService;
    private TextView proceedOrderView;
    Button toolbarBackButton;
    private GoogleMap googleMap;
    TextView dynamicMessageView;
    View mapView;
    private String companyId;
    private TextView deliveryAddressView;
    /**
     * Whole-number online surcharge percent. It is rounded from the vendor's online charges, so
     * "2.5" becomes 3, and stays 0 on the preferences path, which hides the surcharge message.
     */
    int onlineChargePercent;
    CoordinatorLayout rootLayout;
    private TextView deliveryDateView, addressTypeView, canCountView, depositCanView;
    private Button addAddressButton, selectAddressButton;
    Spinner deliveryTimeSpinner, deliveryDateSpinner, onlinePaymentSpinner;
    private TextView titleView;
    private RelativeLayout processingLayout;
    private TextView normalTextView, changeAddressView, unitPriceView, pendingAmountView, totalPriceView,
            extraEmptyCanChargeView;
    private RelativeLayout createOrderLayout;
    private TextView costOfWaterView, miscellaneousPriceView;
    private Button cancelOrderButton, applyPromocodeButton;
    private ScrollView orderScrollView;
    /**
     * Snapshot of the on-screen values taken by getvalues just before validate and the order post.
     * totalPrice is rounded and written back inside callCreateOrder's getParams.
     */
    String noOfCans, emptyCanCount, unitPrice, totalPrice;
    /**
     * Sales id returned by createOrder. It forms the getOrderStatus URL and is the id sent to
     * cancelOrder.
     */
    private String salesId;
    /**
     * Last status read back through PreferencesManager by callOrderStatus. It keeps its earlier
     * value when a reply has no status array.
     */
    private String orderStatus;
    private AVLoadingIndicatorView loadingIndicator, submitLoadingIndicator;
    private RadioButton codRadioButton, onlineRadioButton, monthlyRadioButton;
    private TextView searchingDriverView, cashOnDeliveryView;
    String waterType;
    private TextView waterTypeView, orderTypeView;
    /**
     * Unit price as text. Most price arithmetic parses it with Integer.parseInt, so it has to hold
     * a whole number. For Schedule orders on the preferences path it is reduced by instaCharges in
     * onCreate.
     */
    String price;
    SupportMapFragment mapFragment;
    private String driverId;
    /**
     * Single Bundle created in onCreate and reused for every hand-off, so keys put for one
     * destination stay in it.
     */
    Bundle extras;
    String customerAddress;
    public HashMap<Integer, CustomerOrderSetterClass> myOrderClassHashMap = null;
    public float totprice = 0;
    /**
     * A latitude of 0.0 is treated as "no stored position": the vendor path then falls back to the
     * customer record, and onMapReady and the order post use whatever value remains.
     */
    double currentLat = 0.0;
    double currentLng = 0.0;
    /**
     * timeCategories and dateCategories are created in init and filled by the slot and date
     * loaders. setupClickListeners rebuilds paymentMethods each time the payment spinner is reset.
     */
    List<String> dateCategories = null, timeCategories = null, paymentMethods = null;
    String customerName = "", customerMobile = "";
    /**
     * canCount is the number of cans ordered as shown, starting at the minimum. canQuantity is how
     * many of them are new cans charged emptyCanCharge each; AddCan and decreaseOrderCan keep it
     * at or below the ordered count.
     */
    int canCount = 2, canQuantity = 0;
    /**
     * Local table helper. Assignment clears it with deleteAll, and a rejected or cancelled Insta
     * order records the driver and water details in it.
     */
    myDbAdapter dbAdapter = new myDbAdapter(this);
    /**
     * "yes" while claim points are applied, otherwise "no". It is sent as claimPointStatus and
     * makes extraChargeOnOnlinePayment route totals through applyClaimPointsTotal.
     */
    String claimPointStatus = "no";
    CheckInternetConnection internetChecker = new CheckInternetConnection();
    String noNetworkMessage = "Please enable your network connection.";
    private String companyName = "";
    private String driverName = "";
    private String clientId = "";
    private String secondLevelAddress = "";
    private String customerId = "";
    private String deliveryAddress = "";
    private String paymentType = "";
    private String deliverySlot = "";
    private String driverMobile = "";
    /**
     * Count used by every price formula. setCanCount and increaseCanCount keep it equal to
     * canCount, and getOnlineChargeAmount reads it at call time.
     */
    private int cansOrdered = 2;
    private boolean promoApplied = false;
    /**
     * Charge for each new can, from the water type on the vendor path or from preferences
     * otherwise.
     */
    private int emptyCanCharge = 0;
    /**
     * Selected delivery date, converted to yyyy-MM-dd by the date spinner listener. It is joined
     * to deliverySlot for the order post and the timeline extras.
     */
    private String deliverySlots = "";
    private String referalCodeValue = "";
    private boolean referalCodeApplied = false;
    /**
     * isToday marks the vendor path's choice of today's date. slotsUnavailableToday is set when
     * today is chosen at hour 17 or later, and validate then refuses Schedule orders.
     */
    private boolean isToday = false;
    private boolean slotsUnavailableToday = false;
    private String orderDateTime = "";
    /**
     * Comma-separated slot ids for the customer's area, read from preferences.
     * area_wise_available_slots turns ids "1", "2" and "3" into time windows.
     */
    private String availableScheduleSlots = "";
    /**
     * amountDue (pending dues) and miscellaneousPrice are added to every rebuilt total and to the
     * base used for the online surcharge.
     */
    private int amountDue = 0, miscellaneousPrice = 0;
    private String referalCode = "";
    private String todayDate = null, tomorrowDate = null, dayAfterTomorrowDate = null, fourthDate = null,
            fifthDate = null, sixthDate = null, seventhDate = null;
    /**
     * Holds "promoApplied" while claim points are accepted, which is also the only value the code
     * ever stores here. While it is set, any change to the can counts opens ClaimPointsDialog
     * instead.
     */
    private String promoState = "";
    String waterTypeName = "";
    String brandType = "";
    /**
     * Lowest allowed ordered can count: the vendor's minimum on the vendor path, otherwise 2.
     * validate and decreaseOrderCan both enforce it.
     */
    int minOrderCans = 1;
    /**
     * Cleared when an order is confirmed and set by the Instamojo completion, failure and cancel
     * callbacks. onRestart checks it together with lanlaVelOrderId.
     */
    private boolean transactionFinished = false;

    /**
     * Rebuilds the time-slot spinner from the area's slot ids. Ids 1, 2 and 3 map to the 9AM, 1PM
     * and 5PM windows, and any other id is ignored. For today a window is kept only while hour is
     * before its start: slots "1,2,3" at hour 10 keep only the 1PM and 5PM windows, while on
     * another day all three are kept.
     */
    private void area_wise_available_slots(String available_schedule_slot, boolean isToday, int hour) {
        Log.d(logTag, "area_wise_available_slots: available_schedule_slot: " + available_schedule_slot + "isToday: " + isToday + "hour: " + hour);
        String[] check_available_slots = available_schedule_slot.split(",");
        Log.d(logTag, "area_wise_available_slots: check_available_slots: " + Arrays.toString(check_available_slots));
        // Cleared first so that switching dates replaces the slot list instead of appending to it.
        timeCategories.clear();
        for (String slot : check_available_slots) {
            if (isToday) {
                if (slot.equalsIgnoreCase("1") && hour < 9) {
                    timeCategories.add("9AM to 1PM ");
                }
                if (slot.equalsIgnoreCase("2") && hour < 13) {
                    timeCategories.add("1PM to 5PM ");
                }
                if (slot.equalsIgnoreCase("3") && hour < 17) {
                    timeCategories.add("5PM to 9PM ");
                }
            } else {
                if (slot.equalsIgnoreCase("1")) {
                    timeCategories.add("9AM to 1PM ");
                }
                if (slot.equalsIgnoreCase("2")) {
                    timeCategories.add("1PM to 5PM ");
                }
                if (slot.equalsIgnoreCase("3")) {
                    timeCategories.add("5PM to 9PM ");
                }
            }
        }
        Log.d(logTag, "area_wise_available_slots: time_categories " + timeCategories.toString());
        Log.d(logTag, "area_wise_available_slots: time_categories " + dateCategories.toString());
        // The hint "Available slots" is added after the real windows and selected through
        // dataAdapter.getCount(), the same pattern used by the date, new-can and payment spinners.
        // validate and the time listener treat that text as no choice.
        if (!timeCategories.isEmpty()) {
            deliveryTimeSpinner.setVisibility(View.VISIBLE);
            deliveryTimeLayout.setVisibility(View.VISIBLE);
            final spinnerAdapter dataAdapter = new spinnerAdapter(CreateOrder.this, R.layout.my_spinner_item, timeCategories);
            dataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
            dataAdapter.add("Available slots");
            deliveryTimeSpinner.setAdapter(dataAdapter);
            deliveryTimeSpinner.setSelection(dataAdapter.getCount());
        } else {
            // no delivery slots available
            showMessageDialog("Available Slots", "Delivery slots not available");
        }
    }

    /**
     * Posts the sales id and a status such as "Cancelled" to cancelOrder. Any reply that parses as
     * JSON first stops polling (except on the Paytm path) and logs an order_cancel analytics
     * event. The server message is then shown, and a Paytm success reply also dismisses the
     * progress dialog and reports the payment as not processed.
     */
    private void callCancelOrder(final String body, final String cancel) {
        AppConstants.logInfo(logTag, "callCancelOrder PARAMS  ");
        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.BASE_URL + "cancelOrder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(logTag, "callCancelOrder RESPONSE  " + response);
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Paytm cancels come from paytmTxnStatus or
                            // onBackPressedCancelTransaction, which can run before
                            // getOrderStatusAction has created the polling thread. Every other
                            // caller reaches this point after polling and the timer have started.
                            if (!paymentType.equalsIgnoreCase("PAYTM")) {

                                orderStatusThread.interrupt();
                                countDownTimer.cancel();
                            }

                            if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                Bundle userEvent = new Bundle();
                                userEvent.putString(logTag, body);
                                userEvent.putString(logTag, orderType);
                                userEvent.putString(logTag, CommonUtilities.getPreference(CreateOrder.this, "userNumber"));
                                userEvent.putString(logTag, CommonUtilities.getPreference(CreateOrder.this, "userName"));
                                AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel", userEvent);
                                AppConstants.logInfo(logTag, "order_cancel    userEvent Firebase  ");

                            }
                            if (obj.optString("status").equalsIgnoreCase("Success")) {
                                if (paymentType.equalsIgnoreCase("PAYTM")) {

                                    progressDialog.dismissProgress();
                                    Snackbar.make(findViewById(android.R.id.content), "Your Payment could not process", Snackbar.LENGTH_LONG).show();

                                }
                                if (obj.optString(orderStatus).equalsIgnoreCase("Missed")) {
                                    Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
                                }
                                if (obj.optString(orderStatus).equalsIgnoreCase("Cancelled")) {
                                    Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
                                }

                            } else {

                                Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismissProgress();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                        progressDialog.dismissProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", body);
                params.put("status", cancel);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches getOrderStatus/<salesId> and acts on the first entry of its orderStatus array.
     * Assigned or AutoAssigned stops the timer and polling, clears the local table and opens
     * OrderTracking for Insta or TimeLineActivity for Economy and Subscribe, then finishes.
     * Cancelled and Rejected stop polling and show the unavailable message. Any other status waits
     * for the next five-second tick.
     */
    private void callOrderStatus() {
        String url;
        AppConstants.logInfo(logTag, "callOrderStatus PARAMS  getOrderStatus/" + salesId);
        url = AppConstants.BASE_URL + "getOrderStatus/" + salesId;
        // One queue is shared across polls; onDestroy stops it.
        if (orderStatusQueue == null) {
            orderStatusQueue = Volley.newRequestQueue(CreateOrder.this);
        }
        RequestQueue requestQueue = orderStatusQueue;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, "onResponse: " + response.toString());
                        AppConstants.logInfo(logTag, "callOrderStatus RESPONSE  " + response);
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            JSONArray jsonArray;
                            // A reply without the orderStatus array throws here. The exception is
                            // swallowed and orderStatus keeps the value from the previous poll.
                            try {
                                jsonArray = response.optJSONArray("orderStatus");
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                // Round-trips through PreferencesManager so that the stored
                                // status, which the extras and later screens read, is the same
                                // value tested below.
                                PreferencesManager.getInstance(CreateOrder.this).setORDERSTATUS(jsonObject.optString("status"));
                                orderStatus = PreferencesManager.getInstance(CreateOrder.this).getORDERSTATUS();
                                orderDateTime = jsonObject.optString("datetime");
                                Log.d(logTag, "onResponse: orderStatus: " + orderStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (orderStatus.equalsIgnoreCase("Assigned")) {

                                searchingDriverView.setVisibility(View.GONE);
                                countDownTimer.cancel();
                                // Assignment ends the waiting state: the countdown stops before it
                                // can show the unavailable message, the local table is emptied,
                                // and no further polls are scheduled.
                                dbAdapter = new myDbAdapter(CreateOrder.this);
                                dbAdapter.deleteAll();
                                orderStatusThread.interrupt();

                                if (orderType.equalsIgnoreCase("Insta")) {
                                    Intent intent = new Intent(CreateOrder.this, OrderTracking.class);
                                    // These keys go into the shared extras Bundle, so values put
                                    // earlier in the session travel along with them.
                                    extras.putString("emptyCan", emptyCanCount);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("totalPrice", totalPriceView.getText().toString());
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("driverName", driverName);
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("from", "createOrder");
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    finish();
                                }

                                // Schedule orders arrive here as Subscribe, because
                                // callCreateOrder renamed orderType before sending.
                                if (orderType.equalsIgnoreCase("Economy")) {
                                    Intent timeLineIntent = new Intent(CreateOrder.this, TimeLineActivity.class);
                                    extras.putString("emptyCan", emptyCanCount);
                                    // The slot text already ends in a space, so the result is the
                                    // window, two spaces, then the yyyy-MM-dd date.
                                    extras.putString("deliverySlots", deliverySlot + " " + deliverySlots);
                                    extras.putString("paymentType", paymentType);
                                    extras.putString("unitPrice", unitPrice);
                                    extras.putString("totalPrice", totalPrice);
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverName", driverName);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("orderTime", orderDateTime);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("status", PreferencesManager.getInstance(CreateOrder.this).getORDERSTATUS());
                                    extras.putString("from", "createOrder");
                                    extras.putString("promocodeValue", promoCodeValue);
                                    timeLineIntent.putExtras(extras);
                                    startActivity(timeLineIntent);
                                    finish();
                                }

                                if (orderType.equalsIgnoreCase("Subscribe")) {
                                    Intent timeLineIntent = new Intent(CreateOrder.this, TimeLineActivity.class);
                                    extras.putString("emptyCan", emptyCanCount);
                                    extras.putString("deliverySlots", deliverySlot + " " + deliverySlots);
                                    extras.putString("paymentType", paymentType);
                                    extras.putString("unitPrice", unitPrice);
                                    extras.putString("totalPrice", totalPrice);
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverName", driverName);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("orderTime", orderDateTime);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("status", PreferencesManager.getInstance(CreateOrder.this).getORDERSTATUS());
                                    extras.putString("from", "createOrder");
                                    extras.putString("promocodeValue", promoCodeValue);
                                    timeLineIntent.putExtras(extras);
                                    startActivity(timeLineIntent);
                                    finish();
                                }

                            } else if (orderStatus.equalsIgnoreCase("AutoAssigned")) {
                                searchingDriverView.setVisibility(View.GONE);

                                countDownTimer.cancel();
                                dbAdapter = new myDbAdapter(CreateOrder.this);
                                dbAdapter.deleteAll();
                                orderStatusThread.interrupt();

                                if (orderType.equalsIgnoreCase("Insta")) {
                                    Intent intent = new Intent(CreateOrder.this, OrderTracking.class);
                                    extras.putString("emptyCan", emptyCanCount);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("totalPrice", totalPrice);
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("driverName", driverName);
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("from", "createOrder");
                                    extras.putString("promocodeValue", promoCodeValue);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    finish();
                                }

                                if (orderType.equalsIgnoreCase("Economy")) {
                                    Intent timeLineIntent = new Intent(CreateOrder.this, TimeLineActivity.class);
                                    extras.putString("emptyCan", emptyCanCount);
                                    extras.putString("deliverySlots", deliverySlot + " " + deliverySlots);
                                    extras.putString("paymentType", paymentType);
                                    extras.putString("unitPrice", unitPrice);
                                    extras.putString("totalPrice", totalPrice);
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverName", driverName);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("orderTime", orderDateTime);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("status", PreferencesManager.getInstance(CreateOrder.this).getORDERSTATUS());
                                    extras.putString("from", "createOrder");
                                    extras.putString("promocodeValue", promoCodeValue);
                                    timeLineIntent.putExtras(extras);
                                    startActivity(timeLineIntent);
                                    finish();
                                }

                                if (orderType.equalsIgnoreCase("Subscribe")) {
                                    Intent timeLineIntent = new Intent(CreateOrder.this, TimeLineActivity.class);
                                    extras.putString("emptyCan", emptyCanCount);
                                    extras.putString("deliverySlots", deliverySlot + " " + deliverySlots);
                                    extras.putString("paymentType", paymentType);
                                    extras.putString("unitPrice", unitPrice);
                                    extras.putString("totalPrice", totalPrice);
                                    extras.putString("noOfCanOrdered", noOfCans);
                                    extras.putString("driverName", driverName);
                                    extras.putString("driverMobileNumber", driverMobile);
                                    extras.putString("orderTime", orderDateTime);
                                    extras.putString("lat", String.valueOf(currentLat));
                                    extras.putString("lng", String.valueOf(currentLng));
                                    extras.putString("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                                    extras.putString("status", PreferencesManager.getInstance(CreateOrder.this).getORDERSTATUS());
                                    extras.putString("from", "createOrder");
                                    extras.putString("promocodeValue", promoCodeValue);
                                    timeLineIntent.putExtras(extras);
                                    startActivity(timeLineIntent);
                                    finish();
                                }
                            } else if (orderStatus.equalsIgnoreCase("Cancelled")) {
                                orderStatusThread.interrupt();
                                countDownTimer.cancel();
                                showWaterUnavailable();

                                Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();


                            } else if (orderStatus.equalsIgnoreCase("Rejected")) {
                                orderStatusThread.interrupt();
                                countDownTimer.cancel();
                                showWaterUnavailable();
                                // For Insta orders the rejected driver and the water type,
                                // capacity and brand are written to the local table, and the
                                // stored water type is replaced with the literal text "waterType".
                                if (orderType.equalsIgnoreCase("Insta")) {
                                    dbAdapter.insertData(driverId, PreferencesManager.getInstance(CreateOrder.this)
                                            .getWATERTYPE(), PreferencesManager.getInstance(CreateOrder.this).getCAPACITY(),
                                            PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE());
                                    PreferencesManager.getInstance(CreateOrder.this).setWATERTYPE("waterType");
                                }
                                // The dialog cannot be dismissed; its OK button returns to the
                                // dashboard and finishes this screen.
                                showRejectedOrderAlert("Rejected Order", "Dear Customer,Selected water is unavailable,Please try again");

                            }
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        );
        requestQueue.add(jsonObjReq);
    }

    /**
     * Rebuilds the total from base values whenever the payment choice changes: price × cansOrdered
     * + amountDue + miscellaneousPrice + new-can charge. Only the online choice, when not opened
     * from the dashboard, adds onlineChargePercent. For example price 30, 3 cans and 2% give 90 +
     * 1.8 = 91.8. Claim points reroute the result through applyClaimPointsTotal, and an applied
     * promo value is subtracted last.
     */
    private void extraChargeOnOnlinePayment(boolean isOnlinePayment) {
        Log.d(logTag, "extraChargeOnOnlinePayment: called");
         /*
        * Check for charges on online payment
        * */
        dynamicMessageView = (TextView) findViewById(R.id.extra_dynamicMsg);
        // The text is refreshed on every call, but it is shown only on the surcharged online path
        // with a non-zero percent.
        dynamicMessageView.setText(onlineChargePercent + "% extra charge will be added for Online Payment");
        if (onlineChargePercent == 0) {
            dynamicMessageView.setVisibility(View.GONE);
        }
        if (!isOnlinePayment) {
            dynamicMessageView.setVisibility(View.GONE);
            int emptyCanCost;
            // The new-can charge is read back from its view and counts as 0 when empty. trim copes
            // with the leading space that RemoveCan writes.
            if (!extraEmptyCanChargeView.getText().toString().equals("")) {
                emptyCanCost = Integer.parseInt(extraEmptyCanChargeView.getText().toString().trim());
            } else {
                emptyCanCost = 0;
            }
            // The offline path parses price as a float, while the online branches below use
            // Integer.parseInt.
            float totalCharge = Float.parseFloat(price) * cansOrdered + amountDue + miscellaneousPrice + emptyCanCost;
            if (claimPointStatus.equalsIgnoreCase("yes")) {
                applyClaimPointsTotal(totalCharge, 0, 0);
            } else {
                totalPriceView.setText(" " + totalCharge);
            }
        } else {
            // Callers from the dashboard get the plain total on the online choice, with no
            // surcharge and no message.
            if (activityName.equals("DashboardActivity")) {
                dynamicMessageView.setVisibility(View.GONE);
                int emptyCanCost;
                if (!extraEmptyCanChargeView.getText().toString().equals("")) {
                    emptyCanCost = Integer.parseInt(extraEmptyCanChargeView.getText().toString().trim());
                } else {
                    emptyCanCost = 0;
                }
                int totalCharge = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice + emptyCanCost;
                if (claimPointStatus.equalsIgnoreCase("yes")) {
                    applyClaimPointsTotal(totalCharge, 0, 0);
                } else {
                    totalPriceView.setText(" " + totalCharge);
                }
            } else {
                int emptyCanCost;
                if (!extraEmptyCanChargeView.getText().toString().equals("")) {
                    emptyCanCost = Integer.parseInt(extraEmptyCanChargeView.getText().toString().trim());
                } else {
                    emptyCanCost = 0;
                }
                int totalCharge = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice + emptyCanCost;
                // The surcharge is computed as a float and kept as text, for example 2 × 90 / 100
                // gives "1.8", which is parsed back below.
                String perCentCharge = "" + onlineChargePercent * (float) totalCharge / 100.0f;
                Log.d(logTag, "extraChargeOnOnlinePayment: percentage charge: " + perCentCharge);
                if (onlineChargePercent != 0) {
                    dynamicMessageView.setVisibility(View.VISIBLE);
                }
                Log.d(logTag, "extraChargeOnOnlinePayment: totCharge: " + totalCharge);
                float totCharge = Float.valueOf(perCentCharge) + totalCharge;
                Log.d(logTag, "extraChargeOnOnlinePayment: promocodeUnitPrice: " + promocodeUnitPrice);
                if (claimPointStatus.equalsIgnoreCase("yes")) {
                    // The total before surcharge is passed with the percent, so
                    // applyClaimPointsTotal takes the free can off first and then adds the
                    // percentage of the reduced total.
                    applyClaimPointsTotal(totalCharge, 0, onlineChargePercent);
                } else {
                    totalPriceView.setText(" " + totCharge);
                }
            }
        }
        // The rebuild above discards any earlier promo deduction, so it is applied again here to
        // the text just written. This assumes that text parses as a float.
        if (promoCodeValue != null) {
            totalPriceView.setText(" " + (Float.parseFloat(totalPriceView.getText().toString().trim()) - Float.parseFloat(promoCodeValue)));
        }
    }

    /**
     * Starts the polling thread: it sleeps five seconds, posts callOrderStatus to the UI thread
     * and repeats until interrupted. The first status request therefore goes out five seconds
     * after this call. Each call creates a new thread and assigns it to orderStatusThread.
     */
    private void getOrderStatusAction() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            orderStatusThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Checks this thread's own interrupt flag. An interrupt that lands during
                        // sleep throws InterruptedException instead, which also ends the loop.
                        while (!isInterrupted()) { //Use our own interrupted status
                            Thread.sleep(5000);
                            // callOrderStatus reads screen fields and its listener changes views,
                            // so each poll is handed to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callOrderStatus();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the exception cleared, then the run
                        // method returns and the thread ends.
                        orderStatusThread.interrupt();
                    }
                }
            };
            orderStatusThread.start();
        } catch (Exception e) {
            orderStatusThread.interrupt();
            e.printStackTrace();
        } finally {
            executorService.shutdown();
        }
    }

    /**
     * Binds the views used across the screen and creates the empty slot and date lists filled by
     * area_wise_available_slots and loadDeliveryDates. It reads orderType at the end, so onCreate
     * must set orderType first, and populateViews and setupClickListeners rely on the views bound
     * here.
     */
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        proceedOrderView = (TextView) findViewById(R.id.proceed_order);
        proceedOrderView.setVisibility(View.VISIBLE);
        selectAddressBackButton = (ImageView) findViewById(R.id.back_btn_select_address);
        promoListView = (ListView) findViewById(R.id.lv_promo);
        applyPromocodeButton = (Button) findViewById(R.id.applyPromocode);
        offerCodeLayout = (LinearLayout) findViewById(R.id.offer_code_layout);
        referalCodeLayout = (LinearLayout) findViewById(R.id.referal_code_layout);
        miscellaneousLayout = (LinearLayout) findViewById(R.id.miscellaneous_price_linear_layout);
        extraEmptyCanLayout = (LinearLayout) findViewById(R.id.extra_empty_can_linear_layout);
        pendingAmountLayout = (LinearLayout) findViewById(R.id.pending_amount_linear_layout);
        costOfWaterView = (TextView) findViewById(R.id.cost_of_water);
        miscellaneousPriceView = (TextView) findViewById(R.id.miscellaneous_price_view);
        extraEmptyCanChargeView = (TextView) findViewById(R.id.extra_empty_can_charge_view);
        pendingAmountView = (TextView) findViewById(R.id.pending_amount_view);
        claimingPointLayout = (LinearLayout) findViewById(R.id.claiming_point_layout);
        claimPointsCheckBox = (CustomCheckBox) findViewById(R.id.claim_points_check);
        timerView = (TextView) findViewById(R.id.timer_textview);
        applyReferalButton = (ImageView) findViewById(R.id.apply_referal_btn);
        applyOfferButton = (ImageView) findViewById(R.id.apply_offer_btn);
        referalCodeEdit = (EditText) findViewById(R.id.referal_code_edit_text);
        offerCodeEdit = (EditText) findViewById(R.id.offer_code_edit_text);

        new ArrayList<String>();
        timeCategories = new ArrayList<String>();
        dateCategories = new ArrayList<>();

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        submitLoadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.submit_order_loading);

        canCountView = (TextView) findViewById(R.id.can);
        // canCount already holds the minimum chosen in onCreate, so the counter starts at the
        // vendor minimum or at 2.
        canCountView.setText("" + canCount);

        addCanView = (TextView) findViewById(R.id.addcan);
        removeCanView = (TextView) findViewById(R.id.removecan);
        depositCanView = (TextView) findViewById(R.id.deposit_can);

        deliveryDateView = (TextView) findViewById(R.id.delivery);
        deliveryTimeSpinner = (Spinner) findViewById(R.id.subscribe_delivery_time);
        deliveryDateSpinner = (Spinner) findViewById(R.id.delivery_date);
        newCanSpinner = (Spinner) findViewById(R.id.isNewCanOrder);
        normalTextView = (TextView) findViewById(R.id.normal);

        createOrderLayout = (RelativeLayout) findViewById(R.id.createOrderLayout);
        unitPriceView = (TextView) findViewById(R.id.unit_price);
        pointsRemovedView = (TextView) findViewById(R.id.pointClaimedRemoved);
        pointsClaimedView = (TextView) findViewById(R.id.pointsClaimed);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        claimedPointsView = (TextView) findViewById(R.id.claimed_points);
        unitPriceLayout = (LinearLayout) findViewById(R.id.unit_price_linear);
        totalPriceLayout = (LinearLayout) findViewById(R.id.total_price_linear);
        deliveryDateSlotsLayout = (LinearLayout) findViewById(R.id.linera_delivery_date_slots);
        claimedPointsLayout = (LinearLayout) findViewById(R.id.claimedPointsLayout);
        loginHeader = (View) findViewById(R.id.login_header_include);
        emptyCanChargeView = (TextView) findViewById(R.id.emptyCanCharge);
        waterTypeView = (TextView) findViewById(R.id.watre_type_name_create);
        orderTypeView = (TextView) findViewById(R.id.order_type_name);

        cancelOrderButton = (Button) findViewById(R.id.cancel_order);
        orderScrollView = (ScrollView) findViewById(R.id.createOrderScrollView);
        processingLayout = (RelativeLayout) findViewById(R.id.relative);
        searchingDriverView = (TextView) findViewById(R.id.searchingDriverLocationTextview);

        onlinePaymentSpinner = (Spinner) findViewById(R.id.online_payment);
        cashOnDeliveryView = (TextView) findViewById(R.id.cash_on_delivery);
        subscribeDeliveryTimeLayout = (LinearLayout) findViewById(R.id.subscribe_delivery_time_layout);
        driverCompanyView = (TextView) findViewById(R.id.driver_company_name);
        deliveryAddressView = (TextView) findViewById(R.id.delivery_address);

        deliveryDateLayout = (LinearLayout) findViewById(R.id.delDateLayout);
        deliveryTimeLayout = (LinearLayout) findViewById(R.id.delTimeLayout);

        // Neutral borders. validate swaps in the error border, and the spinner listeners put this
        // one back after a choice.
        deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
        deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_red));

        addressTypeView = (TextView) findViewById(R.id.address_type);

        addAddressButton = (Button) findViewById(R.id.add_address_bt);
        selectAddressButton = (Button) findViewById(R.id.select_address_btn);
        Button addAddressButton = (Button) findViewById(R.id.add_address_button);
        changeAddressView = (TextView) findViewById(R.id.change_address);
        referalCodeLink = (TextView) findViewById(R.id.refferelCodeText);
        offerCodeLink = (TextView) findViewById(R.id.offer_code_txt);
        availPromoCodeView = (TextView) findViewById(R.id.tv_avail_promo_code);
        offerCodeDeductedView = (TextView) findViewById(R.id.offerCodeDedValue);
        // Tapping the referral link reveals its input and hides the offer row; tapping the offer
        // link does the reverse and also hides the claimed-points row.
        referalCodeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referalCodeEdit.setVisibility(View.VISIBLE);
                offerCodeLayout.setVisibility(View.GONE);
            }
        });

        offerCodeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerCodeEdit.setVisibility(View.VISIBLE);
                referalCodeLayout.setVisibility(View.GONE);
                claimedPointsLayout.setVisibility(View.GONE);
            }
        });

        // Insta orders carry no date or time choice, so both rows are hidden; all other types show
        // them.
        if (orderType.equalsIgnoreCase(AppConstants.ORDER_TYPE_INSTA)) {
            deliveryDateLayout.setVisibility(View.GONE);
            deliveryTimeLayout.setVisibility(View.GONE);
        } else {
            deliveryDateLayout.setVisibility(View.VISIBLE);
            deliveryTimeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * PUTs an Instamojo outcome to AppConstants.PAYMENTSENDBACK with the gateway order id,
     * lanlaVelOrderId, payment id, status and message. Only a Success reply whose txnStaus.status
     * is Credit starts status polling. A Failure reply shows the server message, and every other
     * outcome is silent.
     */
    private void orderStatusInstamozo(final String instId, final String paymentID, final String status, final String message) {
        AppConstants.logInfo(logTag, "INSTAMOZO TRASACTION PARAMS    " + instId + "  " + paymentID + "  " + status);
        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.PAYMENTSENDBACK;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            JSONObject obj = new JSONObject(response);

                            AppConstants.logInfo(logTag, "INSTAMOZO TRASACTION RESPONSE  " + response);
                            if (obj.optString("status").equalsIgnoreCase("Success")) {
                                // getJSONObject throws when txnStaus is absent; the JSONException
                                // is caught below and polling is not started.
                                if (obj.getJSONObject("txnStaus").optString("status").equalsIgnoreCase("Credit")) {


                                    // Polling begins only after the server has confirmed the
                                    // credit, not on the SDK callback alone.
                                    getOrderStatusAction();


                                }


                            } else if (obj.optString("status").equalsIgnoreCase("Failure")) {

                                Snackbar.make(findViewById(android.R.id.content), obj.optString("message"), Snackbar.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("status", status);
                params.put("orderId", instId);
                params.put("lanlaVelId", lanlaVelOrderId);
                params.put("paymentID", paymentID);
                params.put("message", message);
                AppConstants.logInfo(logTag, "INSTAMOZO TRASACTION PAYMENT PARAMS " + params);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Copies the Paytm result bundle into a PaytmResponse and POSTs it to PAYTM_TXN_STATUS. On a
     * failed transaction the bank, gateway, mode and date fields are sent as "NA". When the server
     * answers Success, the local status decides: TXN_SUCCESS moves to the searching screen and
     * starts polling, anything else cancels the order.
     */
    private void paytmTxnStatus(final Bundle bundle) {
        final PaytmResponse paytmResponse = new PaytmResponse();
        paytmResponse.setPaytmStatus(bundle.getString("STATUS"));
        // Callers pass only bundles whose STATUS is TXN_SUCCESS or TXN_FAILURE, so the status is
        // present here.
        if (paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_FAILURE")) {
            paytmResponse.setPaytmBankName("NA");
            paytmResponse.setPaytmBankTxnId("NA");
            paytmResponse.setPaytm_gatewayName("NA");
            paytmResponse.setPaytmPaymentMode("NA");
            paytmResponse.setPaytmTxnDate("NA");

            paytmResponse.setPaytmChecksum(bundle.getString("CHECKSUMHASH"));
            paytmResponse.setPaytmOrderId(bundle.getString("ORDERID"));
            paytmResponse.setPaytmTxnAmount(bundle.getString("TXNAMOUNT"));
            paytmResponse.setPaytmTxnId(bundle.getString("TXNID"));
            paytmResponse.setPaytmResponseCode(bundle.getString("RESPCODE"));
            paytmResponse.setPaytmResponseMsg(bundle.getString("RESPMSG"));
            paytmResponse.setPaytmCurrency(bundle.getString("CURRENCY"));


        } else {
            paytmResponse.setPaytmBankName(bundle.getString("BANKNAME"));
            paytmResponse.setPaytmBankTxnId(bundle.getString("BANKTXNID"));
            paytmResponse.setPaytmChecksum(bundle.getString("CHECKSUMHASH"));
            paytmResponse.setPaytmCurrency(bundle.getString("CURRENCY"));
            paytmResponse.setPaytm_gatewayName(bundle.getString("GATEWAYNAME"));
            paytmResponse.setPaytmOrderId(bundle.getString("ORDERID"));
            paytmResponse.setPaytmPaymentMode(bundle.getString("PAYMENTMODE"));
            paytmResponse.setPaytmResponseCode(bundle.getString("RESPCODE"));
            paytmResponse.setPaytmResponseMsg(bundle.getString("RESPMSG"));
            paytmResponse.setPaytmTxnAmount(bundle.getString("TXNAMOUNT"));
            paytmResponse.setPaytmTxnDate(bundle.getString("TXNDATE"));
            paytmResponse.setPaytmTxnId(bundle.getString("TXNID"));
        }


        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.BASE_URL + AppConstants.PAYTM_TXN_STATUS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optString("status").equalsIgnoreCase("Success")) {

                                if (paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_SUCCESS")) {

                                    // Paytm payments start polling only here, after the server has
                                    // recorded a successful transaction.
                                    progressDialog.dismissProgress();

                                    orderScrollView.setVisibility(View.GONE);
                                    processingLayout.setVisibility(View.VISIBLE);
                                    proceedOrderView.setVisibility(View.GONE);

                                    startAnim();
                                    getOrderStatusAction();
                                } else {
                                    // The cancel call dismisses the progress dialog when its reply
                                    // arrives.
                                    callCancelOrder(salesId, "Cancelled");
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismissProgress();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                        progressDialog.dismissProgress();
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
                Log.d("params", params.toString());

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Shows a non-cancelable one-button dialog. Its OK opens the dashboard and finishes this
     * screen, so a rejected order cannot be retried from here.
     */
    private void showRejectedOrderAlert(String title, String message) {
        final Dialog dialog = new Dialog(CreateOrder.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.unlock_dialog, null, false);

        TextView t1 = (TextView) view.findViewById(R.id.title);
        t1.setText(title);
        t1.setTextSize(15);

        TextView t2 = (TextView) view.findViewById(R.id.dialogBody);
        t2.setText(message);
        t2.setTextSize(15);
        t2.setTextColor(getResources().getColor(R.color.water_app_dark_blue));


        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied first, so only size and gravity change: the dialog
        // wraps its content and is centered.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();
        TextView yesButton;
        yesButton = (TextView) view.findViewById(R.id.ok);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrder.this, DashboardActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
    }

    /**
     * Puts the searching banner and spinner into the waiting state. It is used when an order is
     * accepted and again when the user declines to cancel.
     */
    private void startAnim() {
        searchingDriverView.setVisibility(View.VISIBLE);
        searchingDriverView.setText("Please wait !! We are finding nearest driver with water for your location");
        searchingDriverView.setBackgroundColor(getResources().getColor(R.color.white));
        searchingDriverView.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        loadingIndicator.smoothToShow();
    }

    /**
     * Checks in this order: the minimum can count, the Schedule date and slot, a payment type,
     * then the Subscribe and the Economy date and slot. The first failing check shows a Snackbar
     * or dialog and returns false. It reads noOfCans, so getvalues must run just before it.
     */
    private boolean validate() {

        // noOfCans is the counter text; with a minimum of 2 a value of "1" fails here.
        if (Integer.parseInt(noOfCans) < minOrderCans) {
            Snackbar.make(findViewById(android.R.id.content), "Please order more than " + "one cans", Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (orderType.equalsIgnoreCase("Schedule")) {
            // "Delivery date" is the hint entry, so selecting it counts as no date.
            if (deliveryDateSpinner.getSelectedItem() == null || deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
                deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                deliveryDateLayout.invalidate();
                return false;
            }
            // When today was chosen too late for any slot, the slot text is not checked and the
            // dialog below explains why the order is refused.
            if (!slotsUnavailableToday) {
                // deliverySlot is filled by the time spinner listener and stays "" until a real
                // window is picked.
                if (deliverySlot.equalsIgnoreCase("") || deliverySlot.equalsIgnoreCase("Available slots") || deliverySlot.equalsIgnoreCase(null)) {
                    Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots",
                            Snackbar.LENGTH_LONG).show();
                    deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                    return false;
                }
            }
            if (slotsUnavailableToday) {
                showMessageDialog("Available Slots", "Delivery slots not available today, Please select another date");
                return false;
            }
        }

        // paymentType starts as "ONLINE" and becomes empty only through the radio group's default
        // case, which runs when the claim-points checkbox clears the group.
        if (paymentType.equalsIgnoreCase("")) {
            orderScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            Snackbar.make(findViewById(android.R.id.content), "Please select the payment method", Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (orderType.equalsIgnoreCase("Subscribe")) {
            if (deliveryDateSpinner.getSelectedItem() == null || deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
                return false;
            }
            if (deliveryTimeSpinner.getSelectedItem() == null || deliveryTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("Available slots")) {
                Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots",
                        Snackbar.LENGTH_LONG).show();
                return false;
            }
        }


        // The vendor path always sets Economy, so these are the checks that apply to vendor
        // orders.
        if (orderType.equalsIgnoreCase("Economy")) {
            if (deliveryDateSpinner != null) {
                if (deliveryDateSpinner.getSelectedItem() == null || deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG).show();
                    return false;
                }
            }
            if (deliveryTimeSpinner.getSelectedItem() == null) {
                Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots",
                        Snackbar.LENGTH_LONG).show();
                return false;
            }
            if (deliveryTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("Available slots")) {
                Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots",
                        Snackbar.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Instamojo completion callback. A Credit status shows the searching screen and reports
     * success, and polling starts only once that report is confirmed; any other status shows a
     * failure message and reports it. Both paths mark the transaction finished.
     */
    @Override
    public void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String status) {
        AppConstants.logInfo(logTag, "Payment complete. Order ID: " + orderID + ", Transaction ID: " + transactionID + ", Payment ID:" + paymentID + ", Status: " + status);
        if (status.equalsIgnoreCase("Credit")) {


            orderScrollView.setVisibility(View.GONE);
            processingLayout.setVisibility(View.VISIBLE);
            proceedOrderView.setVisibility(View.GONE);

            startAnim();
            orderStatusInstamozo(orderID, paymentID, status, "Payment is Success");

        } else {
            Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG).show();

            orderStatusInstamozo(orderID, paymentID, status, "Payment is Failed");
        }

        transactionFinished = true;
    }

    @Override
    public void onInitiatePaymentFailure(String s) {
        progressDialog.dismissProgress();
        transactionFinished = true;
        if (s != null) {
            AppConstants.logInfo(logTag, "Error -  " + s);
            Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG).show();
            orderStatusInstamozo(instamojoOrderId, "", "Failed", s);
        }
    }



    /**
     * Adds one new can while canQuantity is below cansOrdered, so new cans never outnumber cans
     * ordered. The charge view shows emptyCanCharge × canQuantity and the total grows by one
     * emptyCanCharge. For example, with a charge of 50 going from 1 to 2 new cans, the view shows
     * 100 and a total of 200 becomes 250 before updateTotalPrice applies its online adjustment.
     */
    public void AddCan() {
        //1. increase canCount
        //2. get current total price
        //3. increase total price
        if (canQuantity < cansOrdered) {
            canQuantity = canQuantity + 1;
            // The current total is taken from the view text, so whatever the last update wrote is
            // the base for this step.
            float cost = Float.parseFloat(totalPriceView.getText().toString().trim());
            int costCharge = emptyCanCharge * canQuantity;
            extraEmptyCanChargeView.setText("" + costCharge);
            updateTotalPrice(cost + emptyCanCharge, "add");
        }

        // Refreshed even when the limit blocked the add, so the view always matches canQuantity.
        setDepositCanCount(canQuantity);


    }

    @Override
    public void networkNotAvailable() {
    }

    /**
     * Dialog shown when the can counts change while claim points are applied. Reset drops claim
     * points, any promo state and new cans, and returns to a two-can order totalling price × 2 +
     * amountDue + miscellaneousPrice; for example price 30, dues 20 and no miscellaneous charge
     * give 80. No leaves everything unchanged.
     */
    public void ClaimPointsDialog() {
        Log.d(logTag, "ClaimPointsDialog: called");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reset Preferences");
        builder.setMessage("Are you sure want to reset your preferences?");
        builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                newCansLayout.setVisibility(View.GONE);
                emptyCanChargeView.setVisibility(View.GONE);
                extraEmptyCanLayout.setVisibility(View.GONE);
                promoState = "";
                claimPointStatus = "no";
                // Unchecking the switch fires its listener, which writes its own total. The lines
                // below overwrite that total, so they must stay after these calls.
                canSwitch.setChecked(false);
                claimPointsCheckBox.setChecked(false);
                // Resets to 2 whatever minOrderCans is, and cansOrdered follows through
                // setCanCount.
                canCount = 2;
                setCanCount(canCount);
                int totalPriceIntent = Integer.parseInt(price) * 2 + amountDue + miscellaneousPrice;
                totalPriceView.setText(" " + totalPriceIntent);
                costOfWaterView.setText(" " + Integer.parseInt(price) * 2);
                canQuantity = 0;
                setDepositCanCount(canQuantity);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons and text views are styled after show(), when the dialog's views exist.
        Button pb = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nb = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        TextView alertTextview = (TextView) alert.getWindow().findViewById(android.R.id.message);
        TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);

        pb.setAllCaps(false);
        nb.setAllCaps(false);

        Typeface myTypeface = Typeface
                .createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Regular.ttf");
        pb.setTypeface(myTypeface);
        nb.setTypeface(myTypeface);
        alertTextview.setTypeface(myTypeface);
        alertTitle.setTypeface(myTypeface);

        pb.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        nb.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        alertTextview.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        alertTitle.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

    }

    /**
     * Converts a server date from yyyy-MM-dd to dd-MMM-yyyy, stores it in dayAfterTomorrowDate and
     * returns it. The month name follows the default locale. On a parse error the field keeps its
     * previous value, which is null on the first load.
     */
    public String PraseDateAfter_tomorrow(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            dayAfterTomorrowDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayAfterTomorrowDate;
    }

    /**
     * Same conversion for the fourth offered date, kept in fourthDate; a parse failure leaves the
     * old value.
     */
    public String PraseDateNow4(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            fourthDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fourthDate;
    }

    /**
     * Same conversion for the fifth offered date, kept in fifthDate.
     */
    public String PraseDateNow5(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            fifthDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fifthDate;
    }

    /**
     * Same conversion for the sixth offered date, kept in sixthDate.
     */
    public String PraseDateNow6(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            sixthDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sixthDate;
    }

    /**
     * Same conversion for the seventh offered date, kept in seventhDate.
     */
    public String PraseDateNow7(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            seventhDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seventhDate;
    }

    /**
     * Same conversion for the first offered date, kept in todayDate. Like the date compared in the
     * spinner listener, it uses the default locale for the month name, so the two texts match for
     * the same day.
     */
    public String PraseDateToday(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            todayDate = outputFormat.format(inputFormat.parse(time));
            Log.d(logTag, "PraseDateToday: todayDate: " + todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayDate;
    }

    /**
     * Same conversion for the second offered date, kept in tomorrowDate.
     */
    public String PraseDateTomorrow(String time) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        try {
            tomorrowDate = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowDate;
    }

    /**
     * Removes one new can while any remain: the charge view drops by emptyCanCharge and so does
     * the total, with updateTotalPrice adding its online adjustment. For example, with a charge of
     * 50, going from 2 to 1 new cans takes 250 to 200 and shows " 50" as the charge.
     */
    public void RemoveCan() {
        //1. decrease canCount
        //2. get current total price
        //3. decrease total price
        if (canQuantity > 0) {
            canQuantity = canQuantity - 1;
            float cost = Float.parseFloat(totalPriceView.getText().toString().trim());
            float costCharge = cost - emptyCanCharge;
            // Parses the charge text after trimming, because this method writes it with a leading
            // space.
            int canCharge = Integer.parseInt(extraEmptyCanChargeView.getText().toString().trim()) - emptyCanCharge;
            extraEmptyCanChargeView.setText(" " + canCharge);
            updateTotalPrice(costCharge, "subtract");
        }

        setDepositCanCount(canQuantity);


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart while an Instamojo payment is still open only logs; no status check is made
        // here.
        if (lanlaVelOrderId != null) {
            if (!transactionFinished) {
                AppConstants.logInfo(logTag, "ON RESTART CALLED  ++++++++++++");
            }
        }

    }

    /**
     * Removes one ordered can, but not below minOrderCans, and shows the reset dialog instead
     * while claim points are applied. The online surcharge for the old count is taken off the
     * displayed total first, so decreaseTotalPrice can subtract one unit price and add the
     * surcharge for the new count. If every ordered can was also a new can, one new can and its
     * charge go too.
     */
    public void decreaseOrderCan(View v) {
        if (promoState.equalsIgnoreCase("promoApplied")) {
            ClaimPointsDialog();
        } else if (canCount > minOrderCans) {
            float val = 0;

            try {
                if (activityName.equals("DashboardActivity")) {
                    if (paymentType.equals("ONLINE")) {

                        val = Float.parseFloat(totalPriceView.getText().toString());
                    } else {
                        val = Float.parseFloat(totalPriceView.getText().toString());
                    }
                } else {
                    if (paymentType.equals("ONLINE")) {
                        val = Float.parseFloat(totalPriceView.getText().toString());
                        float onlineChargeAmount = getOnlineChargeAmount();
                        val = val - onlineChargeAmount;
                    } else {
                        val = Float.parseFloat(totalPriceView.getText().toString());
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // canQuantity may not exceed canCount, so when they are equal the new-can count drops
            // together with the ordered count.
            if (canQuantity >= canCount) {
                canQuantity = canQuantity - 1;
                setDepositCanCount(canQuantity);
                canCount = canCount - 1;
                setCanCount(canCount);
                decreaseTotalPrice(val - emptyCanCharge);
            } else {
                canCount = canCount - 1;
                setCanCount(canCount);
                decreaseTotalPrice(val);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer, the thread and the queue exist only after an order was confirmed, hence the
        // null checks.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (orderStatusThread != null)
            orderStatusThread.interrupt();
        if (orderStatusQueue != null)
            orderStatusQueue.stop();
        super.onDestroy();
    }

    /**
     * Copies the on-screen values into the fields that validate and callCreateOrder's getParams
     * read. It runs at submit time, so the order uses what is displayed then. The typed referral
     * code is included only after validateReferalCode reported success; otherwise an empty code is
     * sent.
     */
    public void getvalues() {
        noOfCans = canCountView.getText().toString();
        emptyCanCount = depositCanView.getText().toString();
        unitPrice = unitPriceView.getText().toString().trim();
        if (referalCodeApplied) {
            referalCodeValue = referalCodeEdit.getText().toString();
        } else {
            referalCodeValue = "";
        }


        totalPrice = totalPriceView.getText().toString().trim();
        deliveryAddress = deliveryAddressView.getText().toString();
        Log.d(logTag, "getvalues: flat_building_details: " + deliveryAddress);
        Log.d(logTag, "getvalues: delivery_address_view: " + deliveryAddressView.getText().toString());
        Log.d(logTag, "getvalues: customerAddress: " + customerAddress);
        companyName = driverCompanyView.getText().toString();

    }

    /**
     * There is no upper limit; each tap adds one unit price through increaseCanCount.
     */
    public void increaseOrderCan(View v) {
        if (promoState.equalsIgnoreCase("promoApplied")) {
            ClaimPointsDialog();
        } else {
            canCount = canCount + 1;
            increaseCanCount(canCount);
        }
    }

    @Override
    public void onBackPressed() {
        // Promo codes kept in preferences are cleared so that a pick from the promo list does not
        // carry over to the next order.
        PreferencesManager.getInstance(this).clearPromocodes();

        finish();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        progressDialog.showProgress(this);
        callCancelOrder(salesId, "Cancelled");

    }

    /**
     * Fills every value the pricing depends on before the views are bound: price, order type,
     * minimums, charges, dues and location. It then sets up payment choices, views, listeners,
     * network loads and the map. It ends by writing the base total and applying the default online
     * surcharge. init, populateViews and the total formulas all read the fields set in the first
     * part, so that part must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        LanlavelLogger.e(logTag, PreferencesManager.getInstance(this).getORDERTYPE());
        Log.d(logTag, "onCreate: called");
        CommonUtilities.setStatusBarDim(true, CreateOrder.this);

        // Instamojo is initialised against its production environment on every creation.
        Instamojo.getInstance().initialize(this, Instamojo.Environment.PRODUCTION);

        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // Any drag is turned back into the expanded state, so the promo sheet is closed only by
        // its own buttons.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    CreateOrder.this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        Log.d(logTag, "onCreate: address out: " + PreferencesManager.getInstance(this).getAddress_Type());
        // With no stored address type, the customer record's address is stored instead, so
        // populateViews always has text to show.
        if (PreferencesManager.getInstance(this).getAddress_Type().toString().equalsIgnoreCase("")) {
            PreferencesManager.getInstance(this).setAddress_Type(GlobalVariables.customerSetterClass.getCust_address());
            Log.d(logTag, "onCreate: address: " + PreferencesManager.getInstance(this).getAddress_Type());

        }
        // Vendor path: values come from the Vendor and WaterType extras passed by the selecting
        // screen. Both must be present, because their getters are called without null checks.
        if (activityName.equals("SelectVendorActivity")) {

            Intent intent = getIntent();
            Vendor vendor = (Vendor) intent.getSerializableExtra("Vendor");
            selectedWaterType = (WaterType) intent.getSerializableExtra("WaterType");
            Log.d(logTag, "onCreate: Vendor: " + vendor);
            Log.d(logTag, "onCreate: waterType: " + selectedWaterType);


            vendor.getId();

            // The vendor minimum sets the counter, the lower bound and cansOrdered together, so
            // the first total is computed for that many cans.
            if (vendor.getMinOrderCans() != null) {
                int minOrdercans = Integer.parseInt(vendor.getMinOrderCans());
                canCount = minOrdercans;
                minOrderCans = minOrdercans;
                cansOrdered = minOrdercans;
            }
            if (vendor.getOnlineCharges() != null) {
                // Rounded to a whole percent, so "2.5" becomes 3.
                onlineChargePercent = Math.round(Float.parseFloat(vendor.getOnlineCharges()));
                Log.d(logTag, "onCreate: onlineCharges: " + onlineChargePercent);
            }
            waterTypeName = selectedWaterType.getName();
            brandType = selectedWaterType.getBrandType();

            PreferencesManager.getInstance(this).setBRAND_TYPE(brandType);

            companyName = vendor.getVendorName();
            clientId = selectedWaterType.getClientID();
            waterType = selectedWaterType.getName();
            price = selectedWaterType.getUnitPrice();
            customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
            customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
            customerAddress = PreferencesManager.getInstance(this).getCUSTOMERADDRESS();
            orderType = "Economy";
            selectedWaterType.getBrandType();
            instaCharges = PreferencesManager.getInstance(this).getINSTA_CHARGES();
            promocodeUnitPrice = Integer.parseInt(price);
            // The water type's new-can charge must be a whole number string.
            emptyCanCharge = Integer.parseInt(selectedWaterType.getEmptyCanCharges());
            PreferencesManager.getInstance(this).getBuilding_Name();
            PreferencesManager.getInstance(this).getFlat_Number();
            driverId = PreferencesManager.getInstance(this).getDRIVER_ID();
            customerMobile = PreferencesManager.getInstance(this).getUSER_ID();
            customerName = PreferencesManager.getInstance(this).getCUST_NAME();
            currentLat = PreferencesManager.getInstance(this).getCurrentLat();
            currentLng = PreferencesManager.getInstance(this).getCurrentLng();
            // only the premium screen stores the position; on the economy path it is the address held
            if (currentLat == 0.0 && GlobalVariables.customerSetterClass != null) {
                currentLat = Double.parseDouble(GlobalVariables.customerSetterClass.getLattitude());
                currentLng = Double.parseDouble(GlobalVariables.customerSetterClass.getLogitude());
            }
            secondLevelAddress = PreferencesManager.getInstance(this).getSecond_level_address();
            availableScheduleSlots = PreferencesManager.getInstance(this).getAvailable_schedul_slots();
            PreferencesManager.getInstance(this).getBase_price();
            amountDue = PreferencesManager.getInstance(this).getAmount_due();
            miscellaneousPrice = PreferencesManager.getInstance(this).getMiscellaneousPrice();

        } else {
            // Preferences path: minimum and starting count are both 2, and the order type comes
            // from preferences.
            minOrderCans = 2;
            canCount = 2;
            clientId = PreferencesManager.getInstance(this).getCLIENT_ID();
            waterType = PreferencesManager.getInstance(this).getWATERTYPE();
            price = PreferencesManager.getInstance(this).getPRICE();
            customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
            customerAddress = PreferencesManager.getInstance(this).getCUSTOMERADDRESS();
            orderType = PreferencesManager.getInstance(this).getORDERTYPE();
            PreferencesManager.getInstance(this).getBRAND_TYPE();
            instaCharges = PreferencesManager.getInstance(this).getINSTA_CHARGES();
            // The deduction for a claimed can excludes the insta surcharge: price 40 with charges
            // 10 gives 30.
            promocodeUnitPrice = Integer.parseInt(price) - Integer.parseInt(instaCharges);
            emptyCanCharge = PreferencesManager.getInstance(this).getEmptyCanCharges();
            PreferencesManager.getInstance(this).getBuilding_Name();
            PreferencesManager.getInstance(this).getFlat_Number();
            driverId = PreferencesManager.getInstance(this).getDRIVER_ID();
            customerMobile = PreferencesManager.getInstance(this).getUSER_ID();
            customerName = PreferencesManager.getInstance(this).getCUST_NAME();
            currentLat = PreferencesManager.getInstance(this).getCurrentLat();
            currentLng = PreferencesManager.getInstance(this).getCurrentLng();
            secondLevelAddress = PreferencesManager.getInstance(this).getSecond_level_address();
            availableScheduleSlots = PreferencesManager.getInstance(this).getAvailable_schedul_slots();
            PreferencesManager.getInstance(this).getBase_price();
            amountDue = PreferencesManager.getInstance(this).getAmount_due();
            miscellaneousPrice = PreferencesManager.getInstance(this).getMiscellaneousPrice();
            // Schedule orders are priced without the insta surcharge. Because promocodeUnitPrice
            // was computed from the original price above, price 40 and charges 10 leave both
            // values at 30.
            if (PreferencesManager.getInstance(this).getORDERTYPE().equalsIgnoreCase("Schedule")) {
                int b_price = Integer.parseInt(price) - Integer.parseInt(instaCharges);
                price = String.valueOf(b_price);
            }
        }

        codRadioButton = (RadioButton) findViewById(R.id.cod);
        onlineRadioButton = (RadioButton) findViewById(R.id.online);
        monthlyRadioButton = (RadioButton) findViewById(R.id.monthly_rb);


        if (montlyPaymentEnable) {
            monthlyRadioButton.setVisibility(View.VISIBLE);
            codRadioButton.setVisibility(View.VISIBLE);
            onlineRadioButton.setVisibility(View.VISIBLE);
        } else {
            codRadioButton.setVisibility(View.VISIBLE);
            onlineRadioButton.setVisibility(View.VISIBLE);
            monthlyRadioButton.setVisibility(View.GONE);
        }

        Log.d(logTag, "onCreate: customerAddress: " + customerAddress);

        newCansLayout = (LinearLayout) findViewById(R.id.new_cans_required_layout);
        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        AnalyticsApplication.getInstance();
        progressDialog = new DialogProgress();
        snackbarToast = new SnackbarToast();
        offerCodeDeductedLayout = (LinearLayout) findViewById(R.id.LayoutofferCodeDedValue);
        canSwitch = (Switch) findViewById(R.id.canSwitch);
        paymentGroup = (RadioGroup) findViewById(R.id.paymentGroup);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Light.ttf");
        onlineRadioButton.setTypeface(custom_font);
        codRadioButton.setTypeface(custom_font);
        // The online button is checked before the listener is attached, so the listener does not
        // fire and paymentType is set by hand. The surcharge is applied by the call at the end of
        // onCreate.
        paymentGroup.check(onlineRadioButton.getId());
        paymentType = "ONLINE";
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // Each choice rebuilds the total through extraChargeOnOnlinePayment. COD and
                // monthly pass false and get no surcharge, and a cleared group (id -1) leaves
                // paymentType empty, which validate rejects.
                switch (checkedId) {
                    case R.id.cod:
                        paymentType = "COD";
                        extraChargeOnOnlinePayment(false);
                        break;
                    case R.id.online:
                        paymentType = "ONLINE";
                        extraChargeOnOnlinePayment(true);
                        break;
                    case R.id.monthly_rb:
                        paymentType = MONTHLY_PAYMENT;
                        extraChargeOnOnlinePayment(false);
                        break;
                    default:
                        paymentType = "";
                        break;
                }
            }
        });


        try {
            extras = new Bundle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init must precede everything below that touches views. toolbar binds the back button
        // that setupClickListeners uses.
        init();
        toolbar();
        // Offline, the screen is still filled from local values, but dates, driver details and
        // claim-point visibility are never requested, so the date spinner stays empty.
        if (CheckInternetConnection.isConnected(CreateOrder.this)) {
            loadDeliveryDates();

            callDriverDetails(driverId);
            callLastOrderPaymentStatus(customerId);


        } else {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noNetworkMessage, Snackbar.LENGTH_SHORT);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }
        populateViews();
        setupClickListeners();

        setupMap();
        newCansLayout.setVisibility(View.GONE);
        emptyCanChargeView.setVisibility(View.GONE);
        extraEmptyCanLayout.setVisibility(View.GONE);
        // Base total without surcharge or new cans: price 30 × 2 cans + dues 20 + miscellaneous 10
        // = 90. The final call in onCreate may replace it with a surcharged value.
        int totalPriceIntent = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice;
        totalPriceView.setText(" " + totalPriceIntent);
        canQuantity = 0;
        setDepositCanCount(0);

        // Turning the switch on shows the new-can rows with a zero charge. Turning it off hides
        // them, zeroes new cans and rebuilds the base total, minus any promo value (90 - 15 = 75).
        // The rebuilt total has no online surcharge or claim-point deduction, and the promo value
        // is parsed as an int here.
        canSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newCansLayout.setVisibility(View.VISIBLE);
                    emptyCanChargeView.setVisibility(View.VISIBLE);
                    extraEmptyCanLayout.setVisibility(View.VISIBLE);
                    extraEmptyCanChargeView.setText("0");
                } else {
                    newCansLayout.setVisibility(View.GONE);
                    emptyCanChargeView.setVisibility(View.GONE);
                    extraEmptyCanLayout.setVisibility(View.GONE);
                    extraEmptyCanChargeView.setText("0");

                    if (promoCodeValue != null) {

                        int totalPriceIntent = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice;
                        Log.e("SVS", "TOTAL PRICE   " + totalPriceView.getText().toString() + "     " + totalPriceIntent);
                        int updatedTotal = totalPriceIntent - Integer.parseInt(promoCodeValue);
                        totalPriceView.setText(" " + updatedTotal);
                        canQuantity = 0;
                        setDepositCanCount(0);

                    } else {
                        int totalPriceIntent = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice;
                        Log.e("SVS", "TOTAL PRICE   " + totalPriceView.getText().toString() + "     " + totalPriceIntent);

                        totalPriceView.setText(" " + totalPriceIntent);
                        canQuantity = 0;
                        setDepositCanCount(0);
                    }


                }
            }
        });

        //check charges on online payment by default - assuming online payment is by default
        extraChargeOnOnlinePayment(true);
    }

    @Override
    public void someUIErrorOccurred(String s) {
        // Only logged; the order stays on the server and the progress state is left as is.
        Log.e("checksum ", " ui fail respon  " + s);
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {

    }

    /**
     * Paytm result callback. The progress dialog is shown, and a success or failure status is
     * forwarded to paytmTxnStatus, which reports it to the server and dismisses the dialog. Only
     * these two statuses are forwarded.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {

        progressDialog.showProgress(this);


        Log.d("bundleRES", bundle.toString());
        String txnStatus = bundle.getString("STATUS");

        if (txnStatus.equalsIgnoreCase("TXN_SUCCESS")) {
            paytmTxnStatus(bundle);
        }

        if (txnStatus.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(bundle);
        }
    }

    @Override
    public void clientAuthenticationFailed(String s) {
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        String txnStatus = bundle.getString("STATUS");
        progressDialog.showProgress(this);
        if (txnStatus.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(bundle);
        }
    }

    public void toolbar() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Order Summary");
        titleView.setVisibility(View.VISIBLE);
        menuButton = (Button) findViewById(R.id.menuBtn);
        menuButton.setVisibility(View.GONE);
        toolbarBackButton = (Button) findViewById(R.id.back_button);
        toolbarBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        LatLng latLng1 = new LatLng(currentLat, currentLng);
        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(new LatLng(currentLat, currentLng))
                        .zoom(16)
                        .build();

        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Builds a PaytmOrder from the paytmdetails object in the createOrder reply and opens the
     * SDK's payment screen. The results come back through onTransactionResponse,
     * onTransactionCancel and the other callbacks. Any exception, including a missing paytmdetails
     * object, is printed and no payment starts.
     */
    public void onPaytmStartTransaction(JSONObject jsonObjectPaytm) {

        try {
            if (jsonObjectPaytm != null) {
                if (jsonObjectPaytm.getString("status").equalsIgnoreCase("Success")) {
                    JSONObject jsonObject = jsonObjectPaytm.getJSONObject("paytmdetails");
                    String MID = jsonObject.optString("MID");
                    String ORDER_ID = jsonObject.optString("ORDER_ID");
                    String CUST_ID = jsonObject.optString("CUST_ID");
                    String CHANNEL_ID = jsonObject.optString("CHANNEL_ID");
                    String pendingAmount = jsonObject.optString("pendingAmount");
                    String TXN_AMOUNT = jsonObject.optString("TXN_AMOUNT");
                    //if pending amount is there then add it to the transaction amount
                    if (!pendingAmount.isEmpty()) {
                        // BigDecimal keeps the sum exact: "90" plus "20.50" gives "110.50".
                        // toPlainString avoids exponent notation.
                        TXN_AMOUNT = new BigDecimal(TXN_AMOUNT).add(new BigDecimal(pendingAmount)).toPlainString();
                    }
                    String WEBSITE = jsonObject.optString("WEBSITE");
                    String CALLBACK_URL = jsonObject.optString("CALLBACK_URL");
                    String CHECKSUMHASH = jsonObject.optString("CHECKSUMHASH");
                    String INDUSTRY_TYPE_ID = jsonObject.optString("INDUSTRY_TYPE_ID");
                    HashMap<String, String> paramMap = new HashMap<String, String>();

                    paramMap.put("MID", MID);
                    paramMap.put("ORDER_ID", ORDER_ID);
                    paramMap.put("CUST_ID", CUST_ID);
                    paramMap.put("CHANNEL_ID", CHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", TXN_AMOUNT);
                    paramMap.put("WEBSITE", WEBSITE);
                    paramMap.put("CALLBACK_URL", CALLBACK_URL);
                    paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                    paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
                    PaytmOrder order = new PaytmOrder(paramMap);
                    // paytmService was chosen in callCreateOrder just before this call, between
                    // the production and staging service.
                    paytmService.initialize(order, null);
                    paytmService.startPaymentTransaction(this, true, true, this);


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private void setupMap() {

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);

        mapView = mapFragment.getView();

        // The map loads asynchronously and arrives in onMapReady.
        mapFragment.getMapAsync(this);
    }


    /**
     * Online surcharge as an amount: onlineChargePercent of price × cansOrdered + amountDue +
     * miscellaneousPrice, leaving out new-can charges. Price 30, 3 cans and 2% give 90 × 2 / 100 =
     * 1.8. It uses cansOrdered at call time, so callers invoke it before and after changing the
     * count.
     */
    private float getOnlineChargeAmount() {

        float totalCharge, percentageCharge;
        totalCharge = (Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice);
        percentageCharge = (totalCharge * onlineChargePercent) / 100;

        return percentageCharge;
    }

    /**
     * Switches the banner to the unavailable message, stops the spinner and hides the proceed
     * button.
     */
    private void showWaterUnavailable() {
        searchingDriverView.setText("Sorry !! Selectable water type is not available for your location,please go through other water types.");
        searchingDriverView.setBackgroundColor(getResources().getColor(R.color.themeBlue));
        searchingDriverView.setTextColor(getResources().getColor(R.color.white));
        loadingIndicator.hide();
        proceedOrderView.setVisibility(View.GONE);
    }

    /**
     * Wires every interactive view. While claim points are applied, can buttons open the reset
     * dialog instead of changing counts. Referral and offer codes are checked once six characters
     * are typed. Proceed runs getvalues, validate and the confirmation dialog in that order. It
     * also builds the online-payment spinner, so it must run after init.
     */
    private void setupClickListeners() {
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Changing the address means starting again from the dashboard, so this screen finishes.
        changeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrder.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        removeCanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoState.equalsIgnoreCase("promoApplied")) {
                    ClaimPointsDialog();
                } else {
                    RemoveCan();
                }
            }
        });
        addCanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoState.equalsIgnoreCase("promoApplied")) {
                    ClaimPointsDialog();
                } else {
                    AddCan();
                }

            }
        });
        // The cash-on-delivery view selects COD and resets the online spinner to its hint.
        cashOnDeliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentType = "COD";
                walletPayment = false;
                updatePaymentMethods(walletPayment, paymentType);
            }
        });
        availPromoCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePromoSheet();
            }
        });
        // Marks a code as applied before sending, so the offer field's text watcher, which fires
        // when applyPromoCode fills the field, does not send a second request. The sheet is closed
        // first.
        applyPromocodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PreferencesManager preferencesManager = new PreferencesManager(CreateOrder.this);
                PreferencesManager.getInstance(CreateOrder.this).setIsCodeApplied("Yes");
                bottomSheetView.setVisibility(View.GONE);
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                final String clientId = preferencesManager.getPromoCode();
                final String clientId1 = preferencesManager.getPromoCode();

                // Both reads return the same stored code; an empty value means nothing was picked
                // and the tap does nothing.
                if (!clientId.isEmpty() && !clientId1.isEmpty()) {
                    applyPromoCode(clientId);
                    // Clearing is done after the request is queued, and the request reads the code
                    // from offerCodeEdit rather than from preferences. The field is then locked
                    // against edits.
                    preferencesManager.clearPromocodes();
                    offerCodeEdit.setVisibility(View.VISIBLE);
                    referalCodeLayout.setVisibility(View.GONE);
                    offerCodeEdit.setEnabled(false);
                }
            }
        });
        selectAddressBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetView.setVisibility(View.GONE);
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    selectedAddress = "";

                }
            }
        });
        // The spinner shows "Paytm" plus the hint "Wallet Payment" selected at the end, so opening
        // it without choosing leaves the payment type unchanged.
        paymentMethods = new ArrayList<String>();
        paymentMethods.add("Paytm");

        final spinnerAdapter paymentMethodDataAdapter = new spinnerAdapter(this, R.layout.my_spinner_item, paymentMethods);
        paymentMethodDataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        paymentMethodDataAdapter.add("Wallet Payment");

        onlinePaymentSpinner.setAdapter(paymentMethodDataAdapter);
        onlinePaymentSpinner.setSelection(paymentMethodDataAdapter.getCount());
        onlinePaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is "Paytm". paymentType becomes "Paytm", which callCreateOrder
                // matches case-insensitively as PAYTM to start the Paytm flow.
                if (position == 0) {
                    walletPayment = true;
                    paymentType = parent.getSelectedItem().toString().trim();
                    Log.d("paymentTypeInWallet", "-->" + paymentType);
                    updatePaymentMethods(walletPayment, paymentType);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        referalCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Codes are checked automatically once exactly six characters are typed; the
                // keyboard is hidden first.
                if (referalCodeEdit.length() == 6) {
                    CommonUtilities.hideKeyboard(CreateOrder.this);

                    if (isReferalCodeValid()) {

                        if (CheckInternetConnection.isConnected(CreateOrder.this)) {

                            validateReferalCode();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noNetworkMessage, Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.BLACK);
                            snackbar.show();
                        }
                    }
                }
            }

            // Also stores the trimmed text in referalCode, the field validateReferalCode sends, so
            // this must run before that request. The user's own code is rejected and the field
            // cleared.
            private boolean isReferalCodeValid() {
                referalCode = referalCodeEdit.getText().toString().trim();
                if (referalCode.equalsIgnoreCase(PreferencesManager.getInstance(CreateOrder.this).getREFERAL_CODE())) {
                    referalCodeEdit.setText("");
                    CommonUtilities.hideKeyboard(CreateOrder.this);
                    showMessageDialog("Referral Code Status", "You can not use your own generated referal code.");
                    return false;
                }
                return true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        offerCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String promoApplyFlag = PreferencesManager.getInstance(CreateOrder.this).getIsCodeApplied().toString();
                // Six characters trigger validation unless a code from the promo list is already
                // applied.
                if (offerCodeEdit.length() == 6) {
                    CommonUtilities.hideKeyboard(CreateOrder.this);
                    if (CheckInternetConnection.isConnected(CreateOrder.this)) {
                        if (!promoApplyFlag.equalsIgnoreCase("Yes")) {
                            applyPromoCode(null);
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noNetworkMessage, Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        snackbar.show();
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Errors while reading values are printed and validate still runs with whatever the fields
        // hold.
        proceedOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    getvalues();
                } catch (Exception exceptionMessage) {
                    exceptionMessage.printStackTrace();
                }

                if (validate()) {
                    showConfirmDialog();
                }
            }
        });

        applyReferalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateReferal()) {

                    validateReferalCode();
                }
            }

            // Rejects an empty field and the user's own code; anything else is passed on to the
            // server check.
            private boolean validateReferal() {
                boolean val = false;
                if (referalCodeEdit.length() == 0) {
                    Snackbar.make(findViewById(android.R.id.content), "Please apply referral code.", Snackbar.LENGTH_LONG).show();
                } else if (referalCodeEdit.getText().toString().trim().equalsIgnoreCase(PreferencesManager.getInstance(CreateOrder.this).getREFERAL_CODE())) {
                    referalCodeEdit.setText("");
                    showMessageDialog("Referral Code Status", "You can not use your own generated referal code");
                } else {
                    val = true;
                }
                return val;
            }
        });

        try {
            deliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A choice restores the neutral border. The loop matches only positions inside
                    // the real slot list, so selecting the hint, whose position equals the list
                    // size, leaves deliverySlot unchanged.
                    deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                    for (int i = 0; i < timeCategories.size(); i++) {
                        if (position == i) {
                            deliverySlot = parent.getSelectedItem().toString();
                        }
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        deliveryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar tempCalendar = Calendar.getInstance();

                final int mYear = tempCalendar.get(Calendar.YEAR); // current year
                final int mMonth = tempCalendar.get(Calendar.MONTH); // current month
                final int mDay = tempCalendar.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog mDatePicker = new DatePickerDialog(CreateOrder.this, R.style.cal,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                // Calendar months are zero-based, hence +1. The text is not
                                // zero-padded, and the earliest date the picker allows is today.
                                deliveryDateView.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                            }
                        }, mYear, mMonth, mDay);


                mDatePicker.getDatePicker().setMinDate(tempCalendar.getTimeInMillis());
                mDatePicker.show();


            }
        });

        // Checking opens the instruction dialog. Unchecking drops claim points and restores the
        // prices saved when the claim was accepted. Both paths clear the payment group, which
        // empties paymentType, so the user must pick a payment again and that pick recomputes the
        // total.
        claimPointsCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                Log.d("CustomCheckBox", String.valueOf(isChecked));
                if (isChecked) {
                    showClaimPointsDialog(isChecked);
                    paymentGroup.clearCheck();
                } else {
                    promoState = "";
                    claimPointStatus = "no";
                    claimedPointsLayout.setVisibility(View.GONE);
                    costOfWaterView.setText("" + CommonUtilities.getPreference(CreateOrder.this, "costWaterPrice"));
                    totalPriceView.setText("" + CommonUtilities.getPreference(CreateOrder.this, "totalWaterPrice"));
                    paymentGroup.clearCheck();
                }
            }

            // Explains the claim. Yes saves the current prices to preferences and then takes one
            // can at promocodeUnitPrice off both the total and the cost of water, adding back a
            // fixed amount by brand and source: 15 on the vendor path, otherwise 25 for NON ISI or
            // 40 for ISI. For example 90 - 30 + 25 = 85. No unchecks the box.
            private void showClaimPointsDialog(final boolean change) {

                final Dialog dialog = new Dialog(CreateOrder.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.claiming_point_dialog, null, false);


                final TextView titleTextView = (TextView) view.findViewById(R.id.title_bar);
                final TextView claimTextView = (TextView) view.findViewById(R.id.claim_text_view);
                if (activityName.equals("SelectVendorActivity")) {
                    claimTextView.setText(getString(R.string.claim_economy));
                }
                titleTextView.setText("Instructions");
                TextView yesButton;
                TextView noButton;
                TextView message = (TextView) view.findViewById(R.id.message_body);
                message.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

                dialog.setContentView(view);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(false);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
                yesButton = (Button) view.findViewById(R.id.yes);
                noButton = (Button) view.findViewById(R.id.no);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        promoState = "promoApplied";
                        claimPointsChecked = false;
                        claimPointStatus = "yes";
                        // Saved before any change, so unchecking the box can restore these exact
                        // texts.
                        CommonUtilities.setPreference(CreateOrder.this, "costWaterPrice", costOfWaterView.getText().toString());
                        CommonUtilities.setPreference(CreateOrder.this, "totalWaterPrice", totalPriceView.getText().toString());
                        AppConstants.logInfo(logTag, " CLIAM POINTS VALUES  " + totalPriceView.getText().toString().trim() + " " + costOfWaterView.getText().toString());
                        float updateTotalPrice = Float.parseFloat(totalPriceView.getText().toString().trim());
                        float updateCostWater = Float.parseFloat(costOfWaterView.getText().toString().trim());

                        updateTotalPrice = updateTotalPrice - promocodeUnitPrice;
                        updateCostWater = updateCostWater - promocodeUnitPrice;

                        if (PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("NON ISI")) {
                            if (activityName.equals("SelectVendorActivity")) {
                                updateCostWater = updateCostWater + 15;
                                updateTotalPrice = updateTotalPrice + 15;
                                costOfWaterView.setText("" + updateCostWater);
                            } else {
                                updateCostWater = updateCostWater + 25;
                                updateTotalPrice = updateTotalPrice + 25;
                                costOfWaterView.setText("" + updateCostWater);
                            }
                        }

                        if (PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("ISI")) {
                            if (activityName.equals("SelectVendorActivity")) {
                                updateCostWater = updateCostWater + 15;
                                updateTotalPrice = updateTotalPrice + 15;
                                costOfWaterView.setText("" + updateCostWater);
                            } else {
                                updateCostWater = updateCostWater + 40;
                                updateTotalPrice = updateTotalPrice + 40;
                                costOfWaterView.setText("" + updateCostWater);
                            }
                        }

                        // The claimed label depends on net points above 75 for NON ISI or above
                        // 150 for ISI. A brand matching neither still gets the deduction with no
                        // label change.
                        if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 75
                                && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("NON ISI")) {
                            pointsClaimedView.setText("Points claimed 75");
                        }
                        if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 150
                                && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("ISI")) {
                            pointsClaimedView.setText("Points claimed 150");
                        }
                        totalPriceView.setText("" + updateTotalPrice);
                        AppConstants.logInfo(logTag, "CLAIMED POINTS  " + updateTotalPrice + "   " + updateCostWater + "     " + promocodeUnitPrice);

                        dialog.dismiss();

                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promoState = "";
                        claimPointStatus = "no";
                        claimPointsCheckBox.setChecked(false);
                        dialog.dismiss();

                    }
                });
            }
        });
    }


    /**
     * POSTs the code held in referalCode with the user's mobile number, locality and brand.
     * Success sets referalCodeApplied, so getvalues will send the typed code, and shows the
     * server's title and message. Failure clears the field, which fires the text watcher at length
     * 0 and sends nothing.
     */
    private void validateReferalCode() {
        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.BASE_URL + AppConstants.REFERAL_CODE_STATUS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optString("status").equalsIgnoreCase("Success")) {
                                String message, title;
                                referalCodeApplied = true;
                                message = obj.optString("message");
                                title = obj.optString("title");

                                showMessageDialog(title, message);


                            } else if (obj.optString("status").equalsIgnoreCase("Failure")) {
                                referalCodeEdit.setText("");

                                String message, title;
                                message = obj.optString("message");
                                title = obj.optString("title");
                                showMessageDialog(title, message);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("referalCode", referalCode);
                params.put("customerMobileNumber", PreferencesManager.getInstance(CreateOrder.this).getMOBILE_NUMBER());
                params.put("customerAddress", PreferencesManager.getInstance(CreateOrder.this).getLocality());
                params.put("brandType", PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE());

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Writes the summary texts from the values set in onCreate, shows the dues and miscellaneous
     * rows only when those amounts are positive, and builds the new-can spinner. It finishes with
     * updateClaimPointsUi, which shows nothing yet because claimPointsVisible is still false until
     * callLastOrderPaymentStatus replies.
     */
    private void populateViews() {

        addressTypeView.setVisibility(View.VISIBLE);
        if (miscellaneousPrice > 0) {
            miscellaneousLayout.setVisibility(View.VISIBLE);
            miscellaneousPriceView.setText("" + miscellaneousPrice);
        }
        if (amountDue > 0) {
            pendingAmountLayout.setVisibility(View.VISIBLE);
            pendingAmountView.setText(" " + amountDue);
            // When dues are pending, the cash-on-delivery button is hidden.
            codRadioButton.setVisibility(View.GONE);
        }
        addressTypeView.setText(CommonUtilities.convertTitleCase(PreferencesManager.getInstance(this).getAddress_Type()));
        deliveryAddressView.setText(CommonUtilities.convertTitleCase(customerAddress));
        orderTypeView.setText(orderType);
        waterTypeView.setText(waterType);
        unitPriceView.setText(price);

        int totalPriceInt = Integer.parseInt(price) * canCount + amountDue + miscellaneousPrice;
        // Cost of water is price × canCount, for example 30 × 2 = 60. The cost-of-water view is
        // kept in step by the can buttons.
        int costOfWaterInt = Integer.parseInt(price) * canCount;
        costOfWaterView.setText("" + costOfWaterInt);
        Log.d("totalcharge", "-->" + totalPriceInt + "    " + costOfWaterInt);

        Integer.parseInt(price);
        emptyCanChargeView.setText("A sum of extra " + emptyCanCharge + "\u20B9 will be charged on every new can.");

        List<String> check = new ArrayList<String>();
        check.add("Yes");
        check.add("No");

        final spinnerAdapter dataAdapterflat = new spinnerAdapter(CreateOrder.this, R.layout.my_spinner_item, check);
        dataAdapterflat.setDropDownViewResource(R.layout.simple_dropdown_item);
        dataAdapterflat.add("Select");
        newCanSpinner.setAdapter(dataAdapterflat);
        newCanSpinner.setSelection(dataAdapterflat.getCount());
        newCanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Yes" shows the new-can rows. Any other selection, including the "Select" hint,
                // hides them, zeroes new cans and rewrites the base total without surcharge.
                if (parent.getSelectedItem().toString().trim().equalsIgnoreCase("Yes")) {
                    newCansLayout.setVisibility(View.VISIBLE);
                    emptyCanChargeView.setVisibility(View.VISIBLE);
                    extraEmptyCanLayout.setVisibility(View.VISIBLE);

                } else {
                    newCansLayout.setVisibility(View.GONE);
                    emptyCanChargeView.setVisibility(View.GONE);
                    extraEmptyCanLayout.setVisibility(View.GONE);
                    int totalPriceIntent = Integer.parseInt(price) * cansOrdered + amountDue + miscellaneousPrice;
                    totalPriceView.setText(" " + totalPriceIntent);
                    canQuantity = 0;
                    setDepositCanCount(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Economy shows the vendor's name, Subscribe the stored company name with the time row,
        // and Schedule additionally shows the date and slot rows.
        if (orderType.equalsIgnoreCase("Economy")) {
            driverCompanyView.setText(companyName);
        }
        if (orderType.equalsIgnoreCase("Subscribe")) {
            driverCompanyView.setText(PreferencesManager.getInstance(this).getCOMPANY_NAME());
            subscribeDeliveryTimeLayout.setVisibility(View.VISIBLE);
        }

        if (orderType.equalsIgnoreCase("Schedule")) {
            subscribeDeliveryTimeLayout.setVisibility(View.VISIBLE);
            deliveryDateSlotsLayout.setVisibility(View.VISIBLE);
        }
        updateClaimPointsUi();
    }

    /**
     * YES shows the unavailable banner, sends the cancel when online, and then shows a "cancelled"
     * dialog whose OK opens the dashboard without finishing this screen. The cancelled dialog
     * appears even when the request could not be sent. NO closes the prompt and restarts the
     * waiting animation.
     */
    private void showCancelDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CreateOrder.this);

        builder.setTitle("Cancel Paani");
        builder.setMessage("Are you sure,You want to cancel your order");

        builder.setCancelable(false);


        builder.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        showWaterUnavailable();
                        if (CheckInternetConnection.isConnected(CreateOrder.this)) {
                            callCancelOrder(salesId, "Cancelled");
                        } else {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noNetworkMessage, Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.BLACK);
                            snackbar.show();
                        }

                        final Dialog dialog1 = new Dialog(CreateOrder.this);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.unlock_dialog, null, false);


                        TextView title = (TextView) view.findViewById(R.id.title);
                        title.setText("Cancelled Order");
                        title.setTextSize(15);

                        TextView t2 = (TextView) view.findViewById(R.id.dialogBody);
                        t2.setText("Your order has been cancelled");
                        t2.setTextSize(15);
                        t2.setTextColor(getResources().getColor(R.color.water_app_dark_blue));


                        dialog1.setContentView(view);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog1.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog1.getWindow().setAttributes(lp);
                        dialog1.setCancelable(false);
                        dialog1.show();
                        TextView yesButton;
                        yesButton = (TextView) view.findViewById(R.id.ok);

                        yesButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View dialog) {
                                Intent intent = new Intent(CreateOrder.this, DashboardActivity.class);
                                startActivity(intent);

                            }
                        });
                    }
                });

        builder.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        startAnim();
                    }
                });

        builder.show();
    }

    /**
     * Final confirmation before the order is posted. When online, Yes starts the 60-second timer
     * and then calls callCreateOrder; when offline, it only shows a message. Either way the dialog
     * closes. When the activity is opened from the vendor path, the notes text is replaced by the
     * economy version.
     */
    private void showConfirmDialog() {

        final Dialog dialog;
        dialog = new Dialog(CreateOrder.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.order_confirmation_dialog, null, false);

        final TextView titleTextView = (TextView) view.findViewById(R.id.title_bar);
        final TextView dataTextView = (TextView) view.findViewById(R.id.deliveryCharges_tv_dialog);
        if (activityName.equals("SelectVendorActivity")) {
            dataTextView.setText(getString(R.string.higher_floor_notes_economy));
        }
        titleTextView.setText("Confirm Order");
        TextView yesButton;
        TextView noButton;
        TextView message = (TextView) view.findViewById(R.id.message_body);
        message.setText("Are you sure you want to confirm your order");
        message.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        yesButton = (TextView) view.findViewById(R.id.yes);
        noButton = (TextView) view.findViewById(R.id.no);
        yesButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (CommonUtilities.isOnline(CreateOrder.this)) {
                    timerView.setVisibility(View.VISIBLE);
                    countDownTimer = new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Seconds left are shown as "00:" plus the whole seconds, so 45000 ms
                            // reads "00:45" and 9000 ms reads "00:9"; the view is hidden again on
                            // every tick.
                            timerView.setText("00:" + millisUntilFinished / 1000);
                            timerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinish() {
                            // Reaching the limit means no driver was assigned in time: polling
                            // stops, the unavailable banner shows and the proceed button returns.
                            cancelOrderButton.setVisibility(View.GONE);
                            showWaterUnavailable();
                            proceedOrderView.setVisibility(View.VISIBLE);
                            countDownTimer.cancel();
                            if (orderStatusThread != null)
                                orderStatusThread.interrupt();
                        }
                    }.start();

                    // Cleared before the request so that the Instamojo callbacks can mark the new
                    // transaction as finished.
                    transactionFinished = false;
                    callCreateOrder();
                } else {
                    snackbarToast.setMessage(CreateOrder.this, rootLayout, "No Internet Connection");
                }
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Shows the claim row when the server allows claims and net points exceed the brand threshold:
     * 75 for NON ISI or 150 for ISI. It only ever makes the row visible and never hides it.
     * Exceptions from missing preference values are printed and ignored.
     */
    private void updateClaimPointsUi() {

        Log.d(logTag, "showHideClaimPointsUI: getNett_Points() " + PreferencesManager.getInstance(CreateOrder.this).getNett_Points());
        Log.d(logTag, "showHideClaimPointsUI: getBRAND_TYPE() " + PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE());

        try {
            if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 75
                    && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("NON ISI")
                    && claimPointsVisible) {
                claimedPointsView.setText("Claim one free can for 75 points");
                claimingPointLayout.setVisibility(View.VISIBLE);
            }
            if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 150
                    && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("ISI")
                    && claimPointsVisible) {
                claimedPointsView.setText("Claim one free can for 150 points");
                claimingPointLayout.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads seven delivery dates. The vendor path uses the economy endpoint with the water type's
     * client id; otherwise the general schedule endpoint is used. Each date is converted by its
     * PraseDate method, added to dateCategories in order and followed by the "Delivery date" hint.
     * onCreate calls this once, so the list is not cleared first.
     */
    private void loadDeliveryDates() {
        AppConstants.logInfo(logTag, "callServiceShutdownWs PARAMS  ");

        String url;
        if (activityName.equalsIgnoreCase("SelectVendorActivity")) {
            url = AppConstants.BASE_URL + AppConstants.GET_SHEDULE_DATE_ECONOMY + selectedWaterType.getClientID();
        } else {
            url = AppConstants.BASE_URL + AppConstants.SHEDULE_DATE;
        }
        AppConstants.logInfo(logTag, "callServiceShutdownWs url  " + url);

        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, "onResponse: " + response.toString());
                        AppConstants.logInfo(logTag, "callServiceShutdownWs RESPONSE  " + response);
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            // Server hour used to filter today's slots; it defaults to 0 when the
                            // field is missing.
                            currentHour = response.optInt("hour");
                            final String now1 = response.optString("now1");
                            String now2 = response.optString("now2");
                            String now3 = response.optString("now3");
                            String now4 = response.optString("now4");
                            String now5 = response.optString("now5");
                            String now6 = response.optString("now6");
                            String now7 = response.optString("now7");

                            PraseDateToday(now1);
                            PraseDateTomorrow(now2);
                            PraseDateAfter_tomorrow(now3);
                            PraseDateNow4(now4);
                            PraseDateNow5(now5);
                            PraseDateNow6(now6);
                            PraseDateNow7(now7);
                            dateCategories.add(todayDate);
                            dateCategories.add(tomorrowDate);
                            dateCategories.add(dayAfterTomorrowDate);
                            dateCategories.add(fourthDate);
                            dateCategories.add(fifthDate);
                            dateCategories.add(sixthDate);
                            dateCategories.add(seventhDate);
                            Log.d(logTag, "onResponse: date_categories: " + dateCategories);
                            final spinnerAdapter dataAdapter1 = new spinnerAdapter(CreateOrder.this, R.layout.my_spinner_item, dateCategories);
                            dataAdapter1.setDropDownViewResource(R.layout.simple_dropdown_item);
                            dataAdapter1.add("Delivery date");
                            deliveryDateSpinner.setAdapter(dataAdapter1);
                            deliveryDateSpinner.setSelection(dataAdapter1.getCount());
                            deliveryDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The vendor path compares the chosen text with the device's
                                    // date in the same dd-MMM-yyyy form to detect today.
                                    if (activityName.equals("SelectVendorActivity")) {
                                        deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                        String selecteDate = dateCategories.get(position);
                                        String date_s = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());

                                        Log.d(logTag, "onItemSelected: delivery_date_slots: " + deliverySlots + " date_s " + date_s + " selecteDate: " + selecteDate);
                                        if (selecteDate.equals(date_s)) {
                                            // today: slots depend on the current hour
                                            deliverySlots = now1;
                                            isToday = true;
                                            slotsUnavailableToday = false;
                                            // At hour 17 or later every window has started, so
                                            // today is refused: the time rows are hidden and
                                            // validate blocks Schedule orders.
                                            if (currentHour >= 17) {
                                                slotsUnavailableToday = true;
                                                deliveryTimeSpinner.setVisibility(View.GONE);
                                                deliveryTimeLayout.setVisibility(View.GONE);
                                                showMessageDialog("Available Slots", "Delivery slots not available, Please select another date");
                                                return;
                                            }
                                            // Today keeps only windows that have not started, for
                                            // example at hour 12 the 1PM and 5PM windows.
                                            area_wise_available_slots(availableScheduleSlots, isToday, currentHour);
                                        } else {
                                            isToday = false;
                                            slotsUnavailableToday = false;
                                            timeCategories.clear(); //removed/cleared slots categories on date change
                                            deliverySlots = parent.getSelectedItem().toString();
                                            area_wise_available_slots(availableScheduleSlots, isToday, currentHour);

                                        }
                                        // The chosen text is converted back to yyyy-MM-dd for the
                                        // order. Unparseable text such as the hint leaves the
                                        // value set above.
                                        String inputPattern = "dd-MMM-yyyy";
                                        String outputPattern = "yyyy-MM-dd";
                                        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                        try {
                                            Date date_time = inputFormat.parse(parent.getSelectedItem().toString());
                                            deliverySlots = outputFormat.format(date_time);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        AppConstants.logInfo(logTag, "SELECTD DATE  " + deliverySlots);
                                    } else {
                                        // The preferences path never applies the today rule, so
                                        // all area windows are offered for every date.
                                        isToday = false;
                                        slotsUnavailableToday = false;
                                        timeCategories.clear(); //removed/cleared slots categories on date change
                                        deliverySlots = parent.getSelectedItem().toString();
                                        area_wise_available_slots(availableScheduleSlots, isToday, currentHour);

                                        String inputPattern = "dd-MMM-yyyy";
                                        String outputPattern = "yyyy-MM-dd";
                                        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                        try {
                                            Date date_time = inputFormat.parse(parent.getSelectedItem().toString());
                                            deliverySlots = outputFormat.format(date_time);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        AppConstants.logInfo(logTag, "SELECTD DATE  " + deliverySlots);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    deliveryTimeSpinner.setVisibility(View.GONE);
                                    deliveryTimeLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
            }
        }
        );
        requestQueue.add(jsonObjReq);

    }

    /**
     * Hiding and reshowing the sheet view guarantees it is visible before the state changes. The
     * sheet toggles between collapsed and expanded, and the promo list is fetched again on every
     * tap.
     */
    private void togglePromoSheet() {

        bottomSheetView.setVisibility(View.GONE);
        bottomSheetView.setVisibility(View.VISIBLE);
        bottomSheet.setPeekHeight(400);
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        loadActivePromoCodes();
    }

    /**
     * Fetches active promo codes into a fresh list of PromoCodeSetter items and sets a new
     * PromoCodeAdaptor on the list view. An empty "data" value leaves the list unchanged. Any
     * error while parsing is printed, and the progress dialog is dismissed on reply or error.
     */
    private void loadActivePromoCodes() {
        progressDialog.showProgress(this);

        String url = AppConstants.BASE_URL + AppConstants.GET_ACTIVE_PROMOCODES;
        final List<PromoCodeSetter> promoCodeList = new ArrayList<>();

        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismissProgress();
                        if (!response.optString("data").isEmpty()) {
                            try {
                                JSONArray jsonArray = response.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    List<String> waterArray = new ArrayList<>();
                                    // The waterTypes array is turned into text and stripped of
                                    // quotes and brackets, so ["A","B"] becomes A,B. A missing
                                    // array becomes the text "null".
                                    String waterArrayString = String.valueOf(jsonObject.optJSONArray("waterTypes"));
                                    waterArrayString = waterArrayString.replaceAll("['\"\\[\\]]+", "");
                                    PromoCodeSetter promoCodeSetter = new PromoCodeSetter();
                                    promoCodeSetter.setPromoCode(jsonObject.optString("promocode"));
                                    promoCodeSetter.setPromoCodeValue(jsonObject.optString("promocodeValue"));
                                    promoCodeSetter.setDescription(jsonObject.optString("description"));
                                    promoCodeSetter.setWaterTypes(waterArrayString);
                                    // Adding at index i appends, because i always equals the
                                    // current list size.
                                    promoCodeList.add(i, promoCodeSetter);


                                }

                                PromoCodeAdaptor promoCodeAdaptor = new PromoCodeAdaptor(CreateOrder.this, promoCodeList);
                                promoListView = (ListView) findViewById(R.id.lv_promo);
                                promoListView.setAdapter(promoCodeAdaptor);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                progressDialog.dismissProgress();

            }
        }
        );
        requestQueue.add(jsonObjReq);
    }

    /**
     * Validates the code in the offer field; a non-null argument is written into the field first.
     * Success clears stored codes, keeps the code and value and subtracts the value from the
     * displayed total, for example 91.8 - 15 = 76.8. Failure clears and hides the field and shows
     * the server message.
     */
    private void applyPromoCode(String code) {
        if (code != null) {
            // Writing the text fires the offer watcher. It sends nothing extra while the
            // code-applied flag is "Yes", as set by the promo sheet's apply button.
            offerCodeEdit.setText(code);
        }
        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.BASE_URL + AppConstants.VALIDATE_PROMO_CODE;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optString("status").equalsIgnoreCase("Success")) {
                                PreferencesManager.getInstance(CreateOrder.this).clearPromocodes();
                                String message, title, waterType;
                                JSONObject resultObj = obj.getJSONObject("result");
                                waterType = resultObj.optString("waterTypes");
                                promoCodeValue = resultObj.optString("promocodeValue");
                                promoCode = resultObj.optString("promocode");
                                promoApplied = true;
                                String[] waterTypes = waterType.split(",");
                                List<String> items = new ArrayList<>(Arrays.asList(waterTypes));

                                message = obj.optString("message");
                                title = obj.optString("title");

                                //offer is deducted from total price
                                float totalPrice = Float.parseFloat(totalPriceView.getText().toString().trim());
                                offerCodeDeductedLayout.setVisibility(View.VISIBLE);
                                offerCodeDeductedView.setText(promoCodeValue);
                                totalPrice = totalPrice - Float.parseFloat(promoCodeValue);
                                totalPriceView.setText("" + totalPrice);
                                showMessageDialog(title, message);


                            } else if (obj.optString("status").equalsIgnoreCase("Failure")) {
                                offerCodeEdit.getText().clear();
                                offerCodeEdit.setVisibility(View.GONE);
                                String message, title;
                                message = obj.optString("message");
                                title = obj.optString("title");
                                showMessageDialog(title, message);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("promocode", offerCodeEdit.getText().toString());
                params.put("customerNumber", PreferencesManager.getInstance(CreateOrder.this).getMOBILE_NUMBER());
                params.put("custmoerId", PreferencesManager.getInstance(CreateOrder.this).getCUSTOMERID());
                params.put("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks whether the customer may claim points on this order: "show" enables the claim row and
     * any other value, including a missing one, disables it. updateClaimPointsUi then refreshes
     * the row, although the row is never hidden once shown.
     */
    private void callLastOrderPaymentStatus(String customerId) {
        Log.d(logTag, "callLastOrderPaymentStatus: called");
        String url = AppConstants.BASE_URL + AppConstants.LAST_ORDER_PAYMENT_STATUS + "/" + customerId;

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(logTag, "onResponse: callLastOrderPaymentStatus " + response);
                if (response.optString("claimPoints").equalsIgnoreCase("hide")) {
                    claimPointsVisible = false;
                } else if (response.optString("claimPoints").equalsIgnoreCase("show")) {
                    claimPointsVisible = true;
                } else {
                    claimPointsVisible = false;
                }
                updateClaimPointsUi();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppConstants.logInfo(logTag + "Error.Response", AppConstants.LAST_ORDER_PAYMENT_STATUS + error);
            }
        });
        Volley.newRequestQueue(CreateOrder.this).add(stringRequest);
    }

    /**
     * POSTs the driver id and reads salesDriverDetails, an array of pairs where element 0 holds
     * the driver and element 1 the company. Driver name, mobile number, messaging id, company id
     * and company name are taken from the pairs, so the last pair wins, and the company name is
     * written to its view.
     */
    private void callDriverDetails(final String driverId) {
        AppConstants.logInfo(logTag, "callDriverDetails PARAMNS  " + driverId);

        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        String url = AppConstants.BASE_URL + AppConstants.DRIVER_DETAILS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "onResponse: callDriverDetails: " + response.toString());
                        AppConstants.logInfo(logTag, "callDriverDetails RESPONSE  " + response.toString());

                        JSONObject jsonObject;
                        JSONArray jsonArrayData, jsonArray;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                                Map<Integer, DriverListSetter> driverListSetterMap = new HashMap<Integer, DriverListSetter>();
                                try {
                                    Log.d("currentDate", "-->" + jsonObject.optString("currentDate"));
                                    jsonArray = jsonObject.optJSONArray("salesDriverDetails");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonArrayData = jsonArray.optJSONArray(i);
                                        for (int j = 0; j < jsonArrayData.length(); j++) {
                                            DriverListSetter driverListSetter = new DriverListSetter();
                                            // The inner loop reads elements 0 and 1 on every pass,
                                            // so each pass of a pair repeats the same values.
                                            JSONObject driverObject = jsonArrayData.optJSONObject(0);
                                            driverListSetter.setId(driverObject.optString("id"));
                                            driverListSetter.setFirstname(driverObject.optString("firstName"));
                                            driverListSetter.setLastname(driverObject.optString("lastName"));
                                            driverName = driverObject.optString("firstName") + " " + driverObject.optString("lastName");

                                            fcmId = driverObject.optString("fcmId");

                                            JSONObject companyObject = jsonArrayData.optJSONObject(1);
                                            driverListSetter.setId(companyObject.optString("id"));
                                            driverListSetter.setCompanyName(companyObject.optString("company"));
                                            companyId = companyObject.optString("id");
                                            companyName = companyObject.optString("company");
                                            driverCompanyView.setText(companyName);
                                            driverMobile = driverObject.optString("mobileNumber");
                                            driverListSetterMap.put(i, driverListSetter);
                                        }
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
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
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", driverId);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the order to v1/createOrder with every field getParams collects. On Success it stores
     * salesId and lanlaVelOrderId, logs a create_order analytics event and wires the hidden cancel
     * button. It then either hands the reply to onPaytmStartTransaction, for PAYTM, or shows the
     * searching screen and starts polling, for monthly and every other type. Failure shows the
     * server message.
     */
    private void callCreateOrder() {
        progressDialog.showProgress(this);
        AppConstants.logInfo(logTag, "callCreateOpenOrderWs PARAMS  ");
        // The Paytm service, production or staging, is chosen by a constant before the request, so
        // it is ready when onPaytmStartTransaction runs.
        if (AppConstants.PRODUC_PAYTM_SERVICE) {
            paytmService = PaytmPGService.getProductionService();
            Log.d(logTag, "callCreateOpenOrderWs: PaytmPGService.getProductionService()");
        } else {
            paytmService = PaytmPGService.getStagingService();
            Log.d(logTag, "callCreateOpenOrderWs: PaytmPGService.getStagingService()");
        }
        String url = AppConstants.BASE_URL + "v1/createOrder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(logTag, "CREATE ORDER RESPONSE " + response);
                        try {
                            progressDialog.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                salesId = jsonObject.optString("salesId");
                                JSONObject salesOrder = jsonObject.getJSONObject("SalesOrder");
                                lanlaVelOrderId = salesOrder.getString("order_id");
                                AppConstants.logInfo(logTag, "LANLAVEL ID  " + lanlaVelOrderId);

                                String dateTime = jsonObject.optString("datetime");

                                if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                    Bundle userEvent = new Bundle();
                                    userEvent.putString(logTag, salesId);
                                    userEvent.putString(logTag, orderType);
                                    userEvent.putString(logTag, CommonUtilities.getPreference(CreateOrder.this, "userNumber"));
                                    userEvent.putString(logTag, CommonUtilities.getPreference(CreateOrder.this, "userName"));
                                    userEvent.putString(logTag, emptyCanCount);
                                    userEvent.putString(logTag, deliveryAddress);
                                    userEvent.putString(logTag, paymentType);
                                    userEvent.putString(logTag, dateTime);
                                    AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("create_order", userEvent);
                                    AppConstants.logInfo(logTag, "create_order    userEvent Firebase  ");

                                }

                                PreferencesManager.getInstance(CreateOrder.this).setSALES_ID(salesId);
                                ((RelativeLayout) findViewById(R.id.relative)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                cancelOrderButton.setVisibility(View.GONE);
                                cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (orderType.equalsIgnoreCase("Insta")) {
                                            dbAdapter.insertData(driverId, PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE(),
                                                    PreferencesManager.getInstance(CreateOrder.this).getCAPACITY(), PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE());
                                            PreferencesManager.getInstance(CreateOrder.this).setWATERTYPE("waterType");
                                        }

                                        showCancelDialog();
                                    }
                                });
                                if (CheckInternetConnection.isConnected(CreateOrder.this)) {
                                    // getParams has already rewritten "ONLINE" to "PAYTM", and the
                                    // spinner's "Paytm" matches case-insensitively, so both take
                                    // the Paytm flow.
                                    if (paymentType.equalsIgnoreCase("PAYTM")) {
                                        proceedOrderView.setVisibility(View.VISIBLE);
                                        onPaytmStartTransaction(jsonObject);

                                    } else if (paymentType.equalsIgnoreCase(MONTHLY_PAYMENT)) {
                                        orderScrollView.setVisibility(View.GONE);
                                        processingLayout.setVisibility(View.VISIBLE);
                                        proceedOrderView.setVisibility(View.GONE);
                                        startAnim();
                                        getOrderStatusAction();
                                    } else {
                                        orderScrollView.setVisibility(View.GONE);
                                        processingLayout.setVisibility(View.VISIBLE);
                                        proceedOrderView.setVisibility(View.GONE);

                                        startAnim();
                                        getOrderStatusAction();
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noNetworkMessage, Snackbar.LENGTH_SHORT);
                                    View snackBarView = snackbar.getView();
                                    snackBarView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.BLACK);
                                    snackbar.show();
                                }


                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismissProgress();
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String subLocality;

                // Vendor orders send the water type's name, brand and client id and an empty
                // subLocality. The other path reads these from preferences and sends the driver's
                // company id as clientId.
                if (activityName.equals("SelectVendorActivity")) {
                    params.put("waterType", waterTypeName);
                    params.put("dynamicMessageStatus", "");
                    params.put("brandType", brandType);
                    params.put("clientId", clientId);
                    params.put("driverId", driverId);
                    params.put("driverName", driverName);
                    params.put("driverMobileNo", driverMobile);
                    subLocality = "";

                } else {
                    subLocality = PreferencesManager.getInstance(CreateOrder.this).getSubLocalityLevelOne();
                    params.put("waterType", PreferencesManager.getInstance(CreateOrder.this).getWATERTYPE());
                    params.put("dynamicMessageStatus", PreferencesManager.getInstance(CreateOrder.this).getShowDynamicMessage());
                    params.put("brandType", PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE());
                    params.put("driverId", driverId);
                    params.put("driverName", driverName);
                    params.put("driverMobileNo", driverMobile);
                    params.put("clientId", companyId);
                }
                params.put("noofcans", noOfCans);
                params.put("unitPrice", unitPrice);

                AppConstants.logInfo(logTag, "CREATE ORDER TOTAL PRICE" + totalPriceView.getText().toString());

                // The total is rounded to a whole amount and written back to the field, so "91.8"
                // is sent as "92".
                long roundFloorInstamojo = Math.round(Float.parseFloat(totalPrice));
                totalPrice = String.valueOf(roundFloorInstamojo);

                params.put("totalPrice", totalPrice);
                // This changes the field itself, so later status handling treats the order as
                // Subscribe.
                if (orderType.equalsIgnoreCase("Schedule")) {
                    orderType = "Subscribe";
                }
                params.put("orderType", orderType);
                params.put("customerAddress", deliveryAddress);
                params.put("customerMobileNumber", customerMobile);
                params.put("status", "New Order");
                params.put("customerId", PreferencesManager.getInstance(CreateOrder.this).getCUSTOMERID());
                params.put("customerName", customerName);
                params.put("emptyCan", emptyCanCount);
                params.put("lattitude", String.valueOf(currentLat));
                params.put("longitude", String.valueOf(currentLng));
                params.put("companyName", companyName);
                if (promoCode != null) {
                    params.put("promocode", promoCode);
                    params.put("promocodeValue", promoCodeValue);
                }
                // This rewrite of the field runs when the request builds its body, before the
                // reply handler checks paymentType.
                if (paymentType.equalsIgnoreCase("ONLINE")) {
                    paymentType = "PAYTM";
                }
                params.put("paymentType", paymentType);
                if (fcmId != null) {
                    params.put("fcmId", fcmId);
                } else {
                    params.put("fcmId", "");
                }
                params.put("secondLevelAddress", secondLevelAddress);
                params.put("referalCode", referalCodeValue);
                // Joined without a separator; the slot text already ends in a space, so the date
                // follows it.
                params.put("subscribeDeliveryTime", deliverySlot + deliverySlots);
                params.put("claimPointStatus", claimPointStatus);
                params.put("miscellaneousPrice", String.valueOf(miscellaneousPrice));
                params.put("promocodeApplied", String.valueOf(promoApplied));
                params.put("referalCodeStatus", String.valueOf(referalCodeApplied));
                params.put("deviceName", "Android");
                params.put("basePrice", String.valueOf(PreferencesManager.getInstance(CreateOrder.this).getBase_price()));
                params.put("pendingAmount", String.valueOf(PreferencesManager.getInstance(CreateOrder.this).getAmount_due()));
                params.put("subLocality", subLocality);
                AppConstants.logInfo(logTag, "CREATE ORDER PARAMS  " + params);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateOrder.this);
        requestQueue.add(stringRequest);
        // Sets an initial timeout of 0 ms, one retry and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void setCanCount(int canCount) {
        // Keeps cansOrdered equal to the displayed count, because every price formula reads
        // cansOrdered.
        cansOrdered = canCount;
        canCountView.setText("" + canCount);
    }

    private void updatePaymentMethods(boolean walletPayment, String paymentType) {
        // Choosing COD highlights its view and rebuilds the online spinner so that it shows the
        // hint again; picking Paytm only un-highlights COD.
        if (walletPayment == false) {
            cashOnDeliveryView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            paymentMethods = new ArrayList<String>();

            paymentMethods.add("Paytm");


            final spinnerAdapter paymentMethodDataAdapter = new spinnerAdapter(this, R.layout.my_spinner_item, paymentMethods);
            paymentMethodDataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
            paymentMethodDataAdapter.add("Wallet Payment");

            onlinePaymentSpinner.setAdapter(paymentMethodDataAdapter);
            onlinePaymentSpinner.setSelection(paymentMethodDataAdapter.getCount());
        } else {
            cashOnDeliveryView.setBackgroundColor(getResources().getColor(R.color.white));


        }
    }

    /**
     * Apply claim points to the total price shown on the UI
     **/

    private void applyClaimPointsTotal(float updateTotalPrice, float updateCostWater, int charges) {

        // Takes one can at promocodeUnitPrice off the total and adds back a fixed amount by brand
        // and source: 15 on the vendor path, otherwise 25 for NON ISI or 40 for ISI. The charges
        // percent of the result is then added. For example, on the vendor path 90 - 30 + 15 = 75,
        // and with 2% the total is 75 + 1.5 = 76.5. The cost-of-water value is only logged.
        updateTotalPrice = updateTotalPrice - promocodeUnitPrice;
        updateCostWater = updateCostWater - promocodeUnitPrice;

        if (PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("NON ISI")) {
            if (activityName.equals("SelectVendorActivity")) {
                updateCostWater = updateCostWater + 15;
                updateTotalPrice = updateTotalPrice + 15;

            } else {
                updateCostWater = updateCostWater + 25;
                updateTotalPrice = updateTotalPrice + 25;
            }

        }

        if (PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("ISI")) {
            if (activityName.equals("SelectVendorActivity")) {
                updateCostWater = updateCostWater + 15;
                updateTotalPrice = updateTotalPrice + 15;

            } else {
                updateCostWater = updateCostWater + 40;
                updateTotalPrice = updateTotalPrice + 40;
            }
        }

        // Same labels and thresholds as the claim dialog; no change is made when net points are at
        // or below the threshold.
        if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 75
                && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("NON ISI")) {
            pointsClaimedView.setText("Points claimed 75");
        }
        if (PreferencesManager.getInstance(CreateOrder.this).getNett_Points().intValue() > 150
                && PreferencesManager.getInstance(CreateOrder.this).getBRAND_TYPE().equalsIgnoreCase("ISI")) {
            pointsClaimedView.setText("Points claimed 150");
        }


        // calculateDiscount returns a positive percentage amount, which is added here, so charges
        // of 0 leave the total unchanged.
        updateTotalPrice = updateTotalPrice + calculateDiscount(updateTotalPrice, charges);
        totalPriceView.setText("" + updateTotalPrice);
        AppConstants.logInfo(logTag, "CLAIMED POINTS  " + updateTotalPrice + "   " + updateCostWater + "     " + promocodeUnitPrice);
    }

    private void setDepositCanCount(int canQuantity) {
        depositCanView.setText("" + canQuantity);
    }

    /**
     * Adds one unit price to the displayed total and the cost of water. Online, when not from the
     * dashboard, it removes the surcharge for the old count, adds the price, raises cansOrdered
     * and adds the surcharge for the new count. For example, price 30 and 2% going from 3 to 4
     * cans: 91.8 - 1.8 = 90, + 30 = 120, + 2.4 = 122.4.
     */
    private void increaseCanCount(int canCount) {

        totprice = Float.parseFloat(totalPriceView.getText().toString().trim());
        Log.d(logTag, "setTotalPrice: totprice: " + totprice);
        if (activityName.equals("DashboardActivity")) {
            totprice = totprice + Float.parseFloat(price) * 1;
            totalPriceView.setText("" + totprice);
            cansOrdered = canCount;
            canCountView.setText("" + canCount);
        } else {
            if (paymentType.equals("ONLINE")) {
                float onlineChargeAmount = getOnlineChargeAmount();
                totprice -= onlineChargeAmount;
                Log.d(logTag, "setTotalPrice: totprice: " + totprice);
                int d = 1;
                int cost = d * Integer.parseInt(price);
                totprice = totprice + cost;
                cansOrdered = canCount;
                canCountView.setText("" + canCount);
                Log.d(logTag, "setTotalPrice: totprice: " + totprice);
                Log.d(logTag, "setTotalPrice: ");
                Log.d(logTag, "setTotalPrice: totprice: " + totprice);
                // Recomputed after cansOrdered changed, so the surcharge now covers the extra can.
                onlineChargeAmount = getOnlineChargeAmount();
                totprice = totprice + onlineChargeAmount;
                Log.d(logTag, "setTotalPrice: totprice: " + totprice);
                totalPriceView.setText("" + totprice);
            } else {
                totprice = totprice + Float.parseFloat(price) * 1;
                totalPriceView.setText("" + totprice);
                cansOrdered = canCount;
                canCountView.setText("" + canCount);
            }
        }
        // Cost of water is kept separately from the total and parsed as an int.
        int costPrice = Integer.parseInt(costOfWaterView.getText().toString().trim());
        costPrice = costPrice + Integer.parseInt(price) * 1;
        costOfWaterView.setText("" + costPrice);
    }

    /**
     * Subtracts one unit price from a total that has no surcharge and, online when not from the
     * dashboard, adds the surcharge for the already-reduced cansOrdered. For example, price 30 at
     * 2% going from 3 to 2 cans gives 60 + 1.2 = 61.2. A result of 0 or less sets the total to the
     * cost-of-water value, and the new-can charge view is refreshed from canQuantity.
     */
    private void decreaseTotalPrice(float totalPrice) {
        float val = totalPrice - ((Integer.parseInt(price) * 1));
        if (activityName.equals("DashboardActivity")) {
            int costValue = Integer.parseInt(costOfWaterView.getText().toString().trim());
            costValue = costValue - Integer.parseInt(price) * 1;
            Log.e("SVS", "DECREASE CAN  " + val + "  " + costValue);
            if (val > 0) {
                totalPriceView.setText("" + val);
                costOfWaterView.setText("" + costValue);
                int emptyCharge = emptyCanCharge * canQuantity;
                extraEmptyCanChargeView.setText("" + emptyCharge);
            } else {
                totalPriceView.setText("" + costValue);
                costOfWaterView.setText("" + costValue);
            }
        } else {
            if (paymentType.equals("ONLINE")) {
                val = val + getOnlineChargeAmount();
                int costValue = Integer.parseInt(costOfWaterView.getText().toString().trim());
                costValue = costValue - Integer.parseInt(price) * 1;
                Log.e("SVS", "DECREASE CAN  " + val + "  " + costValue);
                if (val > 0) {
                    totalPriceView.setText("" + val);
                    costOfWaterView.setText("" + costValue);
                    int emptyCharge = emptyCanCharge * canQuantity;
                    extraEmptyCanChargeView.setText("" + emptyCharge);
                } else {
                    totalPriceView.setText("" + costValue);
                    costOfWaterView.setText("" + costValue);
                }
            } else {
                int costValue = Integer.parseInt(costOfWaterView.getText().toString().trim());
                costValue = costValue - Integer.parseInt(price) * 1;
                Log.e("SVS", "DECREASE CAN  " + val + "  " + costValue);
                if (val > 0) {
                    totalPriceView.setText("" + val);
                    costOfWaterView.setText("" + costValue);
                    int emptyCharge = emptyCanCharge * canQuantity;
                    extraEmptyCanChargeView.setText("" + emptyCharge);
                } else {
                    totalPriceView.setText("" + costValue);
                    costOfWaterView.setText("" + costValue);
                }
            }
        }
    }

    private void updateTotalPrice(float totalPriceIntent, String status) {
        //Check whether payment method is online or offline, and then adjust price accordingly
        if (totalPriceIntent > 0) {
            if (activityName.equals("DashboardActivity")) {
                totalPriceView.setText("" + (totalPriceIntent));
            } else {
                if (paymentType.equals("ONLINE")) {
                    float onlineAmount = getOnlineChargeAmount();
                    if (status.equals("add")) {
                        totalPriceIntent = totalPriceIntent + onlineAmount;
                    } else {
                        totalPriceIntent = totalPriceIntent - onlineAmount;
                    }
                    totalPriceView.setText("" + totalPriceIntent);
                } else {
                    totalPriceView.setText("" + (totalPriceIntent));
                }
            }
        } else {
            totalPriceView.setText(0 + "");
        }
    }

    /**
     * Generic non-cancelable message dialog whose single OK button only dismisses it; it is used
     * for slot, referral and promo results.
     */
    private void showMessageDialog(String title, String message) {
        final Dialog dialog = new Dialog(CreateOrder.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.unlock_dialog, null, false);

        TextView t1 = (TextView) view.findViewById(R.id.title);
        t1.setText(title);
        t1.setTextSize(15);

        TextView t2 = (TextView) view.findViewById(R.id.dialogBody);
        t2.setText(message);
        t2.setTextSize(15);
        t2.setTextColor(getResources().getColor(R.color.water_app_dark_blue));


        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.show();
        TextView yesButton;
        yesButton = (TextView) view.findViewById(R.id.ok);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns orderCharges percent of totalPrice, for example 75 × 2 / 100 = 1.5. Callers add the
     * result to the total.
     */
    private float calculateDiscount(float totalPrice, float orderCharges) {
        return (totalPrice * orderCharges) / 100;
    }

    @Override
    public void onPaymentCancelled() {
        progressDialog.dismissProgress();
        AppConstants.logInfo(logTag, "Payment cancelled");
        Snackbar.make(findViewById(android.R.id.content), "Your Transaction has been Cancelled. Please try again later", Snackbar.LENGTH_LONG).show();
        orderStatusInstamozo(instamojoOrderId, "", "Failed", "Payment is Cancelled");
        transactionFinished = true;
    }

}
