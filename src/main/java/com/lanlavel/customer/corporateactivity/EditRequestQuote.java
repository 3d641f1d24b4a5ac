/*
 * Loads one existing corporate water subscription from the server by its id, fills an edit form
 * with it, lets the user change it, and posts the edited values back. onCreate binds the views,
 * reads the device position, starts the map, builds the spinner and day adapters and requests the
 * subscription, then wires the listeners. Every server reply comes back through onTaskCompleted,
 * which picks a branch by filter string: the subscription data fills the form and then requests
 * the water-type list, the water-type list fills its spinner, and the edit reply leaves the
 * screen. The string fields hold the current form values. They are written by that reply, by the
 * radio and spinner callbacks, by the map's camera-idle listener and by getValue, and submitEdit
 * sends them as they stand.
 */
package com.lanlavel.customer.corporateactivity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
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
import android.widget.ArrayAdapter;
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
import com.lanlavel.customer.adapter.DaysAdapter;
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
 * Receives web replies, clicks, radio checks, Google API client connection events and the
 * map-ready callback on the activity itself, so all of them share the same form fields.
 */
public class EditRequestQuote extends AppCompatActivity implements OnTaskCompleted ,View.OnClickListener ,CompoundButton.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback,GoogleApiClient.OnConnectionFailedListener {
    /**
     * Seven three-letter day names in this order build the day picker models, and loaded otherDays
     * strings are matched against them by substring.
     */
    private String[] weekDays={"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
    private String latitude;
    private String longitude;
    private List<DayModel> dayModels = new ArrayList<>();
    /**
     * The fields given "" as a start value can be compared with equalsIgnoreCase in validate and
     * getValue before the server reply arrives. waterType, brandType, otherDays, timeSlot and
     * deliveryAddress stay null until a callback, getValue or the reply sets them, and submitEdit
     * puts them in the request as they are.
     */
    private String waterType,brandType,quantityType="",dailyType="",otherDays,timeSlot,elevator="",deliveryAddress,deliveryPoint="",quantityValue="";
    /**
     * Water type of the loaded subscription. It is kept until the water-type list arrives so the
     * spinner can be preselected to it.
     */
    private String initialWaterType;
    private RecyclerView daysRecyclerView;
    private ImageView backButton;
    private TextView toolbarText, addressView, singleTooltipView, multiTooltipView;
    List<String> timeSlotOptions;
    List<String> yesNoOptions;
    Spinner waterTypeSpinner,liftSpinner,timeSlotSpinner;
    LinearLayout dayLayout,rangeQtyLayout,mainLayout;
    RadioButton fixedQtyRadio,variableQtyRadio,singlePointRadio,multiPointRadio,dailyDeliveryRadio,dayDeliveryRadio;
    RadioGroup deliverTypeGroup,orderTypeGroup;
    EditText fixedQtyEdit,rangeQtyEdit;
    ScrollView scrollView;
    FrameLayout mapLayout;
    HashMap<String,String> requestParams;
    Button editQuoteButton,getAddressButton;
    ImageView singleHelpIcon,multiHelpIcon;
    private GoogleApiClient apiClient;
    /**
     * Request code passed to startResolutionForResult in settingsrequest and matched again in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Read once from GPSTracker in initLocation and used only to centre the map in onMapReady. The
     * latitude and longitude strings that are submitted are a separate pair of fields.
     */
    private double currentLatitude;
    private double currentLongitude;
    private View mapView;
    private String orderType;
    private TextView qtyRangeHint;
    private View qtySeparator;
    private SupportMapFragment mapFragment;
    /**
     * Parsed from the intent extra in onCreate and sent back as "id" both when loading and when
     * submitting the edit.
     */
    private int requestId;
    private AVLoadingIndicatorView loadingIndicatorView;
    private GoogleMap map;

    /**
     * Only the location-settings request code is handled. RESULT_OK goes to onLocationSettingsOk,
     * whose body is empty. RESULT_CANCELED calls settingsrequest again, so the settings dialog is
     * shown again each time the user declines it. Any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        onLocationSettingsOk();
                        break;
                    case RESULT_CANCELED:
                        settingsrequest();// keep asking
                        break;
                }
                break;
        }
    }


    /**
     * Keeps the single-point and multi-point radios exclusive by unchecking the other one when one
     * becomes checked. The uncheck fires this method again with isChecked false, which is ignored,
     * so deliveryPoint always holds the label of the last radio checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            if (buttonView.getId()==R.id.single_pnt_radio_btn){
                multiPointRadio.setChecked(false);
                deliveryPoint="single point";
            }
            if (buttonView.getId()==R.id.multi_pnt_radio_btn){
                singlePointRadio.setChecked(false);
                deliveryPoint="multi point";
            }

        }

    }

    private void onLocationSettingsOk() {
    }

    /**
     * One listener serves both tooltip icons and the submit button. The tooltips anchor to
     * separate text views rather than to the icons that were tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.help_tooltip_single:
                new SimpleTooltip.Builder(this)
                        .anchorView(singleTooltipView)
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
            case R.id.help_tooltip_multi:
                new SimpleTooltip.Builder(this)
                        .anchorView(multiTooltipView)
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
            case R.id.edit_quote_btn:
                // getValue must run before validate, because validate reads quantityValue, which
                // getValue computes from the edit boxes.
                getValue();
                if (validate()){
                    submitEdit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_request_quote);
        loadingIndicatorView= (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();
        // Expects the extra "requestId" as a String of digits. A missing extra or a non-numeric
        // value throws here and the screen never opens.
        requestId=Integer.parseInt(getIntent().getExtras().getString("requestId"));
        Log.d("EditrequestId","-->"+requestId);
        // Order matters here. init binds the views that everything else uses, and setupAdapters
        // fills dayModels and timeSlotOptions, which the subscription reply later reads to
        // preselect values.
        init();
        initLocation();
        setupAdapters();
         loadRequestQuote(String.valueOf(requestId));
        initListener();
    }

    /**
     * Only looks up views and sets the toolbar title. All listeners are attached later in
     * initListener.
     */
    private void init() {
        backButton= (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        toolbarText= (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("Edit Subscription");
        toolbarText.setVisibility(View.VISIBLE);
        daysRecyclerView= (RecyclerView) findViewById(R.id.days_recycler_view);
        singleHelpIcon= (ImageView) findViewById(R.id.help_tooltip_single);
        multiHelpIcon= (ImageView) findViewById(R.id.help_tooltip_multi);
        addressView= (TextView) findViewById(R.id.corporate_address);
        dayLayout= (LinearLayout) findViewById(R.id.day_layout);
        waterTypeSpinner= (Spinner) findViewById(R.id.corporate_water_type);
        liftSpinner= (Spinner) findViewById(R.id.lift_availability);
        qtyRangeHint= (TextView) findViewById(R.id.hint_qty_range);
        qtySeparator = (View) findViewById(R.id.qty_separtator);
        scrollView= (ScrollView) findViewById(R.id.scroll_view);
        timeSlotSpinner= (Spinner) findViewById(R.id.corporate_time_slot);
        fixedQtyRadio= (RadioButton) findViewById(R.id.fixed_qty_radio_btn);
        variableQtyRadio= (RadioButton) findViewById(R.id.variable_qty_radion_btn);
        multiPointRadio= (RadioButton) findViewById(R.id.multi_pnt_radio_btn);
        singlePointRadio= (RadioButton) findViewById(R.id.single_pnt_radio_btn);
        dailyDeliveryRadio= (RadioButton) findViewById(R.id.daily_delivery_radio_btn);
        dayDeliveryRadio= (RadioButton) findViewById(R.id.day_delivery_radio_btn);
        singleTooltipView= (TextView) findViewById(R.id.tooltip_view_single);
        multiTooltipView= (TextView) findViewById(R.id.tooltip_view_multi);
        fixedQtyEdit= (EditText) findViewById(R.id.fixed_qty);
        rangeQtyEdit= (EditText) findViewById(R.id.range_qty);
        mapLayout = (FrameLayout) findViewById(R.id.map_layout);
        mainLayout= (LinearLayout) findViewById(R.id.main_layout);
        editQuoteButton= (Button) findViewById(R.id.edit_quote_btn);
        getAddressButton= (Button) findViewById(R.id.getCompany_Address);
        rangeQtyLayout= (LinearLayout) findViewById(R.id.range_qty_layout);
        deliverTypeGroup= (RadioGroup) findViewById(R.id.deliver_type_radio_group);
        orderTypeGroup= (RadioGroup) findViewById(R.id.order_type_radio_group);
    }

    /**
     * Tooltip icons and the submit button go to onClick, and the two delivery-point radios go to
     * onCheckedChanged. The address, map-done and back buttons get their own inline listeners.
     */
    private void initListener() {
        editQuoteButton.setOnClickListener(this);
        singleHelpIcon.setOnClickListener(this);
        multiHelpIcon.setOnClickListener(this);
        singlePointRadio.setOnCheckedChangeListener(this);
        multiPointRadio.setOnCheckedChangeListener(this);

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address shrinks the scroll view to full display width and 300 px
                // high so the map layout can slide up into the freed space. Moving the map then
                // rewrites the address through the camera-idle listener.
                scrollView.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), 300));
                slideUp(mapLayout);
            }
        });
        getAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the scroll view to the full display size and slides the map away. The
                // address text is not set here, because the camera-idle listener has already
                // written it while the map was open.
                scrollView.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()));
                slideDown(mapLayout);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens CorporateDashboard as a new activity and finishes this one instead of
                // returning to whatever screen started it.
                Intent intent=new Intent(EditRequestQuote.this,CorporateDashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void hideLoading() {
        loadingIndicatorView.hide();
    }


    /**
     * Asks the Settings API whether the device settings can serve a high-accuracy request (30 s
     * interval, 5 s fastest). setAlwaysShow(true) makes the system dialog show even when it could
     * otherwise be skipped. Only RESOLUTION_REQUIRED is acted on, and every other status code
     * leaves the settings as they are. It uses whatever apiClient is in the field at call time.
     */
    private void settingsrequest() {
        LocationRequest locationRequest = LocationRequest.create(); // Initialize Location Request
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // Set the Accuracy
        locationRequest.setInterval(30000); // Set Interval time
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest); // get current location Settings
        builder.setAlwaysShow(true); // Add to Check Location Settings
        // Show pop-up
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(apiClient,
                        builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus(); // get Status
                final LocationSettingsStates state = locationSettingsResult
                        .getLocationSettingsStates(); // Get location settings state
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // The dialog's answer returns through onActivityResult with
                            // REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(EditRequestQuote.this, REQUEST_CHECK_SETTINGS); // Show GPS settings dialog chooser
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });

    }


    private void startAnim(){
        loadingIndicatorView.show();
    }


    /**
     * Checks run in a fixed order, and the first failure shows a snackbar and returns false. When
     * day-wise delivery is chosen, the method returns as soon as delivery days exist, so the
     * delivery-point, elevator and address checks run only for daily or manual orders.
     */
    private boolean validate() {
        // The null case covers the water-type list not having loaded yet, when the spinner has no
        // adapter items.
        if (waterTypeSpinner.getSelectedItem()==null||waterTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")){
            Snackbar.make(findViewById(android.R.id.content),"Please choose the water type",Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (quantityType.equalsIgnoreCase("")){
            Snackbar.make(findViewById(android.R.id.content),"Please check the quantity",Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Catches a fixed quantity with an empty box and a variable quantity with both boxes
        // empty, since getValue turns "-" into "". A variable entry of "10" and "" becomes "10-"
        // and passes.
        if (!quantityType.equalsIgnoreCase("")&&quantityValue.equalsIgnoreCase("")){
            Snackbar.make(findViewById(android.R.id.content),"Please define the order quantity",Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (orderTypeGroup.getCheckedRadioButtonId()==-1){
            Snackbar.make(findViewById(android.R.id.content),"Please check the quantity",Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (deliverTypeGroup.getCheckedRadioButtonId()==-1){
            Snackbar.make(findViewById(android.R.id.content),"Please check the delivery type",Snackbar.LENGTH_LONG).show();
            return false;
        }
        if(timeSlotSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Available slots")){
            Snackbar.make(findViewById(android.R.id.content),"Please choose the delivery slots",Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (dayDeliveryRadio.isChecked()){

            // Delivery days are read from PreferencesManager, which the subscription reply seeds
            // with the loaded otherDays.
            if (PreferencesManager.getInstance(this).getDELIVERY_DAYS().equalsIgnoreCase("")){
                Snackbar.make(findViewById(android.R.id.content),"Please choose the delivery days",Snackbar.LENGTH_LONG).show();
                return false;
            }
            else {
                return true;
            }
        }else {
            if (deliveryPoint.equalsIgnoreCase("")){
                Snackbar.make(findViewById(android.R.id.content),"Please define the delivery points",Snackbar.LENGTH_LONG).show();
                return false;
            }
            if (liftSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Select")){
                Snackbar.make(findViewById(android.R.id.content),"Please confirm the elevator availability",Snackbar.LENGTH_LONG).show();
                return false;
            }
            // Length of the address text, which the server reply or the camera-idle geocoder
            // fills.
            if (addressView.length()==0){
                Snackbar.make(findViewById(android.R.id.content),"Please define the delivery address",Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Copies the text inputs into the fields that submitEdit sends. A fixed quantity of "20" gives
     * "20", and a variable range of "10" and "30" gives "10-30".
     */
    private void getValue() {

        deliveryAddress=addressView.getText().toString().trim();
        if (!quantityType.equalsIgnoreCase("")){
            if (quantityType.equalsIgnoreCase("fixed")){
                quantityValue=fixedQtyEdit.getText().toString().trim();
            }
            if (quantityType.equalsIgnoreCase("variable")){
                quantityValue=fixedQtyEdit.getText().toString().trim()+"-"+rangeQtyEdit.getText().toString().trim();
                // Both boxes empty would give just the separator, so it is cleared and validate
                // then asks for a quantity.
                if (quantityValue.equals("-")) quantityValue="";
            }
        }

        // Re-derives otherDays on every submit. "yes" gives all seven days, and "no" rereads the
        // saved delivery days so changes made in the day picker after the radio click are
        // included. "na" and any other value leave otherDays as onRadioButtonClicked or the server
        // reply set it.
        if (!dailyType.equalsIgnoreCase("")){
            if (dailyType.equalsIgnoreCase("yes")){
                otherDays="Mon,Tue,Wed,Thu,Fri,Sat,Sun";
            }
            if (dailyType.equalsIgnoreCase("no")){
                otherDays=PreferencesManager.getInstance(this).getDELIVERY_DAYS();
            }
        }
    }

    private void setupAdapters() {
        // The adapter receives the dayModels field list itself, so the subscription reply can mark
        // days selected on that same list and then call notifyDataSetChanged.
        DaysAdapter daysAdapter = new DaysAdapter(EditRequestQuote.this, createDayModels());
        daysRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        daysRecyclerView.setAdapter(daysAdapter);

        timeSlotOptions = new ArrayList<String>();
        // The labels carry a trailing space. timeSlot keeps the trimmed text, and the preselect
        // loop in onTaskCompleted trims before comparing.
        timeSlotOptions.add("9AM to 1PM ");
        timeSlotOptions.add("1PM to 5PM ");
        timeSlotOptions.add("5PM to 9PM ");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.my_spinner_item, timeSlotOptions);
        dataAdapter1.setDropDownViewResource(R.layout.simple_dropdown_item);
        timeSlotSpinner.setAdapter(dataAdapter1);
        timeSlotSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // All three branches store the same thing, so timeSlot is the trimmed label at
                // positions 0 to 2.
                if (i == 0) {
                    timeSlot = adapterView.getSelectedItem().toString().trim();
                }
                if (i == 1) {
                    timeSlot = adapterView.getSelectedItem().toString().trim();
                }
                if (i == 2) {
                    timeSlot = adapterView.getSelectedItem().toString().trim();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        yesNoOptions = new ArrayList<String>();
        // The elevator value sent to the server is the chosen label, "Yes" or "No".
        yesNoOptions.add("Yes");
        yesNoOptions.add("No");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner_item, yesNoOptions); //selected item will look like a spinner set from XML
        dataAdapter2.setDropDownViewResource(R.layout.simple_dropdown_item);
        liftSpinner.setAdapter(dataAdapter2);
        liftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    elevator = adapterView.getSelectedItem().toString().trim();
                }
                if (i == 1) {
                    elevator = adapterView.getSelectedItem().toString().trim();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles the order-type and quantity radios by view id, updating dependent fields and showing
     * or hiding inputs. A programmatic setChecked, as in onTaskCompleted, does not pass through
     * here, so that code sets the quantity views' visibility itself.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.daily_delivery_radio_btn:
                if (checked){
                    dayLayout.setVisibility(View.GONE);
                    dailyType="yes";
                    // Daily and day-wise delivery are both "schedule" orders and differ only in
                    // dailyType and otherDays.
                    orderType="schedule";
                    otherDays="Mon,Tue,Wed,Thu,Fri,Sat,Sun";
                }


                break;
            case R.id.day_delivery_radio_btn:
                if (checked){
                   dayLayout.setVisibility(View.VISIBLE);
                    dailyType="no";
                    orderType="schedule";
                    // Reads the days saved so far. getValue rereads them at submit, so later day
                    // toggles still reach the request.
                    otherDays=PreferencesManager.getInstance(this).getDELIVERY_DAYS();
                }
                break;

            case R.id.manual_radio_btn:
                if (checked){
                    orderType="manual";
                    // Manual orders send "na" for both the daily flag and the days, and the loaded
                    // "na" value selects the manual radio again in onTaskCompleted.
                    dailyType="na";
                    otherDays="na";
                    dayLayout.setVisibility(View.GONE);

                }

                break;

            case R.id.fixed_qty_radio_btn:
                if (checked) {
                    // Fixed quantity reuses the first box alone, and variable quantity adds the
                    // range box after it. getValue joins the two with "-".
                    fixedQtyEdit.setVisibility(View.VISIBLE);
                   rangeQtyLayout.setVisibility(View.GONE);
                    rangeQtyEdit.setVisibility(View.GONE);
                    qtySeparator.setVisibility(View.GONE);
                    qtyRangeHint.setVisibility(View.GONE);
                    quantityType="fixed";
                }
                    break;
            case R.id.variable_qty_radion_btn:
                if (checked) {
                    quantityType="variable";
                    rangeQtyLayout.setVisibility(View.VISIBLE);
                    fixedQtyEdit.setVisibility(View.VISIBLE);
                    rangeQtyEdit.setVisibility(View.VISIBLE);
                    qtySeparator.setVisibility(View.VISIBLE);
                    qtyRangeHint.setVisibility(View.VISIBLE);
                }
                    break;
        }
    }


    @Override
    public void onStart() {
        // apiClient is created in initLocation during onCreate, so it exists by the time onStart
        // runs.
        super.onStart();
        Log.d("Start", "onStart fired ..............");
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The log is written after disconnect, so it reports the state that disconnect left.
        apiClient.disconnect();
        Log.d("Stop", "isConnected ...............: " + apiClient.isConnected());
    }



    /**
     * Shows the Play Services error dialog and a snackbar when the services are unavailable.
     * initLocation then calls finish, but it still builds the client in the same call.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            Snackbar.make(findViewById(android.R.id.content),"Google play Service is not available",Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    @Override
    public void onTaskCompleted(JSONObject jsonObject, String data,String filter) throws Exception {

        // Each branch hides the loader first, so the spinner started in onCreate disappears on the
        // first reply of any kind.
        if(filter.equalsIgnoreCase("RequestQuoteData")){
            hideLoading();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                try {
                    // optString yields "" for a missing key, so absent values become empty strings
                    // rather than null. A missing "corpSubs" object throws into the catch below,
                    // and the radio matching after it then runs on the fields' earlier values.
                    JSONObject subObject=jsonObject.getJSONObject("corpSubs");
                    initialWaterType=subObject.optString("waterType");

                    addressView.setText(subObject.optString("deliveryAddress"));
                    timeSlot=subObject.optString("timeSlot");
                    elevator=subObject.optString("elevator");
                    deliveryPoint=subObject.optString("deliveryPoint");
                    dailyType=subObject.optString("daily");
                    quantityType=subObject.optString("quantity");
                    quantityValue=subObject.optString("quantityValue");
                    otherDays=subObject.optString("otherDays");
                    // The key spelling is kept exactly, and submitEdit sends the coordinate back
                    // under the same key.
                    latitude=subObject.optString("lattitude");
                    longitude=subObject.optString("longitude");
                    orderType=subObject.optString("corporateOrdertype");
                    // The water-type list is requested only once initialWaterType is known, so its
                    // reply can preselect the loaded type.
                    loadWaterTypes();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                if(quantityType.equalsIgnoreCase("fixed")){
                    fixedQtyRadio.setChecked(true);
                    fixedQtyEdit.setVisibility(View.VISIBLE);
                    fixedQtyEdit.setText(quantityValue);
                }
                if(quantityType.equalsIgnoreCase("variable")){
                    variableQtyRadio.setChecked(true);
                    fixedQtyEdit.setVisibility(View.VISIBLE);
                    rangeQtyEdit.setVisibility(View.VISIBLE);
                    qtySeparator.setVisibility(View.VISIBLE);
                    qtyRangeHint.setVisibility(View.VISIBLE);
                    // "10-30" fills the boxes with "10" and "30". A value without a dash such as
                    // "10" fills the first box and leaves the second empty.
                    String[] values=quantityValue.split("-");
                    fixedQtyEdit.setText(values.length>0?values[0]:"");
                    rangeQtyEdit.setText(values.length>1?values[1]:"");
                }

                if(deliveryPoint.equalsIgnoreCase("single point")){
                    singlePointRadio.setChecked(true);
                }
                if(deliveryPoint.equalsIgnoreCase("multi point")){
                    multiPointRadio.setChecked(true);
                }
                if(dailyType.equalsIgnoreCase("yes")){
                    dailyDeliveryRadio.setChecked(true);
                }
                if(dailyType.equalsIgnoreCase("no")){
                    dayDeliveryRadio.setChecked(true);
                    dayLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dayModels.size(); i++) {
                        // Substring match against the comma list. With otherDays "Mon,Wed" only
                        // the Mon and Wed models are marked selected.
                        if (otherDays.contains(dayModels.get(i).getDay())) {
                            dayModels.get(i).setSelected(true);
                        }
                    }
                    // Seeds the saved days so validate and getValue see the loaded days even if
                    // the user never opens the day picker.
                    PreferencesManager.getInstance(this).setDELIVERY_DAYS(otherDays);
                    daysRecyclerView.getAdapter().notifyDataSetChanged();
                }
                if(dailyType.equalsIgnoreCase("na")){
                    ((RadioButton) findViewById(R.id.manual_radio_btn)).setChecked(true);
                }
                // A server slot that matches no trimmed label leaves the spinner at its first
                // option, and timeSlot keeps the server text until a selection callback overwrites
                // it.
                for (int i=0;i<timeSlotOptions.size();i++){
                    if (timeSlotOptions.get(i).trim().equalsIgnoreCase(timeSlot)){
                        timeSlotSpinner.setSelection(i);
                    }
                }
                for (int i=0;i<yesNoOptions.size();i++){
                    if (yesNoOptions.get(i).equalsIgnoreCase(elevator)){
                        liftSpinner.setSelection(i);
                    }
                }
            }
            else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
            }
        }

        if (filter.equalsIgnoreCase("Water_Type")) {
            hideLoading();
            // Keys are the array positions 0 to n-1, which lets the loops below index the map by
            // position up to size().
            HashMap<Integer, WaterTypeSetterClass> waterTypeMap = new HashMap<>();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                try {
                    // A missing "corpwater" array gives null, so length() throws into the empty
                    // catch below, the spinner stays empty and validate rejects the form.
                    JSONArray jsonArray = jsonObject.optJSONArray("corpwater");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        WaterTypeSetterClass waterTypeSetterClass = new WaterTypeSetterClass();
                        waterTypeSetterClass.setWaterType(object.optString("waterTypeName"));
                        waterTypeSetterClass.setBrandType(object.optString("brandType"));
                        waterTypeMap.put(i, waterTypeSetterClass);
                    }

                    List<String> categories = new ArrayList<String>();
                    for (int i = 0; i < waterTypeMap.size(); i++) {
                        categories.add(waterTypeMap.get(i).getWaterType());
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.my_spinner_item, categories);
                    dataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                    waterTypeSpinner.setAdapter(dataAdapter);
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).equalsIgnoreCase(initialWaterType)) {
                            waterTypeSpinner.setSelection(i);
                        }
                    }
                    waterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Linear search for the first water type whose name matches the selection,
                        // ignoring case, and copies its brand. With no match, brandType keeps its
                        // previous value.
                        private void updateBrand(String charSequence){
                            for (int i = 0; i < waterTypeMap.size(); i++) {
                                if (charSequence.toString().trim().equalsIgnoreCase(waterTypeMap.get(i).getWaterType())) {
                                    brandType=waterTypeMap.get(i).getBrandType();
                                    break;
                                }
                            }
                        }
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // waterType and brandType are set only here, so what submitEdit sends
                            // depends on this selection callback having run.
                            waterType = parent.getSelectedItem().toString().trim();
                            updateBrand(waterType);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });
                } catch (Exception e) {

                }
            }
        }

        // On success the user is moved to MySubscriptionList and this screen finishes. A "Failure"
        // status shows the server's message, and any other status shows a generic toast.
        if(filter.equalsIgnoreCase("EditRequestQuote")){
            hideLoading();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), "Your updated request has been placed,Soon we will contact you.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MySubscriptionList.class));
                finish();
            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")){
                Snackbar.make(findViewById(android.R.id.content),jsonObject.optString("message"),Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
            }
        }

    }


    // slide the view from below itself to the current position
    public void slideUp(View view){
        // Made visible before the animation starts so the slide can be seen. It starts one
        // own-height below and ends in place over 500 ms, and fillAfter keeps the end position.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // slide the view from its current position to below itself
    public void slideDown(View view){
        // Translates downward by its own height over 500 ms without keeping the end position, then
        // sets the view to GONE right after starting the animation.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Connection callbacks are registered on both clients but do nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * If neither location permission is granted, the method returns before moving the camera,
     * rebuilding the API client or adding the idle listener. In that case the address changes only
     * through the server reply.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setCompassEnabled(true);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // Centres on the GPSTracker position read in initLocation at zoom 16, then animates a zoom
        // to 16 over 2000 ms.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(currentLatitude, currentLongitude))      // Sets the center of the map to the current location
                .zoom(16)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // Replaces the apiClient field with an auto-managed client and starts the
        // location-settings check on it.
        buildGoogleApiClient();


        // Looks up two views by numeric id within the map view's hierarchy and moves the first to
        // the top edge with a 50 px right margin. The cast requires their layout params to be
        // RelativeLayout.LayoutParams.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 50, 0);

        // The second view found under another numeric id gets the same top alignment with a 50 px
        // left margin.
        View zoomControlButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)zoomControlButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
        layoutParams.setMargins(50, 0, 0, 0);

        // Once the user has opened the map, every time it stops moving its centre becomes the
        // delivery location; this replaces the coordinates loaded from the server, and the values
        // are sent as they stand on submit.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                // Camera moves while the map layout is hidden, including the initial centring,
                // leave the coordinates and address untouched.
                if (mapLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                //get latlng at the center by calling
                LatLng midLatLng = map.getCameraPosition().target;

                Double lati = midLatLng.latitude;
                Double longi = midLatLng.longitude;
                latitude = String.valueOf(lati);
                longitude = String.valueOf(longi);
                try {
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(EditRequestQuote.this, Locale.ENGLISH);
                    // Asks for one address at the map centre. latitude and longitude are already
                    // updated before this call, so a geocoder exception or empty result changes
                    // only nothing in the address text.
                    addresses = geocoder.getFromLocation(lati, longi, 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        String locality = addresses.get(0).getSubLocality();
                        StringBuilder strReturnedAddress = new StringBuilder("");
                        // Joins every address line with a newline after each one. The trailing
                        // newline is removed by trim in getValue before the address is submitted.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            strReturnedAddress.append(address.getAddressLine(i)).append("\n");
                        }

                        String adress = strReturnedAddress.toString();
                        addressView.setText(adress);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Builds a second client with auto-management under client id 0 and the Places geo data and
     * location APIs, connects it, and then immediately asks for location settings through it.
     */
    private void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, 0/* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
        settingsrequest();
    }


    /**
     * The GPS coordinates are read before the map fragment is requested so onMapReady has a
     * centre. The client built here has no auto-management and is connected both here and again in
     * onStart.
     */
    private void initLocation() {
        GPSTracker gpsTracker=new GPSTracker(this);
        gpsTracker.getLocation();
        currentLatitude=gpsTracker.getLatitude();
        currentLongitude=gpsTracker.getLongitude();
        initMapFragment();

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





    private void initMapFragment() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        // The fragment's root view is kept so onMapReady can search its child views. getMapAsync
        // delivers onMapReady later, on this activity.
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);
    }


    /**
     * The reply arrives in onTaskCompleted under the filter "RequestQuoteData".
     */
    private void loadRequestQuote(String requestId){
        HashMap<String,String> params=new HashMap<>();
        params.put("id",requestId);

        WebService ws = new WebService(this, params, "RequestQuoteData");
        ws.execute(AppConstants.BASE_URL + AppConstants.SUBSCRIPTION_DETAILS);
    }

    /**
     * Sends every form field plus the contact number and customer id saved in PreferencesManager,
     * with companyName always empty. String.valueOf on a null latitude or longitude yields the
     * text "null", which happens if neither the server nor the map supplied coordinates.
     */
    private void submitEdit(){
        requestParams=new HashMap<>();
        requestParams.put("companyName","");
        requestParams.put("contactNumber", PreferencesManager.getInstance(this).getMOBILE_NUMBER());
        requestParams.put("companyId", PreferencesManager.getInstance(this).getCUSTOMERID());
        requestParams.put("waterType",waterType);
        requestParams.put("brandType", brandType);
        requestParams.put("quantity", quantityType);
        requestParams.put("quantityValue", quantityValue);
        requestParams.put("daily", dailyType);
        requestParams.put("otherDays", otherDays);
        requestParams.put("timeSlot",timeSlot);
        requestParams.put("deliveryPoint",deliveryPoint);
        requestParams.put("elevator",elevator);
        requestParams.put("lattitude",String.valueOf(latitude));
        requestParams.put("longitude",String.valueOf(longitude));
        requestParams.put("deliveryAddress",deliveryAddress);
        requestParams.put("id", String.valueOf(requestId));
        requestParams.put("corporateOrdertype", orderType);


        // The reply arrives in onTaskCompleted under the filter "EditRequestQuote".
        WebService ws = new WebService(this, requestParams, "EditRequestQuote");
        ws.execute(AppConstants.BASE_URL + AppConstants.EDIT_REQUEST_QUOTE);
    }

    private void loadWaterTypes() {
        // Sent with no parameters. The reply arrives under the filter "Water_Type".
        WebService ws = new WebService(this, null, "Water_Type");
        ws.execute(AppConstants.BASE_URL + AppConstants.CORPORATE_WATER_TYPE);
    }

    /**
     * Appends seven models to the field list and returns that same list, so the adapter and
     * onTaskCompleted share it. A second call would add seven more entries.
     */
    private List<DayModel> createDayModels() {
        for (int i=0;i<7;i++) {
            dayModels.add(new DayModel(weekDays[i]));
        }
        return dayModels;
    }

}
