/*
 * Lets a customer choose between a premium and an economy water delivery service for coordinates
 * passed in by the launching screen, then checks with the backend whether that service is offered
 * there. Choosing a radio button fills the feature list and banner slider and records the choice
 * in serviceType, and the proceed button reads serviceType to decide which availability check to
 * POST. A successful economy check turns the returned JSON into Vendor objects, starts a
 * customer-details fetch and opens the vendor picker. A successful premium check opens either the
 * premium screen or the dashboard. The static fields DashboardActivity.serviceSelected and
 * CreateOrder.montlyPaymentEnable pass the outcome on to the screens that follow.
 */
package com.lanlavel.customer.economy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lanlavel.customer.VolleyCallBack;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.PremiumAcitvity;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;
import ss.com.bannerslider.views.BannerSlider;

/**
 * Implements VolleyCallBack so it can receive onSuccess results. The availability checks
 * themselves report back through Volley listeners declared inline.
 */
public class SelectServiceActivity extends AppCompatActivity implements VolleyCallBack {

    Button premiumButton;
    Button economyButton;
    private ProgressDialog progressDialog;
    private DialogProgress dialogProgress;
    LinearLayout serviceUnavailableLayout;
    private RadioGroup serviceRadioGroup;
    private RadioButton selectedRadioButton;
    Button proceedButton;
    List<String> premiumFeatures;
    List<String> economyFeatures;
    ListView vendorListView;
    ImageView bannerImageView;
    BannerSlider bannerSlider;
    private ImageView backgroundImageView;
    private RadioButton premiumRadioButton;
    VolleyCallBack volleyCallBack;
    /**
     * Latitude and longitude stay as the raw strings from the "lat" and "long" extras and are only
     * parsed to double when proceed is pressed.
     */
    String latitude = "";
    String longitude = "";
    /**
     * Holds the vendors parsed from the latest economy check. It is cleared at the start of each
     * check, so repeated taps on proceed do not add to the list.
     */
    List<Vendor> vendors = new ArrayList<>();
    /**
     * Empty until a radio selection is made. After that it holds "Premium" or "Economy", and the
     * proceed handler branches on those exact values.
     */
    String serviceType = "";
    /**
     * Filled from preferences in onCreate. An empty value or "0" is treated as no client binding,
     * both when hiding the premium option and when building the economy request.
     */
    private String clientId = "";
    List<Banner> premiumBanners = new ArrayList<>();
    List<Banner> economyBanners = new ArrayList<>();
    /**
     * Taken from the "activityName" extra and passed as the third argument of the premium check.
     * Bundle.getString returns null when the key is absent, so this can be null even though it
     * starts empty.
     */
    String activityName ="";

    /**
     * Reads the stored client id through the PreferencesManager singleton for this activity. The
     * caller compares the result with "" and "0", so it relies on a non-null string.
     */
    private String getClientID() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(SelectServiceActivity.this);
        String clientId = preferencesManager.getCLIENT_ID();
        Log.d("SelectServiceActivity", "getClientID: clientId: " + clientId);
        return clientId;
    }

    /**
     * Looks up the views and attaches every listener. It runs from both onCreate and onResume, so
     * on first launch the listeners are set twice; each call replaces the previous listener, and
     * the unavailable notice is reset to invisible.
     */
    void init() {
        Log.d("SelectServiceActivity", "init: called");
        backgroundImageView = (ImageView) findViewById(R.id.background_iv);
        premiumButton = (Button) findViewById(R.id.premium_btn);
        economyButton = (Button) findViewById(R.id.economy_btn);
        proceedButton = (Button) findViewById(R.id.proceed_btn);
        serviceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        serviceUnavailableLayout = (LinearLayout) findViewById(R.id.service_unavailable_layout);
        // INVISIBLE keeps the notice's space in the layout. The other branches use GONE or
        // VISIBLE.
        serviceUnavailableLayout.setVisibility(View.INVISIBLE);
        vendorListView = (ListView) findViewById(R.id.listView);
        bannerImageView = (ImageView) findViewById(R.id.banner_iv);
        bannerSlider = (BannerSlider) findViewById(R.id.banner_slider1);

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        economyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SelectServiceActivity", "onClick: called");

            }
        });

        // A selection change rebuilds both banner lists, clears the slider and then loads the set
        // for the chosen service. This is the only place banners reach the slider.
        serviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("SelectServiceActivity", "onCheckedChanged: " + checkedId);
                setBannersList();
                bannerSlider.removeAllBanners();
                int selectedId = serviceRadioGroup.getCheckedRadioButtonId();
                // Fetches the checked button again by id instead of using checkedId, and stores it
                // in the field that the proceed handler also overwrites.
                selectedRadioButton = (RadioButton) findViewById(selectedId);
                // The premium option is matched on its literal label with exact case. The economy
                // option is matched against a string resource, ignoring case. A button whose text
                // matches neither leaves serviceType and the list unchanged.
                if (selectedRadioButton.getText().toString().equals("Premium Service")) {
                    // The adapter wraps whatever premiumFeatures list exists at this moment.
                    // populateServiceFeatures replaces that list with a new instance on every
                    // resume.
                    ArrayAdapter<String> adapterPremium = new ArrayAdapter<String>(SelectServiceActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, premiumFeatures);
                    vendorListView.setAdapter(adapterPremium);
                    serviceType = "Premium";
                    serviceUnavailableLayout.setVisibility(View.GONE);
                    bannerSlider.setBanners(premiumBanners);
                    Log.d("SelectServiceActivity", "onCheckedChanged: called");


                } else if (selectedRadioButton.getText().toString().equalsIgnoreCase(getString(R.string.vendor_gated_community_services))) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SelectServiceActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, economyFeatures);
                    vendorListView.setAdapter(adapter);
                    serviceType = "Economy";
                    serviceUnavailableLayout.setVisibility(View.GONE);
                    bannerSlider.setBanners(economyBanners);

                }
            }
        });

        // Proceed branches only on serviceType, which the radio listener set. With no selection
        // yet it shows a toast and sends no request.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = serviceRadioGroup.getCheckedRadioButtonId();
                selectedRadioButton = (RadioButton) findViewById(selectedId);
                Log.d("SelectServiceActivity", "onClick:selectedId: " + selectedId);
                if (serviceType.equals("Premium")) {
                    // If activityName is null or empty, the premium check receives "", otherwise
                    // it receives activityName. The premium response handler compares this
                    // argument with activityName again to pick its target screen.
                    if(activityName != null && !activityName.equalsIgnoreCase("")){
                        // Double.parseDouble needs a numeric string in latitude and longitude,
                        // which only come from the intent extras.
                        checkPremiumServiceAvailability(Double.parseDouble(latitude), Double.parseDouble(longitude),activityName);

                    }else{
                        checkPremiumServiceAvailability(Double.parseDouble(latitude), Double.parseDouble(longitude),"");

                    }




                } else if (serviceType.equals("Economy")) {
                    // Passes the field clientId so the request can be limited to the customer's
                    // client when one is stored.
                    checkEconomyServiceAvailability(Double.parseDouble(latitude), Double.parseDouble(longitude),clientId);
                } else {
                    Toast.makeText(SelectServiceActivity.this, "Please select a service.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service);
        Log.d("SelectServiceActivity", "onCreate: called");
        // Stores this activity as the callback reference. It implements VolleyCallBack itself.
        volleyCallBack = SelectServiceActivity.this;
        dialogProgress = new DialogProgress();
        // Coordinates and activityName are read only when the intent carries extras. Otherwise the
        // fields keep their empty initial values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The new Bundle is replaced right away by the intent's extras.
            Bundle bundle = new Bundle();
            bundle = getIntent().getExtras();
            latitude = bundle.getString("lat");
            longitude = bundle.getString("long");
            activityName = bundle.getString("activityName");
            Log.d("SelectServiceActivity", "onCreate: lat: " + latitude + " long " + longitude + " " + bundle);
        }
        // Views must be bound by init before the premium radio button can be hidden below, and
        // before any handler touches backgroundImageView or serviceUnavailableLayout.
        init();
        populateServiceFeatures();
        setUpBannerSlider();
        // Read after init so the radio group exists when the premium option is hidden just below.
        clientId = getClientID();
        // Customers bound to a client only get the economy service
        if (!clientId.equals("") && !clientId.equals("0")) {
            premiumRadioButton = (RadioButton) findViewById(R.id.premium_radio_btn);
            premiumRadioButton.setVisibility(View.GONE);
        }


    }

    /**
     * Rebinds the listeners and rebuilds the feature lists on every resume, including the first
     * one right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
        populateServiceFeatures();
        setUpBannerSlider();
    }

    /**
     * VolleyCallBack result handler. Only premium true with economy false leads to the dashboard,
     * marked as premium. Every other combination just hides the background image.
     */
    @Override
    public void onSuccess(boolean premium, boolean economy, String str, String message, ProgressDialog progressDialog) {
        Log.d("SelectServiceActivity", "onSuccess: premium: " + premium + " economy: " + economy);
        dialogProgress.dismissProgress();
        if (premium && !economy) {
            Log.d("SelectServiceActivity", "onSuccess: navigate to DashBoardActivity");
            Intent intent = new Intent(this, DashboardActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the dashboard the only activity in a fresh
            // task, and finish() also closes this one. Back then cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The "select_address" extra set to "yes" is passed along for the dashboard to read.
            intent.putExtra("select_address", "yes");
            DashboardActivity.serviceSelected = "Premium";
            startActivity(intent);
            finish();
        } else {
            backgroundImageView.setVisibility(View.GONE);
        }


    }

    /**
     * Builds new feature lists on each call, so adapters created earlier keep pointing at the
     * previous lists. The strings here are exactly what the ListView shows for each service.
     */
    private void populateServiceFeatures() {
        premiumFeatures = new ArrayList<>();
        economyFeatures = new ArrayList<>();
        premiumFeatures.clear();
        economyFeatures.clear();
        premiumFeatures.add(">  Top rated delivery team");
        premiumFeatures.add(">  Multi brand waters available");
        premiumFeatures.add(">  Instant delivery service");
        premiumFeatures.add(">  Shop water accessories");
        premiumFeatures.add(">  Multiple payment options");
        premiumFeatures.add(">  100% authentic sources ");
        premiumFeatures.add(">  Guaranteed delivery    ");

        economyFeatures.add("> Water from your local vendor");
        economyFeatures.add("> Economical branded water");
        economyFeatures.add("> Easy on your budget");
        economyFeatures.add("> Monthly payment facility");
        economyFeatures.add("> Guaranteed delivery");
    }

    /**
     * Only logs. The slider gets its banners in the radio selection listener through
     * setBannersList.
     */
    private void setUpBannerSlider() {
        Log.d("SelectServiceActivity", "setUpBannerSlider: called");
    }

    /**
     * Clears and refills both lists each time so repeated selections do not duplicate banners. The
     * slider is emptied by the caller before one of these lists is handed to it.
     */
    private void setBannersList() {
        Log.d("SelectServiceActivity", "setBannersList: called");
        premiumBanners.clear();
        economyBanners.clear();
        premiumBanners.add(new DrawableBanner(R.drawable.premium_banner_01));
        premiumBanners.add(new DrawableBanner(R.drawable.premium_banner_02));
        premiumBanners.add(new DrawableBanner(R.drawable.premium_banner_03));

        economyBanners.add(new DrawableBanner(R.drawable.economy_banner_01));
        economyBanners.add(new DrawableBanner(R.drawable.economybanner_02));


    }

    /**
     * POSTs the coordinates, plus the client id when one is bound, to the getvendorlist endpoint.
     * On success it either opens the vendor picker with the parsed vendors or shows the
     * unavailable notice with a message. The latitude and longitude parameters hide the String
     * fields of the same name.
     */
    private void checkEconomyServiceAvailability(final double latitude, final double longitude,String clientId) {

        AppConstants.logInfo("SelectServiceActivity", " check_lanlavel_service_availability  PARAMS" + latitude + "   :   " + longitude+" clienTD: "+clientId);
        backgroundImageView.setVisibility(View.GONE);
        // A new dialog replaces the field on each call. The listeners below dismiss whichever
        // dialog the field holds when the response arrives.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availability in your area");
        progressDialog.show();
        vendors.clear();
        // Builds a new Volley queue for this single request and does not keep it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + "getvendorlist";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed only while the activity is still alive, so the window is
                // not touched after the activity finishes. Parsing continues either way.
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                AppConstants.logInfo("SelectServiceActivity", "check_economy_service_availability  RESPONSE " + response);

                try {
                    JSONObject jsonObjectAll = new JSONObject(response);
                    if (jsonObjectAll.optString("status").equalsIgnoreCase("Success")) {

                        AppConstants.logInfo("SelectServiceActivity", "check_economy_service_availability  RESPONSE " + response);
                        // Only the literal string "false" marks the area unavailable. A missing
                        // key yields "" from optString and is treated as available.
                        if (!jsonObjectAll.optString("isAvialable").equals("false")) {
                            serviceUnavailableLayout.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObjectAll.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString on "id" and "vendorName" throws JSONException when
                                // either is missing, which drops the rest of the parse and goes to
                                // the catch block. The other vendor fields use optString and
                                // default to "".
                                JSONObject jsData = (JSONObject) jsonArray.get(i);
                                Vendor vendor = new Vendor();
                                vendor.setId(jsData.getString("id"));
                                vendor.setVendorName(jsData.getString("vendorName"));
                                vendor.setScheduleSlots(jsData.optString("scheduleSlot"));
                                vendor.setClientId(jsData.optString("clientId"));
                                vendor.setRating(jsData.optString("ratings"));
                                vendor.setSamedayDelivery(jsData.optString("sameDayDelivery"));
                                vendor.setMinOrderCans(jsData.optString("minOrderCans"));
                                vendor.setDynamicMessage(jsData.optString("dynamicMessage"));
                                vendor.setOnlineCharges(jsData.optString("onlineCharges"));
                                // The waterTypeList array is optional. Without it the vendor is
                                // still added, with a null water type list, so later screens must
                                // handle null.
                                if (jsData.optJSONArray("waterTypeList") != null) {
                                    JSONArray jsonArray1 = jsData.optJSONArray("waterTypeList");
                                    List<WaterType> waterTypeList = new ArrayList<WaterType>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsData1 = (JSONObject) jsonArray1.get(j);
                                        WaterType waterType = new WaterType();
                                        waterType.setName((jsData1.optString("waterTypeName")));
                                        waterType.setId(jsData1.optString("id"));
                                        waterType.setUnitPrice(jsData1.optString("unitPrice"));
                                        waterType.setBrandType(jsData1.optString("brandType"));
                                        waterType.setEmptyCanCharges(jsData1.optString("emptyCanCharges"));
                                        waterType.setCapacity(jsData1.optString("capacity"));
                                        waterType.setSubLocality(jsData1.optString("subLocality"));
                                        waterType.setArea(jsData1.optString("area"));
                                        waterType.setClientID(jsData1.optString("clientId"));
                                        waterType.setImageUrl(jsData1.optString("imageUrl"));
                                        waterTypeList.add(waterType);
                                    }
                                    vendor.setWaterTypeList(waterTypeList);

                                    vendors.add(vendor);
                                } else {
                                    vendor.setWaterTypeList(null);
                                    vendors.add(vendor);
                                }
                            }

                            Log.d("SelectServiceActivity", "onResponse: VendorList: " + vendors);

                            // A Success response can still contain an empty data array. That case
                            // shows the no-vendors notice instead of navigating.
                            if (vendors.size() != 0) {
                                // Starts the profile fetch without waiting for it. The
                                // monthly-payment flag it sets may arrive after the vendor screen
                                // has opened.
                                getCustomerDetails(PreferencesManager.getInstance(SelectServiceActivity.this).getCUSTOMERID());
                                DashboardActivity.serviceSelected = "Economy";
                                Intent intent = new Intent(SelectServiceActivity.this, SelectVendorActivity.class);
                                Bundle bundleData = new Bundle();
                                // The vendor list travels as a Serializable under "VendorList"
                                // inside a bundle stored as the "BUNDLE" extra. This activity
                                // stays on the back stack, unlike the premium path.
                                bundleData.putSerializable("VendorList", (Serializable) vendors);
                                intent.putExtra("BUNDLE", bundleData);
                                startActivity(intent);
                            } else {
                                serviceUnavailableLayout.setVisibility(View.VISIBLE);
                                TextView message = (TextView) findViewById(R.id.message_tv);
                                TextView title = (TextView) findViewById(R.id.title_tv);
                                // Reuses the shared unavailable layout and overwrites its title
                                // and message text for this case.
                                title.setText("We are Sorry"
                                        + "\n" + "Currently No Vendors are available in your area.");
                                message.setVisibility(View.VISIBLE);
                                message.setText("You Can try our " + "Premimum service.");

                            }
                        } else {
                            serviceUnavailableLayout.setVisibility(View.VISIBLE);
                            TextView message = (TextView) findViewById(R.id.message_tv);
                            TextView title = (TextView) findViewById(R.id.title_tv);
                            title.setText("We are Sorry"
                                    + "\n" + "Currently Economy Service is not available in your area.");
                            message.setVisibility(View.VISIBLE);
                            message.setText("You Can try our " + "Premimum service.");

                        }
                    } else if (jsonObjectAll.optString("status").equalsIgnoreCase("Failure")) {
                        serviceUnavailableLayout.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(SelectServiceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                if(!clientId.equals("") && !clientId.equals("0")){
                    params.put("clientId",clientId);
                }


                return params;
            }
        };
        requestQueue.add(sr);
    }

    /**
     * POSTs only the coordinates. The clientId argument is not sent and is used only to choose the
     * screen opened after a positive reply.
     */
    private void checkPremiumServiceAvailability(final double latitude, final double longitude, String clientId) {

        AppConstants.logInfo("SelectServiceActivity", " check_lanlavel_service_availability  PARAMS" + latitude + "   :   " + longitude);
        backgroundImageView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availability in your area");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.CHECK_LANLAVEL_SERVICE_AVAILABILITY;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                Log.d("SelectServiceActivity", "onResponse: responce: " + response.toString());

                try {
                    JSONObject jsonObjectAll = new JSONObject(response);
                    if (jsonObjectAll.optString("status").equalsIgnoreCase("Success")) {

                        AppConstants.logInfo("SelectServiceActivity", "check_lanlavel_service_availability  RESPONSE " + response);
                        serviceUnavailableLayout.setVisibility(View.GONE);

                        // Only the exact string "true" counts as available. Anything else,
                        // including a missing key, shows the premium-unavailable notice.
                        if (jsonObjectAll.optString("premium").equals("true")) {
                            // Because proceed passes either activityName or "", this is true
                            // whenever activityName is non-null. For example, activityName ""
                            // sends "" and "".equalsIgnoreCase("") is true. The dashboard branch
                            // runs only when activityName is null.
                            if(clientId.equalsIgnoreCase(activityName)){
                                Intent intent = new Intent(SelectServiceActivity.this,PremiumAcitvity.class);
                                // The coordinates for the premium screen come from the shared
                                // GlobalVariables.customerSetterClass, not from this activity's
                                // latitude and longitude fields.
                                intent.putExtra("lat",GlobalVariables.customerSetterClass.getLattitude());
                                intent.putExtra("long",GlobalVariables.customerSetterClass.getLogitude());
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(SelectServiceActivity.this, DashboardActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("select_address", "yes");
                                // The static serviceSelected is set before startActivity so the
                                // dashboard can read the chosen service.
                                DashboardActivity.serviceSelected = "Premium";
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            serviceUnavailableLayout.setVisibility(View.VISIBLE);
                            // The premium-unavailable message goes into bottomSheet_body_text,
                            // while the economy path writes to message_tv. Both write the title to
                            // title_tv.
                            TextView bodyTextTv = (TextView) findViewById(R.id.bottomSheet_body_text);
                            bodyTextTv.setText("Comming Soon\n Please Try Our Economy Service ");
                            TextView title = (TextView) findViewById(R.id.title_tv);
                            title.setText("We are Sorry\n Premimum Service unavailable in this area");

                        }
                    } else if (jsonObjectAll.optString("status").equalsIgnoreCase("Failure")) {
                        serviceUnavailableLayout.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(SelectServiceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        requestQueue.add(sr);
    }

    /**
     * GETs the customer profile at the profile endpoint with the id appended as a path segment.
     * The only value used from the reply is monthlyPayment, which sets the static
     * CreateOrder.montlyPaymentEnable for the order screen.
     */
    private void getCustomerDetails(String customerId) {
        Log.d("SelectServiceActivity", "getCustomerDetails: called");
        String url = AppConstants.BASE_URL + AppConstants.CUSTOMER_EDIT_PROFILE + "/" + customerId;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("SelectServiceActivity", "onResponse: getCustomerDetails  " + response.toString());

                if (response.optString("status").equalsIgnoreCase("Success")) {
                    Map<String, String> customerDetails = new HashMap<>();

                    try {
                        // optJSONObject returns null when "data" is absent. The next line would
                        // then throw a NullPointerException, which the broad catch below absorbs,
                        // leaving the flag unchanged.
                        JSONObject jdt = response.optJSONObject("data");
                        String monthlyPayment = jdt.optString("monthlyPayment");
                        Log.d("SelectServiceActivity", "onResponse: monthlyPayment: "+monthlyPayment);
                        // Boolean.parseBoolean gives true only for "true" in any case, so "", "1"
                        // or "yes" all turn monthly payment off.
                        CreateOrder.montlyPaymentEnable = Boolean.parseBoolean(monthlyPayment);
                        String sameDayBooking = jdt.optString("sameDayBooking");
                        Log.d("SelectServiceActivity", "onResponse: CreateOrder.montlyPaymentEnable: "+CreateOrder.montlyPaymentEnable);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                    // On Failure the server's message is shown in a Snackbar on the activity's
                    // content view.
                    Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));


            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Required by VolleyCallBack and does nothing here, since this screen does not pick addresses.
     */
    @Override
    public void onAddressLineSelected(CustomerSetterClass setter) {

    }
}
