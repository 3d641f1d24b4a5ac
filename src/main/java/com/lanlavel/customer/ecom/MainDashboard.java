/*
 * Home screen activity that shows promotion banners, checks with the server whether the app needs
 * updating, and shows which services can deliver to the customer's chosen address. onCreate reads
 * an initial position, wires every view in init, and, when a network connection exists, starts the
 * banner request, the version check and updateLocationSelection. That last call takes a saved
 * address from this activity's preferences, or falls back to the device location, and passes the
 * coordinates to check_service_availabilty. That method fills the service grid and then asks
 * CheckAvailabilityHelper for premium and economy availability, whose answer comes back through
 * onSuccess and decides where the water-service tile leads. Picking an address in
 * LocationListActivity returns through onActivityResult, which saves it and runs
 * updateLocationSelection again.
 */
package com.lanlavel.customer.ecom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lanlavel.customer.CheckAvailabilityHelper;
import com.lanlavel.customer.PromotionBanner;
import com.lanlavel.customer.R;
import com.lanlavel.customer.VolleyCallBack;
import com.lanlavel.customer.activity.CanDepositActivity;
import com.lanlavel.customer.activity.CanPerChaseActivity;
import com.lanlavel.customer.activity.EditCustomerProfile;
import com.lanlavel.customer.activity.HowToUse;
import com.lanlavel.customer.activity.MyEarningsPoints;
import com.lanlavel.customer.activity.MyOrders;
import com.lanlavel.customer.activity.LanlaVelPoints;
import com.lanlavel.customer.activity.PaymentOptions;
import com.lanlavel.customer.activity.PlaceOrder;
import com.lanlavel.customer.activity.ReferalActivity;
import com.lanlavel.customer.ecom.adapters.ServiceAdapter;
import com.lanlavel.customer.ecom.models.Service;
import com.lanlavel.customer.economy.SelectServiceActivity;
import com.lanlavel.customer.economy.SelectVendorActivity;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.newcreated.MoreActivity;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.GPSTracker;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationListener, VolleyCallBack{
    /**
     * Public static, so other classes can reach these coordinates without an instance; nothing in
     * this class reads or writes them.
     */
    public static double latitude_fromWelcomeAc;
    public static double longitude__fromWelcomeAc;
    TextView common_header, title, customer_name, drawer_name;
    NavigationView leftDrawerRel;
    RelativeLayout water_service_rl;
    DrawerLayout drawer;
    Button menuBtn;
    TextView getlocation,servicesNotAvailable_tv;
    private RecyclerView services_rc,partneredBrand_rc;
    private List<Service> serviceList = new ArrayList<>();
    private List<Service> partneredBrandList = new ArrayList<>();
    private ServiceAdapter serviceAdapter,partneredBrandAdapter;
    /**
     * Set only in onSuccess and read by the water-service tile; both stay false until the first
     * availability answer arrives, so until then a tap with an address chosen matches none of the
     * tile's branches and does nothing.
     */
    boolean premium_p,economy_p;
    TextView subscribed_company_name_textView,locationName_tv;
    ImageView editProfile;
    /**
     * Seeded from GPSTracker in onCreate and overwritten by getLocation or onLocationChanged; used
     * for reverse geocoding in init and for the fallback availability check when no address has
     * been saved.
     */
    private double currentlatitude;
    private double currentlongitude;
    CoordinatorLayout parantLayout;
    /**
     * Holds the integer versionCode, not a name; it stays 0 if the package lookup fails, and that
     * 0 is what the version check then sends.
     */
    int versionName = 0;
    LinearLayout selectLocation_ll,addressLayout;
    TextView location_text_tv;
    /**
     * Request code that links each startActivityForResult call for LocationListActivity to the
     * branch in onActivityResult that saves the returned address.
     */
    static final int ADDRESS_RESULT = 341;

    private ImageView location_iv;
    private static final String TAG = "MainDashboard";

    //progressDialog
    private ProgressDialog progressDialog;

    //autoLoopPager variables
    private AutoLoopPager autoLoopPager;

    /**
     * Receives four entries per Success banner response and is handed by reference to MyAdapter,
     * so the pager shows exactly what this list holds.
     */
    private List<PromotionBanner> bannersList = new ArrayList<>();


    //Dialog Progress
    private DialogProgress dialogProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialised before any SimpleDraweeView is created, and the banner
        // adapter builds those views, so this runs before the layout is set.
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        Log.d(TAG, "onCreate: called");

        // The coordinates are read before init because init reverse-geocodes currentlatitude and
        // currentlongitude into the address text.
        GPSTracker gps = new GPSTracker(this);
        gps.getLocation();
        this.currentlatitude = gps.getLatitude();
        this.currentlongitude = gps.getLongitude();
        dialogProgress = new DialogProgress();
        // Kept in a field so check_service_availabilty can pass this activity to
        // CheckAvailabilityHelper, whose result arrives in onSuccess.
        volleyCallBack = this;


        init();

        // Without a connection no request is made and no saved address is loaded, so the location
        // label keeps the "Select Location" text that init set.
        if (CheckInternetConnection.haveNetworkConnection(this)) {

            getBannerImages();

            callCheckVersion();
            MyEarningsPoints.loadReferralPoints(this);
            // Runs last because it may start the availability check, which needs the views and
            // adapters that init created.
            updateLocationSelection();
        }
        else{
            UtilsCheck.showSnackBar(this,findViewById(R.id.parantLayout),"No Internet Connection");
            Log.d(TAG, "onCreate: no internet connection");
        }

    }

    /**
     * Confirmation dialog; the positive button first tries the store app's market scheme and, if
     * no app can handle it, opens the store's web page for the same package instead.
     */
    private void RateUs() {
        //show confirmation first
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate application").setMessage("Please, rate the app at GooglePlayStore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store out of this app's back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Already Done", null).show();
    }


    /**
     * Posts device name, versionCode and customer id to the version endpoint; a Success status
     * opens the non-cancellable update dialog with the server's message, a Failure status or an
     * unparsable body changes nothing, and network errors are only logged.
     */
    private void callCheckVersion() {
        try {
            // The integer versionCode is what is sent as the "versionCode" parameter.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String REQUEST_URL = AppConstants.BASE_URL + AppConstants.CHECK_VERSION;
        StringRequest request = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Returning here is required because jo stays null when parsing fails and the
                    // status checks below would throw.
                    return;
                }

                // The status comparison ignores case, so "success" and "SUCCESS" take this branch
                // as well.
                if (jo.optString("status").equalsIgnoreCase("Success")) {
                    String message = jo.optString("message");
                    int versionCode = jo.optInt("version_code");

                    // Any Success status opens the update dialog; the decision to ask for an
                    // update is taken from the server's status.
                    updateAppDialog(message);


                } else if (jo.optString("status").equalsIgnoreCase("Failure")) {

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
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("deviceName", "Android");
                hashMap.put("versionCode", String.valueOf(versionName));
                // The customer id is read from preferences when Volley builds the request body,
                // not when the request is created.
                hashMap.put("id", PreferencesManager.getInstance(MainDashboard.this).getCUSTOMERID());

                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches promotions with a GET; on Success the "data" object carries four slider image and
     * link pairs that become banners, and on Failure the server's message is shown in a Snackbar.
     */
    private void getBannerImages(){
        Log.d(TAG, "getBannerImages: called");
        String REQUEST_URL = AppConstants.BASE_URL + "getpromotions";
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, REQUEST_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogProgress.dismissProgress();
                Log.d(TAG, "onResponse: "+response.toString());
                if(response.optString("status").equalsIgnoreCase("Success")){
                    //parse the JSONObject
                    try {
                        // If "data" is absent, optJSONObject yields null, the resulting exception
                        // is caught below, and the pager is never set up.
                        JSONObject dataObject = response.optJSONObject("data");
                        // optString turns a missing key into an empty string, so a banner can
                        // carry no link; that empty link is what the adapter's click handler tests
                        // before opening anything.
                        PromotionBanner promotionBanner = new PromotionBanner(dataObject.optString("slider1ImageUrl"),dataObject.optString("slider1Url"));
                        bannersList.add(promotionBanner);
                        promotionBanner = new PromotionBanner(dataObject.optString("slider2ImageUrl"),dataObject.optString("slider2Url"));
                        bannersList.add(promotionBanner);
                        promotionBanner = new PromotionBanner(dataObject.optString("slider3ImageUrl"),dataObject.optString("slider3Url"));
                        bannersList.add(promotionBanner);
                        promotionBanner = new PromotionBanner(dataObject.optString("slider4ImageUrl"),dataObject.optString("slider4Url"));
                        bannersList.add(promotionBanner);

                        //set up banner widget
                        setUpBannerWidget();
                        dialogProgress.dismissProgress();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        dialogProgress.dismissProgress();
                    }
                }

                else if(response.optString("status").equalsIgnoreCase("Failure")){
                    Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();

                    dialogProgress.dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));
            }
        }));
    }

    /**
     * The pager advances automatically every 5000 ms and reads its pages from the shared
     * bannersList.
     */
    private void setUpBannerWidget(){
        Log.d(TAG, "setUpBannerWidget: called");
        autoLoopPager=(AutoLoopPager)findViewById(R.id.autoPager);
        autoLoopPager.setAutoDuration(5000);
        MyAdapter adapter=new MyAdapter(bannersList, this);
        autoLoopPager.setAdapter(adapter);
    }

    /**
     * Binds every view and listener and sets the starting visibility; it must run after
     * setContentView and after the coordinates are read in onCreate.
     */
    private void init() {
        Log.d(TAG, "init: called");
        location_text_tv = (TextView) findViewById(R.id.location_text_tv);
        location_text_tv.setVisibility(View.VISIBLE);

        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        addressLayout.setVisibility(View.GONE);

        selectLocation_ll = (LinearLayout) findViewById(R.id.selectLocation_ll);
        selectLocation_ll.setVisibility(View.VISIBLE);

        locationName_tv = (TextView) findViewById(R.id.locationName_tv);
        locationName_tv.setText("Select Location");
        // Values for LocationListActivity are handed over through its static fields before the
        // launch; with no address chosen yet, autoRedirectLocationDialog is also set to true.
        selectLocation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: called");
                if(GlobalVariables.customerSetterClass == null){
                    Intent addressI = new Intent(MainDashboard.this, LocationListActivity.class);
                    LocationListActivity.customerId = getClientID();
                    LocationListActivity.autoRedirectLocationDialog = true;
                    startActivityForResult(addressI, ADDRESS_RESULT);
                }
                else {
                    Intent addressI = new Intent(MainDashboard.this, LocationListActivity.class);
                    LocationListActivity.customerId = getClientID();
                    startActivityForResult(addressI, ADDRESS_RESULT);
                }
            }
        });

        services_rc = findViewById(R.id.services_rc);
        // The service cards are laid out in a two-column grid.
        services_rc.setLayoutManager(new GridLayoutManager(this, 2));
        // The third argument selects the card style the adapter uses for these items.
        serviceAdapter = new ServiceAdapter(serviceList,MainDashboard.this,"service_card");
        services_rc.setAdapter(serviceAdapter);

        location_iv = findViewById(R.id.location_iv);
        location_iv.setVisibility(View.VISIBLE);
        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addressI = new Intent(MainDashboard.this, LocationListActivity.class);
                LocationListActivity.customerId = getClientID();
                startActivityForResult(addressI, ADDRESS_RESULT);
            }
        });

        partneredBrand_rc = findViewById(R.id.partneredBrand_rc);

        partneredBrandAdapter = new ServiceAdapter(partneredBrandList,MainDashboard.this,"partnered_card");
        partneredBrand_rc.setAdapter(partneredBrandAdapter);

        // Must follow the creation of partneredBrandAdapter, because prepareModels calls
        // notifyDataSetChanged on it.
        prepareModels();

        TextView addressTextView = (TextView) findViewById(R.id.getlocation);
        try {
            Geocoder geocoder;
            List<Address> addresses;
            // At most one result is requested; any exception, such as the geocoder service being
            // unavailable, is caught and leaves the address text unchanged.
            geocoder = new Geocoder(this, Locale.ENGLISH);
            addresses = new ArrayList<>();
            addresses = geocoder.getFromLocation(currentlatitude, currentlongitude, 1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5

            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);
                String subLocality = addresses.get(0).getSubLocality();
                StringBuilder sb = new StringBuilder("");
                // getMaxAddressLineIndex is inclusive, hence the <=; it returns -1 when there are
                // no lines, so the loop is skipped. Two lines "A" and "B" become "A\nB\n".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append("\n");
                }
                String addressLine1 = sb.toString();
                final String city = addresses.get(0).getLocality();
                String pin = addresses.get(0).getPostalCode();
                addressTextView.setText(addressLine1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        water_service_rl = (RelativeLayout) findViewById(R.id.water_service_rl);
        // With an address chosen, the target depends on the last availability answer: premium only
        // opens PremiumAcitvity with the coordinates, economy only opens SelectVendorActivity with
        // the vendor list, and both opens SelectServiceActivity; with no address chosen the
        // address prompt is shown instead.
        water_service_rl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d(TAG, "onSingleClick: called");
                if(GlobalVariables.customerSetterClass != null) {
                    if (premium_p && !economy_p) {

                        Log.d(TAG, "onSuccess: navigate to DashBoardActivity");
                        Intent intent = new Intent(MainDashboard.this, PremiumAcitvity.class);
                        intent.putExtra("lat", GlobalVariables.customerSetterClass.getLattitude());
                        intent.putExtra("long", GlobalVariables.customerSetterClass.getLogitude());
                        GlobalVariables.isFromService = true;
                        startActivity(intent);
                    } else if (!premium_p && economy_p) {

                        // The static field records the economy choice before the vendor screen
                        // starts.
                        DashboardActivity.serviceSelected = "Economy";
                        Intent intent = new Intent(MainDashboard.this, SelectVendorActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast requires the runtime type of the helper's vendor list to
                        // implement Serializable, or it throws here.
                        bundle.putSerializable("VendorList", (Serializable) CheckAvailabilityHelper.vendorList);
                        intent.putExtra("BUNDLE", bundle);
                        // Dismissing a dialog that was already dismissed has no effect, so this is
                        // harmless after onSuccess has closed it.
                        progressDialog.dismiss();
                        startActivity(intent);
                    } else if (premium_p && economy_p) {
                        progressDialog.dismiss();
                        Intent i = new Intent(MainDashboard.this, SelectServiceActivity.class);
                        i.putExtra("lat", GlobalVariables.customerSetterClass.getLattitude());
                        i.putExtra("long", GlobalVariables.customerSetterClass.getLogitude());
                        i.putExtra("activityName", "MainDashboard");
                        GlobalVariables.isFromService = true;
                        startActivity(i);
                    }

                }
                else{
                    openLocationActivity();
                }
            }
        });

        leftDrawerRel = (NavigationView) findViewById(R.id.whatYouWantInLeftDrawer);
        // The drawer header is inflated in code, so its views have to be looked up on the header,
        // not on the activity.
        View header = leftDrawerRel.inflateHeaderView(R.layout.nav_header_layout);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_name = (TextView) header.findViewById(R.id.name_tv);
        editProfile = (ImageView) header.findViewById(R.id.edit_profile);
        customer_name = (TextView) header.findViewById(R.id.customer_name);
        leftDrawerRel.setNavigationItemSelectedListener(this);
        editProfile.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent editProfile = new Intent(MainDashboard.this, EditCustomerProfile.class);
                startActivity(editProfile);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        // The drawer shows the stored user id, while the header's greeting uses the stored
        // customer name.
        drawer_name.setText(PreferencesManager.getInstance(this).getUSER_ID());

        customer_name.setText("Welcome "+PreferencesManager.getInstance(this).getCUST_NAME());
        menuBtn = (Button) findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                drawer.openDrawer(leftDrawerRel);
            }
        });

        servicesNotAvailable_tv = (TextView) findViewById(R.id.servicesNotAvailable_tv);

    }



    /**
     * Builds a borderless, centred, non-cancellable dialog from the unlock layout; its only button
     * opens the store page and does not dismiss the dialog, so the dialog is still showing after
     * the user returns from the store.
     */
    private void updateAppDialog(String message) {

        final Dialog dialog = new Dialog(MainDashboard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.unlock_dialog, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText("Update App");
        title.setTextSize(15);
        final TextView text = (TextView) dialogView.findViewById(R.id.dialogBody);
        text.setText(message);
        text.setTextSize(15);
        text.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(dialogView);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only size and gravity change and
        // everything else keeps its value.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        dialog.getWindow().setAttributes(wmlp);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;
        // Not cancellable, so neither back nor a tap outside can close it.
        dialog.setCancelable(false);
        dialog.show();

        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        ok.setText("GET IT");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

            }
        });

    }


    /**
     * An open drawer is closed first; otherwise an exit confirmation appears, and its Yes button
     * finishes every activity in this task through finishAffinity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(leftDrawerRel)) {
            drawer.closeDrawer(leftDrawerRel);
        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);


            alertDialog.setTitle("Exit");
            alertDialog.setMessage("Are you sure want to Exit?");


            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finishAffinity();
                    finish();


                    dialog.dismiss();

                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();

            // The names are swapped relative to their content: nbutton holds the positive button
            // and pbutton the negative one. The buttons can only be fetched after show, because an
            // AlertDialog creates them when it is shown.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            Button pbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            TextView alertMessage = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            nbutton.setAllCaps(false);
            pbutton.setAllCaps(false);
            // The same asset font styles both buttons, the message and the title; createFromAsset
            // throws if the asset path does not exist.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Regular.ttf");
            (nbutton).setTypeface(font);
            (pbutton).setTypeface(font);
            alertMessage.setTypeface(font);
            alertTitle.setTypeface(font);
            nbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            pbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertMessage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertTitle.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        }

    }

    /**
     * Closes the drawer first and then dispatches on the item id; place order, refer, points and
     * earnings finish this screen after starting theirs, while the others leave it on the back
     * stack. Returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.dashboard) {
            // Starts a fresh copy of this screen on top of the current one without finishing the
            // current one.
            Intent addressChoice = new Intent(MainDashboard.this, MainDashboard.class);
            startActivity(addressChoice);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }

       else if (id == R.id.order_history){
            // Order history opens a chooser with two entries: service orders open
            // OrderHistoryActivity, and water orders open MyOrders; choosing an entry does not
            // close the chooser, only the close icon does.
            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_orderselection, null);
            AlertDialog alertD = new AlertDialog.Builder(this).create();
            ImageView close_iv = (ImageView) view.findViewById(R.id.close_iv);
            close_iv.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    alertD.dismiss();
                }
            });

            TextView paani_lao_orderhistory_tv = (TextView) view.findViewById(R.id.paani_lao_orderhistory_tv);
            TextView service_orderhistory_tv = (TextView) view.findViewById(R.id.service_orderhistory_tv);

            service_orderhistory_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open the OrderHistory screen
                    Intent intent = new Intent(MainDashboard.this, OrderHistoryActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });

            paani_lao_orderhistory_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Redirect to the water order history page.
                    Intent intentUserHistory = new Intent(MainDashboard.this, MyOrders.class);
                    startActivity(intentUserHistory);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });

            alertD.setView(view);
            alertD.show();

        } else if (id == R.id.place_order) {
            Intent intentPreference = new Intent(this, PlaceOrder.class);
            startActivity(intentPreference);
            finish();
        } else if (id == R.id.refer) {
            Intent intentReferal = new Intent(this, ReferalActivity.class);
            startActivity(intentReferal);
            finish();
        } else if (id == R.id.pending_amount) {
            Intent intentMerchant = new Intent(this, PaymentOptions.class);
            startActivity(intentMerchant);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (id == R.id.can_deposit) {
            Intent intentCalendar = new Intent(this, CanDepositActivity.class);
            startActivity(intentCalendar);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (id == R.id.can_perchase) {
            Intent intentCanPerChase = new Intent(this, CanPerChaseActivity.class);
            startActivity(intentCanPerChase);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (id == R.id.pl_points) {
            Intent intentPlPoints = new Intent(this, LanlaVelPoints.class);
            startActivity(intentPlPoints);
            finish();
        } else if (id == R.id.my_earnings) {
            Intent intentMyEarning = new Intent(this, MyEarningsPoints.class);
            startActivity(intentMyEarning);
            finish();
        } else if (id == R.id.nav_share) {
            shareIt();
        } else if (id == R.id.rate_us) {
            RateUs();
        } else if (id == R.id.how_it_works) {
            Intent intentHow = new Intent(this, HowToUse.class);
            startActivity(intentHow);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (id == R.id.terms_condition) {

            // Opens the terms page in whatever app handles web links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/terms.html"));
            startActivity(browserIntent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        } else if (id == R.id.customer_care) {

            String number = "5550100199";
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed
            // and the user still has to press call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        } else if (id == R.id.logout) {

            // Logout is confirmed first; only the positive button reaches Logout, and the dialog
            // is styled after show in the same way as the exit dialog.
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);


            alertDialog.setTitle("Logout");
            alertDialog.setMessage("Are you sure want to Logout?");


            alertDialog.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Logout();

                    dialog.dismiss();

                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            AlertDialog alertD = alertDialog.create();
            alertD.show();

            // As in onBackPressed, nbutton is the positive button and pbutton the negative one.
            Button nbutton = alertD.getButton(DialogInterface.BUTTON_POSITIVE);
            Button pbutton = alertD.getButton(DialogInterface.BUTTON_NEGATIVE);
            TextView alertMessage = (TextView) alertD.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alertD.getWindow().findViewById(R.id.alertTitle);
            nbutton.setAllCaps(false);
            pbutton.setAllCaps(false);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Regular.ttf");
            (nbutton).setTypeface(font);
            (pbutton).setTypeface(font);
            alertMessage.setTypeface(font);
            alertTitle.setTypeface(font);
            nbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            pbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertMessage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertTitle.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        } else if (id == R.id.more) {
            //open MoreActivity activity
            Intent intent = new Intent(MainDashboard.this,MoreActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        }




        return true;
    }

    /**
     * Sends a plain-text share intent straight to startActivity, without a chooser, so the system
     * decides how to pick the receiving app.
     */
    private void shareIt() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my Aqua Express app at: https://play.google.com/store/apps/details?id=com.example.customer&hl=en");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Clears the stored preferences, blanks the saved mobile number, starts the login screen and
     * finishes every activity of this task so back cannot return here.
     */
    public void Logout() {
        CommonUtilities.clearPreference(MainDashboard.this);
        Intent intentLogin = new Intent(MainDashboard.this, LoginActivity.class);
        PreferencesManager.getInstance(this).setMOBILE_NUMBER("");
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLogin);
        finishAffinity();
        finish();
    }



    /**
     * Shows a non-cancellable progress dialog and posts the coordinates; a Success response
     * rebuilds serviceList from "data", toggles the no-service text, and then starts the premium
     * and economy check whose result reaches onSuccess; a Failure status, a parse error or a
     * network error shows the no-service text instead.
     */
    public void check_service_availabilty(final double lattitude, final double logitude, final Context context, final String customerId) {
        AppConstants.logInfo(TAG, " check_service_availabilty  PARAMS" + lattitude + "   :   " + logitude);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availability in your area");
        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String REQUEST_URL = AppConstants.BASE_URL + AppConstants.CHECK_AVAILABLE_SERVICES_POST;
        StringRequest request = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: responce: "+response.toString());
                // The list is cleared on every response, before the status is examined.
                serviceList.clear();
                progressDialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        {
                            AppConstants.logInfo(TAG, "check_service_availabilty  RESPONSE " + response);
                            // Each element of "data" becomes one Service card, in server order.
                            JSONArray dataArray = jsonObject.optJSONArray("data");

                           //iterate data array
                            for(int i=0;i<dataArray.length();i++){
                                Service service = new Service();
                                service.setId(dataArray.optJSONObject(i).optString("id"));
                                service.setName(dataArray.optJSONObject(i).optString("name"));
                                service.setImageUrl(dataArray.optJSONObject(i).optString("imageUrl"));
                                service.setDeliverySlots(dataArray.optJSONObject(i).optString("deliverySlots"));
                                service.setDeliveryCharges(dataArray.optJSONObject(i).optString("deliveryCharges"));
                                // The server key "minDeliveryCharges" is stored as the minimum
                                // amount for delivery charges.
                                service.setMinAmountForDeliveryCharges(dataArray.optJSONObject(i).optString("minDeliveryCharges"));
                                serviceList.add(service);
                            }
                            // The adapter holds the same list object, so a notify is enough to
                            // redraw the grid.
                            serviceAdapter.notifyDataSetChanged();
                            // An empty array is a Success with nothing to show, so the no-service
                            // text becomes visible; one or more items hide it.
                            if(dataArray.length() == 0){
                                servicesNotAvailable_tv.setVisibility(View.VISIBLE);
                            }
                            else{
                                servicesNotAvailable_tv.setVisibility(View.GONE);
                            }

                        }
                        //check premium service availability

                        CheckAvailabilityHelper.check_paani_lao_premium_service_availabilty(Double.parseDouble(String.valueOf(lattitude))
                                , Double.parseDouble(String.valueOf(logitude)), MainDashboard.this,
                                getClientID(), volleyCallBack);
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                        servicesNotAvailable_tv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    servicesNotAvailable_tv.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The Toast uses the passed context, while the views touched here belong to this
                // activity.
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
                servicesNotAvailable_tv.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The key is sent as spelled, "lattitude"; renaming it changes the request the
                // server receives.
                Map<String, String> params = new HashMap<>();
                params.put("lattitude", String.valueOf(lattitude));
                params.put("longitude", String.valueOf(logitude));
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Assigned to this activity in onCreate and used as the receiver for CheckAvailabilityHelper
     * results.
     */
    VolleyCallBack volleyCallBack;

    /**
     * Stores both flags for the water tile and dismisses the helper's progress dialog; the four
     * branches cover every combination, so that dismissal happens on each call. When neither
     * service is available, this activity's own dialog is also closed and the pick-location
     * message appears.
     */
    @Override
    public void onSuccess(boolean premium_p, boolean economy_p, final String Customer_Id, String address, final ProgressDialog progressDialog) {
        Log.d(TAG, "onSuccess: called premium: "+premium_p+" economy: "+economy_p);
       this.premium_p = premium_p;
       this.economy_p = economy_p;
        if (premium_p && !economy_p) {
            progressDialog.dismiss();
            Log.d(TAG, "onSuccess: navigate to DashBoardActivity");
        } else if (!premium_p && economy_p) {
            progressDialog.dismiss();
        } else if (premium_p && economy_p) {
            progressDialog.dismiss();

        }else if(!premium_p && !economy_p){
            Log.d(TAG, "onSuccess: no service is available, show a dialog box to pick different location");
            progressDialog.dismiss();
            this.progressDialog.dismiss();
            pickLocationDialog();
        }
    }

    /**
     * Explains what address details are needed, then opens LocationListActivity with
     * autoRedirectLocationDialog set, as the location selector does when no address has been
     * chosen yet.
     */
    public void openLocationActivity(){
        Log.d(TAG, "openLocationActivity: called");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);
        alertDialog.setTitle("Address Details");
        alertDialog.setMessage("Please enter your address details like building name/flat no/house no etc");

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                //redirect to Location Activity
                Intent addressI = new Intent(MainDashboard.this, LocationListActivity.class);
                LocationListActivity.customerId = getClientID();
                LocationListActivity.autoRedirectLocationDialog = true;
                // The chosen address comes back through onActivityResult under ADDRESS_RESULT.
                startActivityForResult(addressI, ADDRESS_RESULT);

            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();

        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView alertMessage = (TextView) alert.getWindow().findViewById(android.R.id.message);
        TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
        nbutton.setAllCaps(false);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Regular.ttf");
        (nbutton).setTypeface(font);
        alertMessage.setTypeface(font);
        alertTitle.setTypeface(font);
        nbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        alertMessage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        alertTitle.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

    }

    /**
     * Part of the VolleyCallBack contract; this screen receives addresses through onActivityResult
     * instead, so the method is empty.
     */
    @Override
    public void onAddressLineSelected(final CustomerSetterClass customerSetterClass) {
    }
    public void open_drawer() {
        // Opens the same drawer that the menu button opens.
        drawer.openDrawer(leftDrawerRel);
    }

    /**
     * Tells the user no service exists at the chosen location; its single button only shows a
     * toast and closes the dialog, so picking another address is left to the location controls on
     * the screen.
     */
    void pickLocationDialog(){
        //show a dialog saying no service is available in the selected location

        Log.d(TAG, "pickLocationDialog: called");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);


            alertDialog.setTitle("Pick Location");
            alertDialog.setMessage("Unfortunately!\nNo Service is avaibale in your selected location.\nPlease pick a different Location.");


            alertDialog.setPositiveButton("Pick Location", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Toast.makeText(MainDashboard.this, "Clicked", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();


                }
            });



            AlertDialog alert = alertDialog.create();
            alert.show();

            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView alertMessage = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            nbutton.setAllCaps(false);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/product sans font/ProductSans-Regular.ttf");
            (nbutton).setTypeface(font);
            alertMessage.setTypeface(font);
            alertTitle.setTypeface(font);
            nbutton.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertMessage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
            alertTitle.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        }


    /**
     * Rebuilds the partnered list with two fixed entries whose only non-empty field is the name;
     * clearing first keeps repeated calls from adding duplicates.
     */
    void prepareModels(){
        Log.d(TAG, "prepareModels: called");
        partneredBrandList.clear();
        Service service1 = new Service("","Bisleri","","","","");
        partneredBrandList.add(service1);
        Service service2 = new Service("","Kinley","","","","");
        partneredBrandList.add(service2);
        partneredBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the address stored as Gson JSON in this activity's private preferences and returns
     * null when nothing usable was saved, which updateLocationSelection treats as "no address
     * chosen".
     */
    public CustomerSetterClass retreiveSavedAddress(){
        Log.d(TAG, "retreiveSavedAddress: called");
        // getPreferences is scoped to this activity class, so only this activity reads and writes
        // the stored address.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("customerSetterClass","");
        CustomerSetterClass customerSetterClass = gson.fromJson(json,CustomerSetterClass.class);
        if(customerSetterClass != null){
            Log.d(TAG, "retreiveSavedAddress: CustomerSetterClass: "+customerSetterClass.toString());
            return customerSetterClass;
        }
        else
            return null;

    }
    /**
     * Serialises the address with Gson under the same key that retreiveSavedAddress reads; commit
     * writes synchronously, and the method returns true whatever commit reports.
     */
    boolean saveCustomerAddress(CustomerSetterClass customerSetterClass){
        Log.d(TAG, "saveCustomerAddress: called");
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(customerSetterClass);
        editor.putString("customerSetterClass", json);
        editor.commit();

        return true;
    }

    /**
     * The client id from preferences is what this screen passes as the customer id to
     * LocationListActivity and to the availability helper.
     */
    private String getClientID(){
        String customerId = PreferencesManager.getInstance(this).getCLIENT_ID();
        Log.d(TAG, "getClientID: clientId: "+customerId);
        return customerId;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ADDRESS_RESULT with RESULT_OK is handled; a cancelled picker leaves the current
        // address and service list as they were.
        if (requestCode == ADDRESS_RESULT) {
            Log.d(TAG, "onActivityResult: called");
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "onActivityResult: called");
                // The picker is expected to return the address as a Serializable extra under
                // "customerAddress".
                CustomerSetterClass customerSetterClass = (CustomerSetterClass) data.getSerializableExtra("customerAddress");
                Log.d(TAG, "onActivityResult: customerSetterClass: "+customerSetterClass.toString());
                // The address is stored first so that updateLocationSelection, which reads
                // preferences back, sees the new choice.
                if(saveCustomerAddress(customerSetterClass)){
                    updateLocationSelection();
                }
            }
        }
    }

    /**
     * With a saved address, the label shows its type, the address becomes the global selection,
     * availability is checked at its coordinates, and its text and type are copied into
     * PreferencesManager. Without one, the label reads "Select Location" and, if no global address
     * exists either, the device location is used when it reverse-geocodes to a non-empty address.
     */
    void updateLocationSelection(){
        CustomerSetterClass customerSetterClass = retreiveSavedAddress();
        if(customerSetterClass != null){
            locationName_tv.setText(customerSetterClass.getAddress_type());
            GlobalVariables.customerSetterClass = customerSetterClass;

            //update service availability
            check_service_availabilty(Double.parseDouble(customerSetterClass.getLattitude()), Double.parseDouble(GlobalVariables.customerSetterClass.getLogitude()),
                    MainDashboard.this,getClientID());
            // The availability request is asynchronous, so these preference writes finish before
            // its response is handled.
            PreferencesManager.getInstance(this).setCUSTOMERADDRESS(customerSetterClass.getCust_address());
            PreferencesManager.getInstance(this).setAddress_Type(customerSetterClass.getAddress_type());
        }
        else{
            locationName_tv.setText("Select Location");
            if(GlobalVariables.customerSetterClass == null){
                String locationWithAddress = getLocationWithAddress();
                if(!locationWithAddress.equalsIgnoreCase("")){
                    locationName_tv.setText(locationWithAddress);
                    // getLocation can refresh the coordinates from the last known fix before they
                    // are sent.
                    getLocation();
                    check_service_availabilty(currentlatitude, currentlongitude,
                    this,getClientID());
                }
            }
        }

    }

    /**
     * Returns "subLocality,locality,postalCode" for the first geocoder match, for example
     * "X,Y,123"; a missing part shows as "null" through string concatenation, and no match or any
     * exception gives an empty string.
     */
    String getCompleteAddress(Double currentlatitude, Double currentlongitude){
        String completeAddress = "";
        Log.d(TAG, "getaddress: called");
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.ENGLISH);
            addresses = new ArrayList<>();
            addresses = geocoder.getFromLocation(currentlatitude, currentlongitude, 1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5

            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);
                String subLocality = addresses.get(0).getSubLocality();
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append("\n");
                }
                String addressLine1 = sb.toString();
                completeAddress = subLocality+","+addresses.get(0).getLocality()+","+addresses.get(0).getPostalCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return completeAddress;
    }


    Location gps_loc,network_loc,final_loc;
    LocationManager locationManager;
    public String bestProvider;
    /**
     * Filled by getLocation each time it runs with location enabled.
     */
    public Criteria criteria;

    /**
     * Needs location enabled and either the fine or the coarse permission, otherwise it returns
     * without changing anything. A last known fix updates the coordinates at once; without one,
     * updates are requested every 1000 ms with no minimum distance, and the fix arrives later in
     * onLocationChanged, so a caller reading the coordinates right afterwards still sees the
     * earlier values.
     */
    protected void getLocation(){
        if (DashboardActivity.isLocationEnabled(this)) {
            locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);

            criteria = new Criteria();
            // Passing true to getBestProvider limits the choice to providers that are currently
            // enabled.
            bestProvider = String.valueOf(locationManager.getBestProvider(criteria, true)).toString();

            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);

            if (lastKnownLocation != null) {
                Log.e("TAG", "GPS is on");
                currentlatitude = lastKnownLocation.getLatitude();
                currentlongitude = lastKnownLocation.getLongitude();
                Toast.makeText(this, "latitude:" + currentlatitude + " longitude:" + currentlongitude, Toast.LENGTH_SHORT).show();

            } else {
                // This activity is the listener, so the single update it later receives is handled
                // in onLocationChanged.
                locationManager.requestLocationUpdates(bestProvider, 1000, 0, (LocationListener) this);

            }
        } else {
            Toast.makeText(this, "Location not enabled...Please enable location",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Refreshes the coordinates where possible and reverse-geocodes them; an empty result tells
     * updateLocationSelection that no usable address was found.
     */
    String getLocationWithAddress(){
        getLocation();
        return getCompleteAddress(currentlatitude, currentlongitude);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the updates first means each registration yields one fix, taken from the first
        // location delivered.
        locationManager.removeUpdates(this);
        currentlatitude = location.getLatitude();
        currentlongitude = location.getLongitude();
        Toast.makeText(this, "latitude:" + currentlatitude + " longitude:" + currentlongitude, Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by LocationListener; provider status changes are not acted on.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Required by LocationListener; nothing happens when a provider is enabled.
     */
    @Override
    public void onProviderEnabled(String s) {

    }

    /**
     * Required by LocationListener; nothing happens when a provider is disabled.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    //MyAdapter class
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {

        /**
         * Pager adapter for the promotion banners; datas is the same list object as bannersList,
         * so each page maps one PromotionBanner to one image view that opens its link when tapped.
         */
        public List<PromotionBanner> datas;
        private Context context;
        public MyAdapter(List<PromotionBanner> datas,Context context) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        protected int getCount() {
            // The page count follows the list size, four after one successful banner response.
            return datas.size();
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {
            // Fresco loads the image from the banner's URL into the reused view on each bind.
            holder.simpleDraweeView.setImageURI(Uri.parse(datas.get(position).getImageUrl()));
            holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link means the banner opens nothing; any other link is opened with
                    // ACTION_VIEW in whatever app handles it.
                    if(!datas.get(position).getUrl().equals("")){
                        Log.d(TAG, "onClick: called");
                        Uri uri = Uri.parse(datas.get(position).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup container) {
            // Each page is a SimpleDraweeView built in code rather than from a layout.
            SimpleDraweeView simpleDraweeView=new SimpleDraweeView(context);
            return new ViewHolder(simpleDraweeView);
        }

        /**
         * Nothing is released when a page is recycled; the next bind replaces the image and the
         * click listener.
         */
        @Override
        protected void onRecycleViewHolder(ViewHolder holder) {
        }

        /**
         * Because the page view itself is the drawee, the holder only casts itemView and keeps it
         * for binding.
         */
        class ViewHolder extends RecycleAdapter.ViewHolder {
            private SimpleDraweeView simpleDraweeView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                simpleDraweeView= (SimpleDraweeView) itemView;
            }
        }
    }
}
