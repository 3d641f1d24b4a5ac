/*
 * Collects a corporate water quote request and sends it to the server. The user picks a water type
 * (loaded from the server), a quantity, a schedule, a time slot, delivery days, a delivery point
 * and elevator availability, and sets an address by panning a map whose centre is
 * reverse-geocoded. Listeners and radio handlers store each choice in string fields. The request
 * button then calls getValue, validate and submitQuote in that order. Both server replies come
 * back through onTaskCompleted and are told apart by their service-type string, and the loader
 * shown while a call runs is hidden on any reply.
 */
package com.lanlavel.customer.corporateactivity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.CorporateWaterAdapter;
import com.lanlavel.customer.adapter.DaysAdapter;
import com.lanlavel.customer.adapter.spinnerDateAdapter;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.setter.DayModel;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.GPSTracker;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own web-service callback, radio and click listener, map-ready callback and Play
 * services client listener. The platform LocationListener methods are implemented with empty
 * bodies.
 */
public class RequestQuote extends AppCompatActivity implements OnTaskCompleted, CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to startResolutionForResult in settingsrequest and matched in
     * onActivityResult to recognise the location-settings dialog's result.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private TextView addressView;
    private FrameLayout mapLayout;
    /**
     * Read in index order by buildDayList, whose loop runs exactly seven times, so this array must
     * keep seven entries.
     */
    String[] weekDays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private LinearLayout mainLayout, rangeQtyLayout, slotLayout;
    ScrollView scrollView;
    private ImageView backButton;
    private TextView toolbarText;
    private String deliveryAddress;
    private String orderType;
    private String otherDays;
    private String waterType, brandType;
    /**
     * Set only by the camera-idle listener in onMapReady from the map centre; they stay null until
     * the camera first settles.
     */
    private String latitudeText, longitudeText;
    RadioGroup orderTypeGroup, deliverTypeGroup;
    private AVLoadingIndicatorView loader;
    Spinner waterTypeSpinner, timeSlotSpinner, elevatorSpinner;
    RadioButton fixedQtyRadio, variableQtyRadio, multiPointRadio, singlePointRadio, dailyDeliveryRadio, dayDeliveryRadio;
    Button requestButton, addressButton;
    /**
     * Rebuilt as a new map on every submitQuote call, so values from an earlier submit never carry
     * over.
     */
    HashMap<String, String> params;
    LinearLayout dayLayout;
    RecyclerView daysRecycler;
    EditText fixedQty, rangeQty;
    ImageView helpTooltipSingleIcon, helpTooltipMultiIcon;
    private TextView tooltipSingleView, tooltipMultiView;
    /**
     * These choice fields start empty, meaning not chosen yet; validate tests quantityType and
     * deliveryPoint for this empty value.
     */
    private String elevator = "";
    private String dailyOption = "";
    private String deliveryPoint = "";
    private String timeSlot = "";
    private List<DayModel> dayModels;
    private String quantityType = "", quantityValue = "";
    /**
     * Filled from GPSTracker in setupLocation and used only to centre the map's first camera
     * position in onMapReady.
     */
    private double latitude;
    private double longitude;
    private SupportMapFragment mapFragment;
    private View mapView;

    /**
     * Called from onMapReady after the permission check. It replaces the client built in
     * setupLocation with one auto-managed by this activity, connects it, then runs the
     * location-settings check against that new client.
     */
    private void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API).build();
        apiClient.connect();
        settingsrequest();
    }

    /**
     * Runs from init, so apiClient exists before onStart calls connect on it. GPS coordinates are
     * read before setupMap so that they are set when onMapReady centres the camera.
     */
    private void setupLocation() {
        GPSTracker tracker = new GPSTracker(this);
        tracker.getLocation();
        latitude = tracker.getLatitude();
        longitude = tracker.getLongitude();
        setupMap();
        // finish() does not stop this method; the client below is still built and connected.
        if (!checkPlayServices()) {
            finish();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        apiClient.connect();
    }

    /**
     * Copies text-box values into fields just before validate, which needs quantityValue to be
     * current. With no quantity type chosen, quantityValue is left as it was. A dailyOption of
     * "na" or "" matches neither branch, so otherDays keeps the value set by the schedule radio.
     */
    private void getValue() {

        deliveryAddress = addressView.getText().toString().trim();
        if (!quantityType.equalsIgnoreCase("")) {
            if (quantityType.equalsIgnoreCase("fixed")) {
                quantityValue = fixedQty.getText().toString().trim();
            }
            if (quantityType.equalsIgnoreCase("variable")) {
                // The variable type sends "min-max". For example, 10 and 20 give "10-20". Two
                // blank boxes give an empty quantityValue, as for the fixed type.
                quantityValue = fixedQty.getText().toString().trim() + "-" + rangeQty.getText().toString().trim();
                if (quantityValue.equals("-")) quantityValue = "";
            }
        }
        if (!dailyOption.equalsIgnoreCase("")) {
            if (dailyOption.equalsIgnoreCase("yes")) {
                otherDays = "Mon,Tue,Wed,Thu,Fri,Sat,Sun";
            }
            if (dailyOption.equalsIgnoreCase("no")) {
                // The stored delivery days are read again here, so the value sent is the one
                // stored at submit time, not the one read when the radio was checked.
                otherDays = PreferencesManager.getInstance(RequestQuote.this).getDELIVERY_DAYS();
            }
        }

    }

    /**
     * Fills the horizontal seven-day recycler and the two local spinners. Each spinner gets a
     * prompt entry appended after its real options.
     */
    private void setupSpinners() {
        DaysAdapter daysAdapter = new DaysAdapter(RequestQuote.this, buildDayList());
        daysRecycler.setLayoutManager(new LinearLayoutManager(RequestQuote.this, LinearLayoutManager.HORIZONTAL, false));
        daysRecycler.setAdapter(daysAdapter);

        List<String> orderList = new ArrayList<String>();
        orderList.add("9AM to 1PM ");
        orderList.add("1PM to 5PM ");
        orderList.add("5PM to 9PM ");
        spinnerDateAdapter dataAdapter = new spinnerDateAdapter(RequestQuote.this, R.layout.my_spinner_item, orderList);
        dataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        // "Available slots" is appended after the three slots and acts as the no-choice text that
        // validate checks for.
        dataAdapter.add("Available slots");
        timeSlotSpinner.setAdapter(dataAdapter);
        timeSlotSpinner.setSelection(dataAdapter.getCount());
        timeSlotSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 copy the chosen slot text with trailing spaces trimmed;
                // position 1 gives "1PM to 5PM". The prompt entry at position 3 leaves timeSlot
                // unchanged.
                if (position == 0) {
                    timeSlot = parent.getSelectedItem().toString().trim();
                }
                if (position == 1) {
                    timeSlot = parent.getSelectedItem().toString().trim();
                }
                if (position == 2) {
                    timeSlot = parent.getSelectedItem().toString().trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
        List<String> orderList1 = new ArrayList<String>();
        orderList1.add("Yes");
        orderList1.add("No");
        spinnerDateAdapter dataAdapter1 = new spinnerDateAdapter(RequestQuote.this, R.layout.my_spinner_item, orderList1);
        dataAdapter1.setDropDownViewResource(R.layout.simple_dropdown_item);
        dataAdapter1.add("Select");
        elevatorSpinner.setAdapter(dataAdapter1);
        elevatorSpinner.setSelection(dataAdapter1.getCount());
        elevatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores "Yes" and position 1 stores "No". The "Select" prompt leaves
                // elevator as it was, and validate reads the spinner's shown text rather than this
                // field.
                if (position == 0) {
                    elevator = parent.getSelectedItem().toString().trim();
                }
                if (position == 1) {
                    elevator = parent.getSelectedItem().toString().trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

    }

    /**
     * Binds every view used later; nothing here may be reordered after setupLocation, whose map
     * and Snackbar calls need the content view in place.
     */
    private void init() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("Request Quote");
        toolbarText.setVisibility(View.VISIBLE);
        daysRecycler = (RecyclerView) findViewById(R.id.days_recycler_view);
        helpTooltipSingleIcon = (ImageView) findViewById(R.id.help_tooltip_single);
        helpTooltipMultiIcon = (ImageView) findViewById(R.id.help_tooltip_multi);
        addressView = (TextView) findViewById(R.id.corporate_address);
        dayLayout = (LinearLayout) findViewById(R.id.day_layout);
        waterTypeSpinner = (Spinner) findViewById(R.id.corporate_water_type);
        elevatorSpinner = (Spinner) findViewById(R.id.lift_availability);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        timeSlotSpinner = (Spinner) findViewById(R.id.corporate_time_slot);
        fixedQtyRadio = (RadioButton) findViewById(R.id.fixed_qty_radio_btn);
        variableQtyRadio = (RadioButton) findViewById(R.id.variable_qty_radion_btn);
        multiPointRadio = (RadioButton) findViewById(R.id.multi_pnt_radio_btn);
        singlePointRadio = (RadioButton) findViewById(R.id.single_pnt_radio_btn);
        dailyDeliveryRadio = (RadioButton) findViewById(R.id.daily_delivery_radio_btn);
        dayDeliveryRadio = (RadioButton) findViewById(R.id.day_delivery_radio_btn);
        tooltipSingleView = (TextView) findViewById(R.id.tooltip_view_single);
        tooltipMultiView = (TextView) findViewById(R.id.tooltip_view_multi);
        fixedQty = (EditText) findViewById(R.id.fixed_qty);
        rangeQty = (EditText) findViewById(R.id.range_qty);
        mapLayout = (FrameLayout) findViewById(R.id.map_layout);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        requestButton = (Button) findViewById(R.id.request_quote_btn);
        addressButton = (Button) findViewById(R.id.getCompany_Address);
        rangeQtyLayout = (LinearLayout) findViewById(R.id.range_qty_layout);
        deliverTypeGroup = (RadioGroup) findViewById(R.id.deliver_type_radio_group);
        orderTypeGroup = (RadioGroup) findViewById(R.id.order_type_radio_group);
        slotLayout = (LinearLayout) findViewById(R.id.del_slot_layout);
        setupLocation();
    }

    /**
     * The request and help icons route to onClick, and the two delivery-point radios route to
     * onCheckedChanged. The address view, address button and back arrow get their own inline
     * listeners.
     */
    private void initListener() {
        requestButton.setOnClickListener(this);
        helpTooltipSingleIcon.setOnClickListener(this);
        helpTooltipMultiIcon.setOnClickListener(this);
        singlePointRadio.setOnCheckedChangeListener(this);
        multiPointRadio.setOnCheckedChangeListener(this);

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address shrinks the form to screen width by 300 px high and slides
                // the map panel up beneath it. The address button reverses this with full screen
                // height and slides the map away.
                scrollView.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), 300));
                slideUp(mapLayout);

            }
        });
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.setLayoutParams(
                        new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
                                getWindowManager().getDefaultDisplay().getHeight()));
                slideDown(mapLayout);
            }
        });
        // Same action as onBackPressed: opens the dashboard and closes this screen, so this
        // activity is not left on the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestQuote.this, CorporateDashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void hideLoader() {
        loader.hide();
    }

    /**
     * Asks for high-accuracy location with a 30 s interval and 5 s fastest interval. setAlwaysShow
     * keeps the settings dialog offered. Only RESOLUTION_REQUIRED is acted on: the system dialog
     * opens, and its answer comes back through onActivityResult; other status codes do nothing.
     */
    private void settingsrequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(RequestQuote.this, REQUEST_CHECK_SETTINGS);

                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;

                }
            }
        });
    }


    private void startAnim() {
        loader.show();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, so the user sees one
     * Snackbar message at a time. The order is water type, quantity type, quantity value, order
     * type, delivery type, slot, days, delivery point, elevator and address. Returns true only
     * when all checks pass.
     */
    private boolean validate() {
        // The selected item is null until the Water_Type reply installs an adapter, so submitting
        // before then fails here.
        if (waterTypeSpinner.getSelectedItem() == null
                || waterTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            Snackbar.make(findViewById(android.R.id.content), "Please choose the water type",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (quantityType.equalsIgnoreCase("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please check the quantity",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Only a blank value fails this check. A variable range with one box filled, such as
        // "10-", is not empty and passes.
        if (!quantityType.equalsIgnoreCase("") && quantityValue.equalsIgnoreCase("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please define the order quantity",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (orderTypeGroup.getCheckedRadioButtonId() == -1) {
            Snackbar.make(findViewById(android.R.id.content), "Please check the quantity",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (deliverTypeGroup.getCheckedRadioButtonId() == -1) {
            Snackbar.make(findViewById(android.R.id.content), "Please check the delivery type",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        // orderType is "schedule" after the daily or per-day radio and "manual" after the manual
        // radio, and manual orders skip the slot check. The order-group check above runs first, so
        // a button in that group is already checked.
        if (orderType.equalsIgnoreCase("schedule") &&
                timeSlotSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Available slots")) {
            Snackbar.make(findViewById(android.R.id.content), "Please choose the delivery slots",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        // With per-day delivery the stored days are checked first; the delivery-point, elevator
        // and address checks below still follow.
        if (dayDeliveryRadio.isChecked()) {
            if (PreferencesManager.getInstance(RequestQuote.this).getDELIVERY_DAYS().equalsIgnoreCase("")) {
                Snackbar.make(findViewById(android.R.id.content), "Please choose the delivery days",
                        Snackbar.LENGTH_LONG).show();
                return false;

            }
        }
        if (deliveryPoint.equalsIgnoreCase("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please define the delivery points",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Tests the spinner's displayed text, so the appended "Select" prompt still counts as no
        // answer even if elevator holds an earlier choice.
        if (elevatorSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {
            Snackbar.make(findViewById(android.R.id.content), "Please confirm the elevator availability",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        // length() is the text length. The geocoder can set an empty string when an address has no
        // lines, which fails this check.
        if (addressView.length() == 0) {
            Snackbar.make(findViewById(android.R.id.content), "Please define the delivery address",
                    Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A RESULT_CANCELED answer from the settings dialog calls settingsrequest again, so the dialog
     * is offered again until the user accepts. Other request codes fall through with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        refreshLocation();
                        break;
                    case RESULT_CANCELED:
                        settingsrequest();
                        break;
                }
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Opens the dashboard explicitly and finishes, instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RequestQuote.this, CorporateDashboard.class);
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the single-point and multi-point radios exclusive by unchecking the other one. The
     * uncheck fires this callback again with isChecked false, which is ignored, so deliveryPoint
     * keeps the newly chosen value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.single_pnt_radio_btn) {
                multiPointRadio.setChecked(false);
                deliveryPoint = "single point";
            }
            if (buttonView.getId() == R.id.multi_pnt_radio_btn) {
                singlePointRadio.setChecked(false);
                deliveryPoint = "multi point";
            }
        }
    }

    /**
     * The help icons show a tooltip anchored to their label views. The request button reads the
     * fields and validates; only on success does it show the loader and submit, and the loader is
     * hidden when onTaskCompleted runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_tooltip_multi:
                new SimpleTooltip.Builder(RequestQuote.this)
                        .anchorView(tooltipMultiView)
                        .textColor(getResources().getColor(R.color.water_app_dark_blue))
                        .backgroundColor(getResources().getColor(R.color.colorWhite))
                        .text("multi places")
                        .arrowColor(getResources().getColor(R.color.colorWhite))
                        .gravity(Gravity.END)
                        .animated(true)
                        .transparentOverlay(false)
                        .build()
                        .show();
                break;
            case R.id.help_tooltip_single:
                new SimpleTooltip.Builder(RequestQuote.this)
                        .anchorView(tooltipSingleView)
                        .textColor(getResources().getColor(R.color.water_app_dark_blue))
                        .backgroundColor(getResources().getColor(R.color.colorWhite))
                        .text("Single Place")
                        .gravity(Gravity.END)
                        .animated(true)
                        .arrowColor(getResources().getColor(R.color.colorWhite))
                        .transparentOverlay(false)
                        .build()
                        .show();
                break;
            case R.id.request_quote_btn:
                getValue();
                if (validate()) {
                    startAnim();
                    submitQuote();
                }
                break;
        }
    }

    /**
     * Window flags are set before setContentView, and requestWindowFeature must come before it.
     * The loader is bound before startAnim shows it. init also starts the map and location setup,
     * and fetchWaterTypes runs while the loader is visible, so the loader stays up until the
     * water-type reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_request_quote);
        loader = (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();
        init();
        fetchWaterTypes();
        setupSpinners();
        initListener();
    }

    /**
     * Runs once the map fragment is ready. It enables the my-location layer, centres on the GPS
     * coordinates at zoom 16, builds the auto-managed API client, moves the built-in controls to
     * the top, and installs the listener that turns the map centre into the delivery address.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setCompassEnabled(true);
        if (ContextCompat.checkSelfPermission(RequestQuote.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(RequestQuote.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine or coarse permission, the method returns here. The camera stays
            // uncentred, no API client is rebuilt and no idle listener is set, so the address is
            // never filled from the map.
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude))
                .zoom(16)
                .build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Animates over 2000 ms to the same zoom 16 already set by moveCamera.
        map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        buildGoogleApiClient();

        // Reposition the map's built-in controls, found by their internal view ids
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        // Both controls are pinned to the top of their parent. The location button gets a 50 px
        // right margin and the zoom controls a 50 px left margin.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 50, 0);

        View zoomControls = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5"));
        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
        rlp2.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);

        rlp2.setMargins(50, 0, 0, 0);
        // Each time the camera stops moving, the centre becomes latitudeText and longitudeText,
        // and its first reverse-geocoded address fills addressView. Any geocoding exception is
        // printed and the address text is left unchanged.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = map.getCameraPosition().target;
                double latitudeMap = latLng.latitude;
                double longitudeMap = latLng.longitude;
                latitudeText = String.valueOf(latitudeMap);
                longitudeText = String.valueOf(longitudeMap);
                try {
                    Geocoder geocoder = new Geocoder(RequestQuote.this, Locale.ENGLISH);
                    List<Address> addresses = geocoder.getFromLocation(latitudeMap, longitudeMap, 1);

                    // With a null or empty result the coordinates above are already updated, but
                    // addressView keeps its previous text.
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        String areaName = addresses.get(0).getSubLocality();
                        StringBuilder sb = new StringBuilder("");
                        // The loop bound is inclusive, and each line is followed by "\n"; two
                        // lines "A" and "B" give "A\nB\n". An address with no lines reports -1, so
                        // the loop is skipped and an empty string is set.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append("\n");
                        }
                        String addressLine1 = sb.toString();
                        addressView.setText(addressLine1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles the quantity and schedule radios by id. It sets quantityType, orderType, dailyOption
     * and otherDays and shows or hides the matching input rows. The hint and separator views are
     * looked up again on every call.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        TextView hintRange = (TextView) findViewById(R.id.hint_qty_range);
        View vi = (View) findViewById(R.id.qty_separtator);
        switch (view.getId()) {
            case R.id.fixed_qty_radio_btn:
                if (checked) {
                    fixedQty.setVisibility(View.VISIBLE);
                    // Fixed quantity hides the whole range row, so only the first box is read by
                    // getValue.
                    rangeQtyLayout.setVisibility(View.GONE);
                    rangeQty.setVisibility(View.GONE);
                    vi.setVisibility(View.GONE);
                    hintRange.setVisibility(View.GONE);
                    quantityType = "fixed";
                }

                break;
            case R.id.variable_qty_radion_btn:
                // Variable quantity shows the range row, its box, separator and hint.
                if (checked) {
                    quantityType = "variable";
                    rangeQtyLayout.setVisibility(View.VISIBLE);
                    fixedQty.setVisibility(View.VISIBLE);
                    rangeQty.setVisibility(View.VISIBLE);
                    vi.setVisibility(View.VISIBLE);
                    hintRange.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.daily_delivery_radio_btn:
                if (checked) {
                    slotLayout.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.GONE);
                    dailyOption = "yes";
                    // Daily delivery hides the day picker and sends all seven days.
                    orderType = "schedule";

                    otherDays = "Mon,Tue,Wed,Thu,Fri,Sat,Sun";
                }


                break;
            case R.id.day_delivery_radio_btn:
                if (checked) {
                    slotLayout.setVisibility(View.VISIBLE);
                    dailyOption = "no";
                    orderType = "schedule";
                    // Per-day delivery shows the day picker. The stored days read here are read
                    // again in getValue at submit time.
                    otherDays = PreferencesManager.getInstance(RequestQuote.this).getDELIVERY_DAYS();
                    dayLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.manual_radio_btn:
                if (checked) {
                    slotLayout.setVisibility(View.GONE);
                    // Manual orders hide the slot and day rows and mark both day fields "na".
                    // timeSlot keeps any slot picked earlier, because nothing here clears it.
                    orderType = "manual";
                    dailyOption = "na";
                    otherDays = "na";
                    dayLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Calls refreshLocation only when the current client is already connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (apiClient.isConnected()) {
            refreshLocation();
            Log.d("Location ", "Updated location resume");
        }
    }

    /**
     * Connects and disconnects whichever client apiClient currently holds: the one from
     * setupLocation, or the auto-managed one once onMapReady has replaced it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("Start", "onStart fired ..............");
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
        Log.d("Stop", "isConnected ...............: " + apiClient.isConnected());
    }

    /**
     * Hides the loader for any reply, then branches on the service type given to the WebService
     * constructor.
     */
    @Override
    public void onTaskCompleted(JSONObject response, String result, String serviceType) throws Exception {
        hideLoader();
        if (serviceType.equalsIgnoreCase("Water_Type")) {
            // The map is keyed by array index 0 to n-1, so get(t) in the loops below returns
            // entries in server order.
            final HashMap<Integer, WaterTypeSetterClass> waterTypes = new HashMap<>();
            List<String> waterTypeList = new ArrayList<String>();
            if (response.optString("status").equalsIgnoreCase("Success")) {
                try {
                    // If "corpwater" is missing, the loop's length() call throws. The catch below
                    // then leaves the spinner without an adapter, and validate rejects its null
                    // selection.
                    JSONArray datArray = response.optJSONArray("corpwater");
                    for (int i = 0; i < datArray.length(); i++) {
                        JSONObject corporate = datArray.optJSONObject(i);
                        WaterTypeSetterClass setterClass = new WaterTypeSetterClass();
                        setterClass.setWaterType(corporate.optString("waterTypeName"));
                        setterClass.setBrandType(corporate.optString("brandType"));
                        waterTypes.put(i, setterClass);
                    }
                    List<String> waterSpinnerList = new ArrayList<String>();
                    List<String> brandSpinnerList = new ArrayList<String>();
                    for (int t = 0; t < waterTypes.size(); t++) {
                        waterSpinnerList.add(waterTypes.get(t).getWaterType());
                    }
                    CorporateWaterAdapter dataAdapter = new CorporateWaterAdapter(RequestQuote.this,
                            R.layout.my_spinner_item, waterSpinnerList);
                    dataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                    // "Select" is appended as the prompt that validate rejects.
                    dataAdapter.add("Select");
                    waterTypeSpinner.setAdapter(dataAdapter);
                    waterTypeSpinner.setSelection(dataAdapter.getCount());
                    waterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Also runs for the "Select" prompt. waterType then becomes "Select"
                            // and brandType keeps its old value unless a type has that name, but
                            // validate blocks submitting with it.
                            waterType = parent.getSelectedItem().toString().trim();
                            selectBrand(waterType);

                        }

                        // Takes the brand of the first type whose name matches case-insensitively,
                        // so the first of two identically named types wins.
                        private void selectBrand(String waterType) {
                            for (int j = 0; j < waterTypes.size(); j++) {
                                if (waterType.toString().trim().equalsIgnoreCase(waterTypes.get(j).getWaterType())) {
                                    brandType = waterTypes.get(j).getBrandType();
                                    break;
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapter) {

                        }
                    });
                } catch (Exception e) {
                }
            }
        }
        // "Success" shows a toast, opens the subscription list and closes this screen. "Failure"
        // shows the server's message in a Snackbar, and any other or missing status shows a
        // generic "failed" toast.
        if (serviceType.equalsIgnoreCase("CreateRequestQuote")) {
            if (response.optString("status").equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), "Your request quote has been placed,Soon we will contact you.", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(RequestQuote.this, MySubscriptionList.class);
                startActivity(i);
                finish();

            } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar.make(findViewById(android.R.id.content), response.optString("message"),
                        Snackbar.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets the view GONE right after starting a 500 ms slide down by its height; fillAfter false
     * drops the moved position when the animation ends.
     */
    public void slideDown(View v) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, v.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(false);
        v.startAnimation(animate);
        v.setVisibility(View.GONE);
    }

    /**
     * Makes the view visible first so the slide from its height up to zero over 500 ms is drawn.
     * If the view has never been laid out, its height is 0 and nothing visibly moves.
     */
    public void slideUp(View v) {
        v.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, v.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        v.startAnimation(animate);
    }

    /**
     * mapView is captured here so onMapReady can search its children for the built-in controls;
     * getMapAsync calls onMapReady later.
     */
    private void setupMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);
    }

    /**
     * On failure it shows the Play services error dialog with request code 0 and a Snackbar, then
     * returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            Snackbar.make(findViewById(android.R.id.content), "Google play Service is not available", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends every choice as one parameter map. Each value is the field as left by the listeners,
     * the radios and getValue; a field never set, such as brandType with no matching type, is put
     * in as null.
     */
    private void submitQuote() {
        params = new HashMap<>();
        params.put("companyName", PreferencesManager.getInstance(RequestQuote.this).getCUST_NAME());
        params.put("contactNumber", PreferencesManager.getInstance(RequestQuote.this).getMOBILE_NUMBER());
        params.put("companyId", PreferencesManager.getInstance(RequestQuote.this).getCUSTOMERID());
        params.put("waterType", waterType);
        params.put("brandType", brandType);
        params.put("quantity", quantityType);
        params.put("quantityValue", quantityValue);
        params.put("daily", dailyOption);
        params.put("otherDays", otherDays);
        params.put("timeSlot", timeSlot);
        params.put("deliveryPoint", deliveryPoint);
        params.put("elevator", elevator);
        // If the camera never settled, latitudeText is null and String.valueOf turns it into the
        // text "null".
        params.put("lattitude", String.valueOf(latitudeText));
        params.put("longitude", String.valueOf(longitudeText));
        params.put("deliveryAddress", deliveryAddress);
        params.put("corporateOrdertype", orderType);

        Log.d("placing_order", "=>" + params);
        WebService webService = new WebService(RequestQuote.this, params, "CreateRequestQuote");
        // The reply returns through onTaskCompleted with the service type "CreateRequestQuote".
        webService.execute(new String[]{AppConstants.BASE_URL + AppConstants.CREATE_REQUEST_QUOTE});
    }

    /**
     * Sends no parameters. The reply returns through onTaskCompleted as "Water_Type" and fills the
     * water-type spinner.
     */
    private void fetchWaterTypes() {
        WebService webService = new WebService(RequestQuote.this, null, "Water_Type");
        webService.execute(new String[]{AppConstants.BASE_URL + AppConstants.CORPORATE_WATER_TYPE});
    }

    /**
     * Creates one DayModel per weekDays entry, Mon to Sun, keeps the list in dayModels and returns
     * it for the days adapter.
     */
    private List<DayModel> buildDayList() {
        dayModels = new ArrayList<>();
        for (int t = 0; t < 7; t++) {
            DayModel dayModel = new DayModel(weekDays[t]);
            dayModels.add(dayModel);
        }
        return dayModels;
    }

    private void refreshLocation() {
    }
}
