/*
 * Shows a screen where a customer starts an instant or scheduled water order for a location passed
 * in by the launching intent. On creation it reads the coordinates, wires the buttons, loads four
 * promotion banners into an auto-rotating pager and fetches an instant surcharge, which it stores
 * in shared preferences. Tapping an order button posts the location and order type. The reply
 * decides whether a two-column list of water types, a service-unavailable panel or an alert dialog
 * is shown. Order type, water type, price and address parts reach the order form through
 * PreferencesManager, not intent extras, so validate only passes once later replies have
 * overwritten the placeholder values the buttons write. A driver-matching path arrives through
 * onTaskCompleted, picks a driver within range and requests that driver's price, which is summed
 * with the surcharge and base price.
 */
package com.lanlavel.customer.ecom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanlavel.customer.PromotionBanner;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.adapter.OpenOrderAdapter;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.setter.DriverListSetter;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.myDbAdapter;
import com.lanlavel.customer.waterAccessories.WaterAccessMainActivity;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results both from its own Volley listeners and through the OnTaskCompleted callback.
 * The callback's price branch and callCompanyWaterTypePriceWs write the same PRICE key and fields,
 * so whichever reply arrives last decides the stored price.
 */
public class PremiumAcitvity extends AppCompatActivity implements OnTaskCompleted {

    private static final String TAG = "PremiumAcitvity";
    TextView water_accessories_tv;
    TextView response_messages_tv;
    ImageView back_iv;
    RecyclerView recyclerView;
    /**
     * These panels are switched between visible and gone by the availability reply: the categories
     * panel and the prices/order panels are shown as alternatives, and the unavailable panel
     * appears only on a Failure status.
     */
    LinearLayout insta_paani_layout_ll, schedul_order_layout_ll, premiumCatetgoies_ll, open_order_prices_ll, order_layout_ll, service_unavailable_layout_ll;
    TextView go_to_order;
    DialogProgress dialogProgress;
    /**
     * 0.0 stands for "no location": both order buttons skip the availability request while either
     * coordinate is still 0.0, which is the case when the activity starts without extras.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Shared by both order buttons, so a tap on either one blocks any tap on the other for the
     * next 2000 ms of elapsed realtime.
     */
    long lastClickTime = 0;
    CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    ProgressBar progressBar;
    AnalyticsApplication appController;
    /**
     * Taken from each item of the availability reply, so the last item's value remains. It is used
     * as a circle radius and compared with Location.distanceBetween output, so it is read as
     * meters.
     */
    int driver_range = 0;
    TextView premium_status_tv;
    /**
     * secondLevelAddress and thirdLevelAddress hold the last reply item's sub-locality levels one
     * and two; go_to_order stores them joined as "levelTwo,levelOne".
     */
    private String secondLevelAddress = "";
    private String thirdLevelAddress = "";
    /**
     * Raw schedule_slot string from the last item of the availability reply, handed unchanged to
     * the order form through preferences.
     */
    private String available_schedule_slots = "";
    /**
     * "na" is the sentinel for "no peak message"; any other value makes the peak banner visible
     * and applies miscellaneousPrice.
     */
    private String miscellaneousMsg = "na";
    /**
     * Set in onTaskCompleted to the chosen driver's id, or to null when every candidate's lookup
     * returns something other than "notFound"; go_to_order stores whatever value it holds at that
     * moment.
     */
    private String driverId = "";
    private String fcm_id;
    /**
     * Not reset between reply items, so an item whose message is "na" stores the price left over
     * from an earlier item, or 0 if none set it.
     */
    Integer miscellaneousPrice = 0;

    /**
     * Maps driver id to distance text. It is rebuilt on each driver-availability reply and filled
     * only by distance() for drivers that pass both range checks.
     */
    Map<String, String> nearestDistance;
    HashMap<Integer, Marker> waterAvailabilityMarkerHashMap = null;
    myDbAdapter helper;
    /**
     * Sum of unit price, instant surcharge and base price. Example: unitPrice "40", instaCharges
     * "10" and base price 5 give 55.
     */
    int selectedWaterPrice = 0;

    /**
     * Recreated as a new empty list for each in-range driver just before distance() adds to it, so
     * it holds at most one entry at a time.
     */
    List<Integer> nearest_driver_list = null;
    CoordinatorLayout parentLayout;
    /**
     * Grows by four entries on each successful banner reply and is handed by reference to the
     * pager adapter.
     */
    private List<PromotionBanner> bannersList = new ArrayList<>();
    TextView peak_price_text_view;
    private AutoLoopPager autoLoopPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up views, or every findViewById returns null.
        setContentView(R.layout.activity_premium_acitvity);
        Log.d(TAG, "onCreate: called");
        CommonUtilities.setStatusBarDim(true, this);
        appController = AnalyticsApplication.getInstance();
        // When extras exist, both "lat" and "long" must be present as numeric strings; a missing
        // key passes null to Double.valueOf and a non-numeric one throws NumberFormatException.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = new Bundle();
            bundle = getIntent().getExtras();
            latitude = Double.valueOf(bundle.getString("lat"));
            longitude = Double.valueOf(bundle.getString("long"));
            Log.d(TAG, "onCreate: lat: " + latitude + " long " + longitude + " " + bundle);
        }
        init();
        getBannerImages();
        // Looked up after init() has attached the button listeners, which is still early enough:
        // the listeners hide this view only when tapped, and a tap can only happen after onCreate
        // returns.
        premium_status_tv = findViewById(R.id.premium_status_tv);
        // Stores the instant surcharge ahead of time, because the price calculation later parses
        // it with Integer.parseInt and fails until it holds a number.
        callInstachargesWs();

    }

    /**
     * Builds a title-less, non-cancelable dialog from unlock_dialog, so only its ok button closes
     * it. The window attributes are copied first and then only width, height and gravity are
     * overridden, keeping the rest of the theme's settings.
     */
    private void alertMessage(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.unlock_dialog, null);

        TextView responseTitle = (TextView) view.findViewById(R.id.title);
        responseTitle.setText(title);
        responseTitle.setTextSize(15);

        TextView responseMesage = (TextView) view.findViewById(R.id.dialogBody);
        responseMesage.setText(message);
        responseMesage.setTextSize(15);
        responseMesage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(view);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lWindowParams);
        // Changes the animation by mutating the attributes object the window returns, after
        // setAttributes has already been applied, so show() picks it up.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.show();
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up all views and attaches click handlers. It must run after setContentView and before
     * any reply handler touches these fields, because those handlers dereference them without null
     * checks.
     */
    void init() {
        Log.d(TAG, "init: called");
        dialogProgress = new DialogProgress();
        parentLayout = findViewById(R.id.parentLayout);

        progressBar = findViewById(R.id.determinateBar);
        progressBar.setVisibility(View.GONE);
        water_accessories_tv = findViewById(R.id.water_accessories_tv);
        insta_paani_layout_ll = findViewById(R.id.insta_paani_layout_ll);
        schedul_order_layout_ll = findViewById(R.id.schedul_order_layout_ll);

        water_accessories_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PremiumAcitvity.this, WaterAccessMainActivity.class);
                startActivity(intent);
            }
        });

        // Instant order: resets water type, empty-can charge and price to placeholder values
        // before asking for availability, so a price from an earlier selection cannot pass
        // validate.
        insta_paani_layout_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hidden before the debounce check, so even a rejected second tap still hides the
                // status text.
                premium_status_tv.setVisibility(View.GONE);
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The spinner stays visible until the availability reply handler hides it. If
                // either coordinate is 0.0, no request is sent and it stays visible.
                progressBar.setVisibility(View.VISIBLE);
                PreferencesManager.getInstance(PremiumAcitvity.this).setORDERTYPE("Insta");
                PreferencesManager.getInstance(PremiumAcitvity.this).setWATERTYPE("waterType");
                PreferencesManager.getInstance(PremiumAcitvity.this).setEmptyCanCharges(0);
                PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE("0");
                if (!checkInternetConnection.isConnected(PremiumAcitvity.this)) {
                    UtilsCheck.showSnackBar(PremiumAcitvity.this, parentLayout, "No Internet");
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (latitude != 0.0) {
                        if (longitude != 0.0) {
                            callWaterTypeByLatLng(latitude, longitude, "insta");
                        }
                    }
                }

            }
        });

        // Scheduled order: same placeholder reset as the instant button, but it also checks
        // CommonUtilities.isOnline after the first connectivity check before requesting
        // availability.
        schedul_order_layout_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                premium_status_tv.setVisibility(View.GONE);
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                progressBar.setVisibility(View.VISIBLE);
                PreferencesManager.getInstance(PremiumAcitvity.this).setWATERTYPE("waterType");
                PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE("0");
                PreferencesManager.getInstance(PremiumAcitvity.this).setEmptyCanCharges(0);
                PreferencesManager.getInstance(PremiumAcitvity.this).setORDERTYPE("Schedule");
                if (!checkInternetConnection.isConnected(PremiumAcitvity.this)) {
                    UtilsCheck.showSnackBar(PremiumAcitvity.this, parentLayout, "No Internet...");
                    // The spinner is hidden only on the first offline branch; the isOnline failure
                    // branch below leaves it showing.
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (latitude != 0.0) {
                        if (longitude != 0.0) {
                            if (CommonUtilities.isOnline(PremiumAcitvity.this)) {
                                callWaterTypeByLatLng(latitude, longitude, "schedule");
                            } else {
                                UtilsCheck.showSnackBar(PremiumAcitvity.this, parentLayout, "No Internet Connection...");
                            }
                        }
                    }
                }

            }
        });

        premiumCatetgoies_ll = findViewById(R.id.premiumCatetgoies_ll);
        open_order_prices_ll = findViewById(R.id.open_order_prices);
        order_layout_ll = findViewById(R.id.order_layout_ll);
        response_messages_tv = findViewById(R.id.response_messages_tv);
        response_messages_tv.setSelected(true);
        peak_price_text_view = findViewById(R.id.peak_price_text_view);
        service_unavailable_layout_ll = findViewById(R.id.service_unavailable_layout_ll);
        recyclerView = findViewById(R.id.recyclerView);

        go_to_order = findViewById(R.id.go_to_order);
        // Copies the driver, the joined address, the coordinates and the schedule slots into
        // preferences before opening CreateOrder, and sets the static activityName so that
        // activity knows which screen launched it.
        go_to_order.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Nothing is stored or opened unless validate passes: a water type other than the
                // placeholder, a price other than "0", and a connection.
                boolean valid = validate();
                if (valid) {
                    PreferencesManager.getInstance(PremiumAcitvity.this).setDRIVER_ID(driverId);
                    PreferencesManager.getInstance(PremiumAcitvity.this).setSecond_level_address(thirdLevelAddress + "," + secondLevelAddress);
                    PreferencesManager.getInstance(PremiumAcitvity.this).setCurrentLat(latitude);
                    PreferencesManager.getInstance(PremiumAcitvity.this).setCurrentLng(longitude);
                    PreferencesManager.getInstance(PremiumAcitvity.this).setAvailable_schedul_slots(available_schedule_slots);
                    Intent intent = new Intent(PremiumAcitvity.this ,CreateOrder.class);
                    CreateOrder.activityName = "PremiumAcitvity";
                    startActivity(intent);
                }
            }
        });
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure. The placeholder water type is tested
     * first, then price "0" (written by the buttons and by the no-driver path), then connectivity.
     * Both order types show the same water-type message.
     */
    private boolean validate() {
        if (PreferencesManager.getInstance(this).getWATERTYPE().equalsIgnoreCase("waterType")) {

            if (PreferencesManager.getInstance(this).getORDERTYPE().equalsIgnoreCase("Insta")) {
                Snackbar.make(findViewById(android.R.id.content), "Please select the water type", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Please select the water type", Snackbar.LENGTH_SHORT).show();
            }

            return false;
        }

        // The comparison is on the exact string "0", so a price such as "00" or "" would pass this
        // check.
        if (PreferencesManager.getInstance(this).getPRICE().equalsIgnoreCase("0")) {
            Snackbar.make(findViewById(android.R.id.content), "Please try again Later....No Value for Price", Snackbar.LENGTH_SHORT).show();
            return false;

        }
        if (!checkInternetConnection.isConnected(PremiumAcitvity.this)) {
            UtilsCheck.showSnackBar(PremiumAcitvity.this, parentLayout, "NO Internet");
            return false;
        }

        return true;
    }

    /**
     * Posts the driver id with the stored water type and capacity, then derives the final price
     * from the reply. Each call creates its own RequestQueue. The result lands in PRICE and
     * selectedWaterPrice, not in a return value.
     */
    private void callCompanyWaterTypePriceWs(final String id) {
        AppConstants.logInfo("PremiumAcitvity", "callCompanyWaterTypePriceWs PARAMS  " + id);
        RequestQueue rq = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.COMPANY_WATER_TYPE_PRICE;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo("PremiumAcitvity", "callCompanyWaterTypePriceWs RESPONSE  " + response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Marquee text needs the view selected to scroll; this is set again on every
                // reply.
                response_messages_tv.setSelected(true);
                if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                    try {
                        HashMap<Integer, WaterTypeSetterClass> waterTypeSetterClassArrayList = new HashMap<>();

                        // An absent selectedPrice array makes optJSONArray return null, and the
                        // length() call then throws into the catch below, leaving PRICE unchanged.
                        JSONArray jsonArray = jsonObject.optJSONArray("selectedPrice");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            WaterTypeSetterClass waterTypeSetterClass = new WaterTypeSetterClass();
                            waterTypeSetterClass.setWaterType(jsonObject1.optString("waterTypeName"));
                            waterTypeSetterClass.setCapacity(jsonObject1.optString("capacity"));
                            waterTypeSetterClass.setUnitPrice(jsonObject1.optString("unitPrice"));
                            // Overwritten on each pass, so with several entries only the last
                            // unitPrice survives into the sum below.
                            PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE(jsonObject1.optString("unitPrice"));
                            waterTypeSetterClassArrayList.put(i, waterTypeSetterClass);
                        }

                        // If PRICE or INSTA_CHARGES is empty or not an integer, parseInt throws
                        // NumberFormatException. The catch then leaves PRICE holding the raw unit
                        // price without the surcharge or base price.
                        int waterPrice = Integer.parseInt(PreferencesManager.getInstance(PremiumAcitvity.this).getPRICE());
                        Integer insta_charges = Integer.parseInt(PreferencesManager.getInstance(PremiumAcitvity.this).getINSTA_CHARGES());
                        Integer base_price = PreferencesManager.getInstance(PremiumAcitvity.this).getBase_price();
                        selectedWaterPrice = (waterPrice + insta_charges + base_price);
                        fcm_id = jsonObject.optString("fcmId");
                        // Replaces the raw unit price with the summed total, so the order form and
                        // validate see the full amount.
                        PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE(String.valueOf(selectedWaterPrice));
                        Log.d(TAG, "onResponse: selectedWaterPrice: " + selectedWaterPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                params.put("id", id);
                params.put("waterType", PreferencesManager.getInstance(PremiumAcitvity.this).getWATERTYPE());
                params.put("capacity", PreferencesManager.getInstance(PremiumAcitvity.this).getCAPACITY());
                return params;
            }
        };
        rq.add(stringRequest);
    }

    /**
     * Fetches the instant surcharge and stores it as a string under INSTA_CHARGES, where the price
     * calculations read it. Only a Failure status is shown to the user; network errors are only
     * logged.
     */
    private void callInstachargesWs() {
        AppConstants.logInfo("PremiumAcitvity", "callInstachargesWs  PARAMS abc");
        RequestQueue rq = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.INSTA_CHARGES;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo("PremiumAcitvity", "callInstachargesWs  RESPONSE " + response);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                    try {
                        JSONArray jsonArray = jsonObject.optJSONArray("instaCharge");
                        // Every entry writes the same key, so with several entries the last
                        // instaCharges value remains; an empty array leaves the previous stored
                        // value untouched.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            String instacharges = jsonObject1.optString("instaCharges");
                            PreferencesManager.getInstance(PremiumAcitvity.this).setINSTA_CHARGES("");
                            PreferencesManager.getInstance(PremiumAcitvity.this).setINSTA_CHARGES(instacharges);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                    Toast.makeText(PremiumAcitvity.this, "callInstachargesWs Failure", Toast.LENGTH_SHORT).show();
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
                // A fixed placeholder field; the server reply does not depend on it here.
                params.put("abc", "abc");
                return params;
            }
        };
        rq.add(stringRequest);
    }

    /**
     * Posts the location with the stored order type and shows a blocking progress dialog until the
     * reply. value selects the layout: "insta" and "schedule" both show the price list, and any
     * other value shows the categories panel.
     */
    private void callWaterTypeByLatLng(final double latitude, final double longitude, final String value) {
        Log.d(TAG, "callWaterTypeByLatLng: called: " + value);
        dialogProgress.showProgress(this);
        AppConstants.logInfo(TAG, " callWaterTypeByLatLng  PARAMS" + latitude + "  : " + longitude);
        RequestQueue rq = Volley.newRequestQueue(this);
        String URL = AppConstants.BASE_URL + AppConstants.GET_WATER_TYPE_BY_LATLNG;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "callWaterTypeByLatLng RESPONSE" + response);

                dialogProgress.dismissProgress();

                // Logs a check_water_availability event to Firebase Analytics for every non-empty
                // value, whether or not the reply parsed.
                if (!value.equalsIgnoreCase("")) {
                    if (appController != null) {
                        Bundle params = new Bundle();
                        params.putString(TAG, CommonUtilities.getPreference(PremiumAcitvity.this, "userNumber"));
                        params.putString(TAG, String.valueOf(latitude));
                        params.putString(TAG, String.valueOf(longitude));
                        params.putString(TAG, value);
                        params.putString(TAG, String.valueOf(true));
                        appController.getFirebaseAnalytics().logEvent("check_water_availability", params);
                        AppConstants.logInfo(TAG, "check_water_availability userEvent Firebase");
                    }
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Progress is cleared before the null check, so a reply that is not JSON still
                // hides both the spinner and the dialog, then ends here with the layout unchanged.
                progressBar.setVisibility(View.GONE);
                dialogProgress.dismissProgress();
                if (jsonObject == null) return;
                if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                    try {

                        if (value.equalsIgnoreCase("insta")) {
                            premiumCatetgoies_ll.setVisibility(View.GONE);
                            open_order_prices_ll.setVisibility(View.VISIBLE);
                            order_layout_ll.setVisibility(View.VISIBLE);
                        } else if (value.equalsIgnoreCase("schedule")) {
                            premiumCatetgoies_ll.setVisibility(View.GONE);
                            open_order_prices_ll.setVisibility(View.VISIBLE);
                            order_layout_ll.setVisibility(View.VISIBLE);
                        } else {
                            premiumCatetgoies_ll.setVisibility(View.VISIBLE);
                            open_order_prices_ll.setVisibility(View.GONE);
                            order_layout_ll.setVisibility(View.GONE);
                        }
                        response_messages_tv.setVisibility(View.GONE);

                        HashMap<Integer, WaterTypeSetterClass> waterTypeSetterClassHashMap = new HashMap<>();

                        // Each item becomes one grid cell. The address, slot, range and message
                        // fields below are plain fields overwritten per item, so the last item
                        // decides them.
                        JSONArray jsonArray = jsonObject.optJSONArray("min_maxISI");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            WaterTypeSetterClass waterTypeSetterClass = new WaterTypeSetterClass();
                            waterTypeSetterClass.setWaterType(jsonObject1.optString("waterTypeName"));
                            waterTypeSetterClass.setBrandType(jsonObject1.optString("brandType"));
                            waterTypeSetterClass.setCapacity(jsonObject1.optString("capacity"));
                            waterTypeSetterClass.setUnitPrice(jsonObject1.optString("unitPrice"));
                            waterTypeSetterClass.setMinPrice(jsonObject1.optString("minPrice"));
                            waterTypeSetterClass.setMaxPrice(jsonObject1.optString("maxPrice"));
                            waterTypeSetterClass.setEmptyCanCharges(jsonObject1.optInt("emptyCanCharges"));
                            waterTypeSetterClass.setSubLocality(jsonObject1.optString("subLocality_level_One"));
                            waterTypeSetterClass.setSubLocality_level_two(jsonObject1.optString("subLocality_level_Two"));
                            waterTypeSetterClass.setBase_price(jsonObject1.optInt("basePrice"));
                            waterTypeSetterClass.setBisleriBasePrice(jsonObject1.optInt("bisleriBasePrice"));
                            waterTypeSetterClass.setKinleyBasePrice(jsonObject1.optInt("kinleyBasePrice"));
                            waterTypeSetterClass.setPlBasePrice(jsonObject1.optInt("plBasePrice"));
                            waterTypeSetterClass.setBrandImageURL(jsonObject1.optString("brandImageURL"));

                            driver_range = jsonObject1.optInt("driver_range");
                            secondLevelAddress = jsonObject1.optString("subLocality_level_One");

                            thirdLevelAddress = jsonObject1.optString("subLocality_level_Two");
                            available_schedule_slots = jsonObject1.optString("schedule_slot");
                            miscellaneousMsg = jsonObject1.optString("miscellaneousMsg");
                            // Written before miscellaneousMsg is examined, so it first stores the
                            // value left from the previous item; the branch below then writes
                            // again.
                            PreferencesManager.getInstance(PremiumAcitvity.this).setMiscellaneousPrice(miscellaneousPrice);
                            PreferencesManager.getInstance(PremiumAcitvity.this).setLocality(secondLevelAddress);
                            PreferencesManager.getInstance(PremiumAcitvity.this).setSubLocalityLevelOne(jsonObject1.optString("subLocality_level_One"));
                            PreferencesManager.getInstance(PremiumAcitvity.this).setSubLocalityLevelTwo(jsonObject1.optString("subLocality_level_Two"));


                            // A real message shows the peak banner with its text and sets
                            // show/hide for the dynamic message. With "na" the banner is not
                            // hidden here, so an earlier item's banner stays visible.
                            if (!miscellaneousMsg.equalsIgnoreCase("na")) {

                                peak_price_text_view.setVisibility(View.VISIBLE);
                                peak_price_text_view.setText(miscellaneousMsg);
                                miscellaneousPrice = jsonObject1.optInt("miscellaneousPrice");
                                PreferencesManager.getInstance(PremiumAcitvity.this).setMiscellaneousPrice(miscellaneousPrice);
                                waterTypeSetterClassHashMap.put(i, waterTypeSetterClass);
                                PreferencesManager.getInstance(PremiumAcitvity.this).setShowDynamicMessage("show");
                            } else {
                                PreferencesManager.getInstance(PremiumAcitvity.this).setMiscellaneousPrice(miscellaneousPrice);
                                PreferencesManager.getInstance(PremiumAcitvity.this).setShowDynamicMessage("hide");
                            }

                            // Uses the same key i as the put in the branch above, so each item
                            // appears once in the map.
                            waterTypeSetterClassHashMap.put(i, waterTypeSetterClass);
                        }

                        // Two columns with a fixed size; the adapter receives the map keyed 0..n-1
                        // in reply order.
                        OpenOrderAdapter openOrderAdapter = new OpenOrderAdapter(PremiumAcitvity.this, waterTypeSetterClassHashMap, R.layout.open_order_listitem, "PremiumActivity");
                        recyclerView.setLayoutManager(new GridLayoutManager(PremiumAcitvity.this, 2));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(openOrderAdapter);

                    } catch (Exception se) {
                        se.printStackTrace();
                        dialogProgress.dismissProgress();
                    }
                } else if (jsonObject.optString("status").equalsIgnoreCase("disableArea")) {

                    premiumCatetgoies_ll.setVisibility(View.VISIBLE);
                    open_order_prices_ll.setVisibility(View.GONE);
                    order_layout_ll.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);

                    String message = jsonObject.optString("message");
                    alertMessage("Insta service unavailable", message);
                    dialogProgress.dismissProgress();

                    premiumCatetgoies_ll.setVisibility(View.GONE);
                    open_order_prices_ll.setVisibility(View.VISIBLE);
                    order_layout_ll.setVisibility(View.VISIBLE);

                } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                    premiumCatetgoies_ll.setVisibility(View.VISIBLE);
                    open_order_prices_ll.setVisibility(View.GONE);
                    order_layout_ll.setVisibility(View.GONE);

                    PreferencesManager.getInstance(PremiumAcitvity.this).setWATERTYPE("waterType");
                    ImageView call_customer = findViewById(R.id.call_customer);
                    // The dial intent opens the phone app with the number filled in; the user
                    // still has to place the call.
                    call_customer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:5550100100"));
                            startActivity(intent);
                        }
                    });
                    service_unavailable_layout_ll.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(null);
                }

                dialogProgress.dismissProgress();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                Log.d("Error.Response", "error      " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The server field name is spelled "lattitude" here and in the driver reply
                // parsing, and must match the server as written.
                Map<String, String> params = new HashMap<>();
                params.put("lattitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("orderType", PreferencesManager.getInstance(PremiumAcitvity.this).getORDERTYPE());
                return params;
            }
        };
        rq.add(stringRequest);
    }

    @Override
    public void onTaskCompleted(JSONObject response, String msg, String tag) throws Exception {
        AppConstants.logInfo(tag, "ALL  API RESPONSE      " + tag + "     " + msg);

        if (tag.equalsIgnoreCase("DRIVER_AVAILABILITY_WATER_TYPE")) {
            Log.d(tag, "onTaskCompleted: DRIVER_AVAILABILITY_WATER_TYPE");
            // Both maps are replaced on each availability reply, so distances from an earlier
            // reply never reach the sort below.
            waterAvailabilityMarkerHashMap = new HashMap<>();
            nearestDistance = new HashMap<>();
            nearestDistance.clear();
            if (response.optString("status").equalsIgnoreCase("Success")) {
                try {
                    HashMap<Integer, DriverListSetter> waterTypeSetterClassHashMap = new HashMap<>();

                    JSONArray jsonArray = null;
                    // A missing watertypeList yields null, and the toString call below throws into
                    // the outer catch, skipping all driver selection.
                    jsonArray = response.optJSONArray("watertypeList");
                    Log.d(tag, "onTaskCompleted: driver_list1: " + jsonArray.toString());


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        DriverListSetter driverListSetter = new DriverListSetter();
                        driverListSetter.setId(jsonObject1.optString("id"));
                        driverListSetter.setMobile(jsonObject1.optString("mobileNumber"));
                        driverListSetter.setLattitude(jsonObject1.optString("lattitude"));
                        driverListSetter.setLogitude(jsonObject1.optString("longitude"));
                        driverListSetter.setFirstname(jsonObject1.optString("firstName"));
                        waterTypeSetterClassHashMap.put(i, driverListSetter);
                    }

                    boolean isNearestDriverAvailable = false;

                    for (int i = 0; i < waterTypeSetterClassHashMap.size(); i++) {

                        // Skips a driver whose latitude or longitude text is exactly "0.0" or
                        // "null"; any other non-numeric text reaches parseDouble and aborts the
                        // whole handler through the outer catch.
                        if (!waterTypeSetterClassHashMap.get(i).getLattitude().equalsIgnoreCase("0.0")&&
                                !waterTypeSetterClassHashMap.get(i).getLogitude().equalsIgnoreCase("0.0")
                                &&!waterTypeSetterClassHashMap.get(i).getLattitude().equalsIgnoreCase("null")&&
                                !waterTypeSetterClassHashMap.get(i).getLogitude().equalsIgnoreCase("null")) {

                            String driver_latitude = waterTypeSetterClassHashMap.get(i).getLattitude();
                            String driver_longitude = waterTypeSetterClassHashMap.get(i).getLogitude();

                            Log.d(tag, "onTaskCompleted: driver_latitude: " + driver_latitude + " driver_longitude: " + driver_longitude);
                            double latit = 17.385;
                            double logit = 78.4867;
                            if (waterTypeSetterClassHashMap.get(i).getLattitude().toString().equalsIgnoreCase("null")) {
                                latit =   17.385;
                                logit =  78.4867;
                            } else {
                                latit =   Double.parseDouble(waterTypeSetterClassHashMap.get(i).getLattitude());
                                logit =    Double.parseDouble(waterTypeSetterClassHashMap.get(i).getLogitude());
                            }

                            Log.d(tag, "onTaskCompleted: driver_latitude is set to default: " + latit + " driver_longitude: " + logit);

                            LatLng driverLatLng = new LatLng(latit, logit);
                            // distanceBetween writes the distance in meters into element 0 and,
                            // when the array is long enough, bearings into elements 1 and 2; only
                            // element 0 is read here.
                            float[] distance = new float[50 * 50];

                            if (PreferencesManager.getInstance(this).getORDERTYPE().equalsIgnoreCase("Insta")) {

                            } else if (PreferencesManager.getInstance(this).getORDERTYPE().equalsIgnoreCase("Schedule")) {

                            }
                            Location.distanceBetween(latit, logit, latitude, longitude, distance);

                            // The circle is not drawn anywhere; it only carries driver_range as a
                            // radius in meters for the comparison below.
                            CircleOptions circleOptions = new CircleOptions()
                                    .center(driverLatLng)   //set center
                                    .radius(driver_range)   //set radius

                                    .strokeColor(Color.rgb(66, 84, 96))
                                    .fillColor(0x00000000)
                                    .strokeWidth(0f);

                            // Example: with driver_range 3000, a driver 2400 m away passes and
                            // goes on to distance(), while one 3200 m away is skipped.
                            if (distance[0] < circleOptions.getRadius()) {
                                isNearestDriverAvailable = true;
                                CustomerOrderSetterClass customerOrderSetterClass = new CustomerOrderSetterClass();
                                customerOrderSetterClass.setDriver_lat(waterTypeSetterClassHashMap.get(i).getLattitude());
                                customerOrderSetterClass.setDriver_lng(waterTypeSetterClassHashMap.get(i).getLogitude());
                                String driverId = waterTypeSetterClassHashMap.get(i).getId();

                                String firstname = waterTypeSetterClassHashMap.get(i).getFirstname();
                                double lat = Double.valueOf(waterTypeSetterClassHashMap.get(i).getLattitude());
                                double lonf = Double.valueOf(waterTypeSetterClassHashMap.get(i).getLogitude());
                                nearest_driver_list = new ArrayList<Integer>();

                                // distance() adds the driver to nearestDistance only if its own
                                // great-circle result is under 2500 in that method's units, so a
                                // driver must pass both checks to be a candidate.
                                String nearest_distance = distance(driverId, lat, lonf, latitude, longitude, 2500);
                            }
                        } else {
                            Log.d(tag, "onTaskCompleted: lat long null");
                        }
                    }

                    // With no driver inside driver_range, price is reset to "0" so validate blocks
                    // the order, and the user is sent to the scheduled service.
                    if (!isNearestDriverAvailable) {
                        response_messages_tv.setText("Insta service is not available in your area,Kindly go through our schedule service.");
                        alertMessage("Service unavailable", "Currently this service is not available in your area,kindly use our schedule paani service.");
                         PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE("0");
                    }


                    // Entries are ordered by their stored distance strings using String.compareTo,
                    // and this order decides which driver is tried first.
                    Set<Map.Entry<String, String>> set = nearestDistance.entrySet();
                    // convert the map entries to a list
                    List<Map.Entry<String, String>> driverIdlist = new ArrayList<Map.Entry<String, String>>(set);
                    // sort the Map based on Values
                    Collections.sort(driverIdlist, new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                            return (o1.getValue()).compareTo(o2.getValue());
                        }
                    });

                    // print the sorted driverIdlist.
                    Log.d(tag, "onTaskCompleted: driverIdlist: " + driverIdlist);
                    for (Map.Entry<String, String> entry : driverIdlist) {
                        System.out.println(entry.getKey() + " ==== " + entry.getValue());
                    }

                    // When no driver was recorded, get(0) throws IndexOutOfBoundsException, the
                    // outer catch logs it, and no price request is made.
                    System.out.println("first Index" + driverIdlist.get(0).getKey());
                    driverId = driverIdlist.get(0).getKey();
                    String find = null;

                    // The helper is created on each reply and queried with the stored water type,
                    // capacity and brand; only the exact return value "notFound", in any case,
                    // stops the search.
                    helper = new myDbAdapter(PremiumAcitvity.this);
                    Log.d(tag, "onTaskCompleted: driverIdlist: " + driverIdlist);
                    // keep the first driver for whom the selection is not found; otherwise driverId ends up null
                    for (int i = 0; i < driverIdlist.size(); i++) {
                        driverId = driverIdlist.get(i).getKey();
                        Log.d(tag, "onTaskCompleted: driverID " + driverId);
                        find = helper.selectQuery(driverId, PreferencesManager.getInstance(this).getWATERTYPE(), PreferencesManager.getInstance(this).getCAPACITY(), PreferencesManager.getInstance(this).getBRAND_TYPE());
                        if (find.equalsIgnoreCase("notFound")) {
                            break;
                        }
                        driverId = null;
                    }

                    try {
                        // The price request is sent only for a selected driver; with null, PRICE
                        // keeps whatever value it had before this reply.
                        if (driverId != null) {
                            callCompanyWaterTypePriceWs(driverId);
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.optString("status").equalsIgnoreCase("Failure")) {

            }
        }
        // Tested separately, not as an else branch, so a single tag can run at most the matching
        // block. It repeats the price derivation of callCompanyWaterTypePriceWs: the last
        // unitPrice plus surcharge plus base price, stored back as PRICE.
        if (tag.equalsIgnoreCase("COMPANY_WATER_TYPE_PRICE")) {
            response_messages_tv.setSelected(true);
            if (response.optString("status").equalsIgnoreCase("Success")) {
                try {
                    HashMap<Integer, WaterTypeSetterClass> waterTypeSetterClassArrayList = new HashMap<>();

                    JSONArray jsonArray = response.optJSONArray("selectedPrice");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        WaterTypeSetterClass waterTypeSetterClass = new WaterTypeSetterClass();
                        waterTypeSetterClass.setWaterType(jsonObject1.optString("waterTypeName"));
                        waterTypeSetterClass.setCapacity(jsonObject1.optString("capacity"));
                        waterTypeSetterClass.setUnitPrice(jsonObject1.optString("unitPrice"));
                        PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE(jsonObject1.optString("unitPrice"));
                        waterTypeSetterClassArrayList.put(i, waterTypeSetterClass);
                    }


                    // A non-numeric unit price or surcharge throws into the catch, leaving PRICE
                    // as the raw last unitPrice.
                    int waterPrice = Integer.parseInt(PreferencesManager.getInstance(PremiumAcitvity.this).getPRICE());
                    Integer insta_charges = Integer.parseInt(PreferencesManager.getInstance(PremiumAcitvity.this).getINSTA_CHARGES());
                    Integer base_price = PreferencesManager.getInstance(this).getBase_price();
                    selectedWaterPrice = (waterPrice + insta_charges + base_price);
                    fcm_id = response.optString("fcmId");
                    PreferencesManager.getInstance(PremiumAcitvity.this).setPRICE(String.valueOf(selectedWaterPrice));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.optString("status").equalsIgnoreCase("Failure")) {

            }

        }
    }

    /**
     * Feeds the banner pager. It holds the same list object that getBannerImages appends to, so
     * getCount reflects later additions.
     */
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {

        public List<PromotionBanner> datas;
        private Context context;

        public MyAdapter(List<PromotionBanner> datas, Context context) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        protected int getCount() {
            return datas.size();
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, final int position) {
            // The image URL is parsed without checks; an empty string from the reply yields an
            // empty Uri for the view.
            holder.simpleDraweeView.setImageURI(Uri.parse(datas.get(position).getImageUrl()));
            holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Banners whose link text is exactly empty ignore taps; any other value is
                    // opened with ACTION_VIEW.
                    if (!datas.get(position).getUrl().equals("")) {
                        Log.d("PremiumAcitvity", "onClick: called");
                        Uri uriUrl = Uri.parse(datas.get(position).getUrl());
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                    }

                }
            });
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The item view is the image view itself with no layout file, which is why ViewHolder
            // can cast itemView directly.
            SimpleDraweeView view = new SimpleDraweeView(context);
            return new ViewHolder(view);
        }

        @Override
        protected void onRecycleViewHolder(ViewHolder holder) {

        }

        class ViewHolder extends RecycleAdapter.ViewHolder {
            private SimpleDraweeView simpleDraweeView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                simpleDraweeView = (SimpleDraweeView) itemView;
            }
        }

    }

    /**
     * Degree/radian helpers for the spherical law-of-cosines formula in distance().
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Great-circle distance from the spherical law of cosines: the arc in degrees times 60 gives
     * nautical miles, times 1.1515 statute miles, times 1.609344 kilometers. Example: two points
     * one degree apart on the same meridian give 60 × 1.1515 × 1.609344 ≈ 111.2. Results under
     * alertDistance add the id to nearestDistance and return "inside".
     */
    private String distance(String ids, double lat1, double lon1, double lat2, double lon2,
                            int alertDistance) {
        String alertTag = "outside";

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Math.acos returns NaN for inputs that rounding pushes just above 1, which can happen for
        // identical points; NaN < alertDistance is false, so such a driver counts as outside.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;


        System.out.println("dist in km" + dist);

        if (dist < alertDistance) {                  // if the distance in km is below alertDistance, record this driver

            // Requires nearest_driver_list to be non-null; onTaskCompleted creates it just before
            // each call.
            nearest_driver_list.add((int) dist);
            int firstIndexDriver = nearest_driver_list.get(0);

            // A duplicate driver id overwrites its earlier distance, so each id is kept once in
            // the map.
            nearestDistance.put(ids, String.valueOf(dist));
            alertTag = "inside";
        } else {
            alertTag = "outside";
        }
        return alertTag;
    }

    /**
     * Loads four banners from fixed slider1 to slider4 fields of the reply's data object. Its
     * dismissProgress calls act on the shared dialogProgress, so a dialog opened by
     * callWaterTypeByLatLng can be closed when this reply arrives.
     */
    private void getBannerImages() {
        Log.d(TAG, "getBannerImages: called");
        String url = AppConstants.BASE_URL + "getpromotions";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogProgress.dismissProgress();
                Log.d(TAG, "onResponse: getBannerImages: " + response.toString());
                if (response.optString("status").equalsIgnoreCase("Success")) {

                    try {
                        // A missing data object makes optJSONObject return null; the first
                        // optString then throws into the catch and no banners are added.
                        JSONObject jsonObject = response.optJSONObject("data");

                        bannersList.add(new PromotionBanner(jsonObject.optString("slider1ImageUrl"), jsonObject.optString("slider1Url")));
                        bannersList.add(new PromotionBanner(jsonObject.optString("slider2ImageUrl"), jsonObject.optString("slider2Url")));
                        bannersList.add(new PromotionBanner(jsonObject.optString("slider3ImageUrl"), jsonObject.optString("slider3Url")));
                        bannersList.add(new PromotionBanner(jsonObject.optString("slider4ImageUrl"), jsonObject.optString("slider4Url")));
                        // Called only after all four banners are appended, so the pager starts
                        // with a full list.
                        setUpBannerWidget();

                        dialogProgress.dismissProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogProgress.dismissProgress();
                    }
                } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                    // Shows the server's message text as given; an empty or missing message gives
                    // an empty snackbar.
                    Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_SHORT).show();
                    dialogProgress.dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    Log.i("onErrorResponse", new String(response.data));
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sets a rotation duration of 5000 on the pager and gives it a new adapter over bannersList;
     * each call replaces the previous adapter.
     */
    private void setUpBannerWidget() {
        Log.d(TAG, "setUpBannerWidget: called");
        autoLoopPager = (AutoLoopPager) findViewById(R.id.autoPager);
        autoLoopPager.setAutoDuration(5000);
        MyAdapter adapter = new MyAdapter(bannersList, PremiumAcitvity.this);
        autoLoopPager.setAdapter(adapter);
    }

}
