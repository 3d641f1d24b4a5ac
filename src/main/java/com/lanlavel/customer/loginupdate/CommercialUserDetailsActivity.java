/*
 * Shows a commercial customer's subscription details on a map-backed screen and offers order
 * creation, order history and logout from a navigation drawer. onCreate reads the customer ID from
 * PreferencesManager, binds the views and starts a Volley GET for the details. The response is
 * turned into a CommercialCustomer and stored in commercialCustomer, and only then does setValues
 * fill the text and drawer header and request the map. As a result, onMapReady places its marker
 * from data that is already loaded. The MapView receives the activity's lifecycle callbacks, and a
 * one-time FCM ID upload is guarded by a stored "false"/"true" flag.
 */
package com.lanlavel.customer.loginupdate;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.MyOrders;
import com.lanlavel.customer.commercial.ComCreateOrderNewActivity;
import com.lanlavel.customer.firebasecloudmessaging.FirebaseIDService;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.models.CommercialCustomer;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;

import java.util.HashMap;

import org.json.JSONObject;

public class CommercialUserDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, OnTaskCompleted, NavigationView.OnNavigationItemSelectedListener {


    /**
     * Public and static, and overwritten from PreferencesManager on every onCreate.
     */
    public static String customerID = "";
    TextView nameTextView,waterTypeTextView,pricePerCanTextView,minCansTextView,
            addressTextView,editAddressTextView;
    ImageView createOrderImageView;
    private DialogProgress progressDialog;
    private CommercialCustomer commercialCustomer;
    private DrawerLayout drawerLayout;
    private Button menuButton;
    private NavigationView navigationView;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * never exits.
     */
    private long lastBackPressTime;

    /**
     * Must run after setContentView, because it looks up views in that layout.
     */
    private void init(){
        Log.d("CommercialUserDetailsAc", "init: called");
        nameTextView = findViewById(R.id.name_tv);
        waterTypeTextView = findViewById(R.id.waterType_tv);
        pricePerCanTextView = findViewById(R.id.pricePerCan_tv);
        minCansTextView = findViewById(R.id.min_cans_tv);
        addressTextView = findViewById(R.id.address_tv);
        editAddressTextView = findViewById(R.id.editAddress_tv);
        createOrderImageView = findViewById(R.id.createOrder_tv);


        new ProgressDialog(this, R.style.MyAlertDialogStyle);

        // The customer object is passed as an extra; before the details request succeeds it is
        // still null.
        createOrderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("CommercialUserDetailsAc", "onClick: aclled");

                Intent intent = new Intent(CommercialUserDetailsActivity.this, ComCreateOrderNewActivity.class);
                intent.putExtra("CommercialCustomer", commercialCustomer);
                startActivity(intent);
            }
        });

    }

    /**
     * Clears the stored preferences and blanks the user fields, then opens LoginActivity.
     * finishAffinity closes every activity of this task, so back cannot return to signed-in
     * screens.
     */
    public void logout() {
        CommonUtilities.clearPreference(this);
        Intent intent = new Intent(this, LoginActivity.class);
        PreferencesManager.getInstance(this).setMOBILE_NUMBER("");
        PreferencesManager.getInstance(this).setUSER_ID("");
        PreferencesManager.getInstance(this).setCUSTOMERID("");
        PreferencesManager.getInstance(this).setMOBILE_NUMBER("");
        PreferencesManager.getInstance(this).setUser_Type("");

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finishAffinity();
        finish();

    }
    @Override
    public void onBackPressed() {

        // An open drawer is closed first, and the exit timer is left untouched.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            // Exits only if this press comes within 2000 ms of the press that showed the toast.
            // Example: a press at t=10000 shows the toast and records 10000; a press at 11500
            // exits because 12000 > 11500. A press at 12500 would instead show the toast again and
            // record 12500.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

                super.onBackPressed();
                return;
            } else {

                Toast.makeText(getBaseContext(), "Tap back button in order to exit", Toast.LENGTH_SHORT).show();
            }

            lastBackPressTime = System.currentTimeMillis();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_user_details);

        Log.d("CommercialUserDetailsAc", "onCreate: called");

        customerID = PreferencesManager.getInstance(this).getCUSTOMERID();

        init();


        progressDialog = new DialogProgress();
        // Volley delivers the response on the main thread after onCreate returns. By then mapView,
        // drawerLayout and navigationView below are assigned, so setValues can use them.
        getCustomerDetails(customerID,savedInstanceState);

        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs the activity's lifecycle forwarded to it. This file forwards onCreate,
        // onResume, onPause, onLowMemory and onDestroy.
        mapView.onCreate(savedInstanceState);

        drawerLayout = findViewById(R.id.drawer_layout);
        menuButton = findViewById(R.id.menuBtn);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs only when the stored flag equals "false", ignoring case. The flag becomes "true"
        // before the upload result is known, so this block runs at most once however the request
        // ends.
        if (PreferencesManager.getInstance(this).getFCMID_UPDATE().equalsIgnoreCase("false")) {
            Log.i("DashboardActivity", "Refreshing FCM token");
            new FirebaseIDService().onTokenRefresh();
            PreferencesManager.getInstance(this).setFCMID_UPDATE("true");
            updateFcmId();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Suppresses the lint warning for the location-permission check on setMyLocationEnabled.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.setMyLocationEnabled(true);

        // Latitude and longitude are stored as strings and parsed here. The map is cleared so only
        // one marker shows, zoomed to level 16, and all gestures are turned off, so the map stays
        // fixed on the customer.
        if (commercialCustomer != null) {
            LatLng location = new LatLng(Double.parseDouble(commercialCustomer.getLatitude()),
                    Double.parseDouble(commercialCustomer.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(location);
            this.googleMap.clear();
            markerOptions.title("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            markerOptions.getPosition();
            markerOptions.draggable(false)
                    .visible(true);
            this.googleMap.addMarker(markerOptions);
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
            this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
            this.googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        // This local variable refers to the same drawer_layout view as the field.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Any other item only closes the drawer. The method returns true for every item, so each
        // one is shown as selected.
        if (id == R.id.order_history) {
            startActivity(new Intent(CommercialUserDetailsActivity.this, MyOrders.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        if (id == R.id.logout) {
            logout();
        }
        return true;
    }
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        // The map view is resumed before the superclass call, the reverse of onPause's order.
        mapView.onResume();
        super.onResume();
    }
    /**
     * Callback from the WebService started in updateFcmId. The response is only logged.
     */
    @Override
    public void onTaskCompleted(JSONObject array, String from, String taskuuid) throws Exception {
        AppConstants.logInfo(taskuuid, "ALL  API RESPONSE      " + taskuuid + "     " + from);

    }

    /**
     * Fills the detail fields, for example "Rs. 40" and "20 cans" from the canPrice and
     * minimumOrder strings. Because the menu button listener and getMapAsync are set only here,
     * the drawer button and the map stay inactive until the details load.
     */
    public void setValues(CommercialCustomer commercialCustomer,Bundle savedInstanceState){
        Log.d("CommercialUserDetailsAc", "setValues: called");


        nameTextView.setText(commercialCustomer.getName());
        waterTypeTextView.setText(commercialCustomer.getWaterTyper());
        pricePerCanTextView.setText("Rs. "+commercialCustomer.getCanPrice());
        minCansTextView.setText(commercialCustomer.getMinimumOrder()+" cans");
        addressTextView.setText(commercialCustomer.getAddress());

        View headerLayout = navigationView.getHeaderView(0);
        TextView customerName = headerLayout.findViewById(R.id.customer_name);
        // Reads the field rather than the parameter; the only caller passes that same field.
        customerName.setText(this.commercialCustomer.getName());
        ImageView editProfile = headerLayout.findViewById(R.id.edit_profile);
        editProfile.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("CommercialUserDetailsAc", "onClick: called");
                drawerLayout.openDrawer(navigationView);
            }
        });

        mapView.getMapAsync(this);
    }
    /**
     * Sends the stored customer ID and FCM ID to the UPDATEFCMID endpoint through WebService,
     * tagged "updateFCMID". The reply arrives in onTaskCompleted.
     */
    private void updateFcmId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",PreferencesManager.getInstance(this).getCUSTOMERID());
        params.put("fcmId",PreferencesManager.getInstance(CommercialUserDetailsActivity.this).getFCM_ID());
        WebService webService = new WebService(CommercialUserDetailsActivity.this,params, "updateFCMID");
        webService.execute(AppConstants.BASE_URL + AppConstants.UPDATEFCMID);
        Log.d("UpdateFCMID", "--->" + params);
    }

    private void getCustomerDetails(String customerID,Bundle savedInstanceState) {
        Log.d("CommercialUserDetailsAc", "getCustomerDetails: called");

        progressDialog.showProgress(CommercialUserDetailsActivity.this);


        // The URL ends with the customer ID read again from PreferencesManager.
        String url = AppConstants.BASE_URL + "commercial/getsubscriptiondetails/"+ PreferencesManager.getInstance(CommercialUserDetailsActivity.this).getCUSTOMERID();
        Log.d("CommercialUserDetailsAc", "getCustomerDetails: url: "+url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismissProgress();
                        Log.d("CommercialUserDetailsAc", "onResponse: " + response.toString());
                        // A status other than "Success" or "Failure" only closes the progress
                        // dialog.
                        if (response.optString("status").equalsIgnoreCase("Success")) {

                            try {
                                // optJSONObject returns null when "data" is missing. The following
                                // optString call then throws, and the catch below only prints it.
                                JSONObject data = response.optJSONObject("data");
                                CommercialCustomer customer = new CommercialCustomer();

                                customer.setId(data.optString("id"));
                                customer.setName(data.optString("name"));
                                customer.setCustomerID(data.optString("customerId"));
                                customer.setLocation(data.optString("location"));
                                customer.setCity(data.optString("city"));
                                customer.setWaterTyper(data.optString("waterType"));
                                customer.setCanPrice(data.optString("canPrice"));
                                customer.setMinimumOrder(data.optString("minimumOrder"));
                                customer.setCreateDate(data.optString("createdDate"));
                                customer.setInActive(data.optString("inactive"));
                                customer.setClientId(data.optString("clientId"));
                                customer.setAddress(data.optString("address"));
                                // The server sends latitude under the key "lattitude", spelled
                                // this way.
                                customer.setLatitude(data.optString("lattitude"));
                                customer.setLongitude(data.optString("longitude"));

                                commercialCustomer = customer;
                                Log.d("CommercialUserDetailsAc", "onResponse: comCustomer: "+commercialCustomer.toString());

                                if (commercialCustomer != null){
                                    setValues(commercialCustomer,savedInstanceState);
                                }



                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the screen stays empty and the drawer button
                // stays inactive.
                progressDialog.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));

            }
        });

        // A new request queue is created for each call.
        Volley.newRequestQueue(CommercialUserDetailsActivity.this).add(request);
    }
}
