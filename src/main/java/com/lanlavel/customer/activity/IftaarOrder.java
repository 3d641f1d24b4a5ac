/*
 * Runs the screen where a customer confirms a water order for the location passed in the launching
 * intent, showing a fixed map of that point, counters for ordered and empty deposit cans, a
 * payment choice and a running total. onCreate reads prices and the order type from
 * PreferencesManager and the location and driver id from the intent extras, binds the views, then
 * starts the schedule-date and driver-detail requests. Pressing proceed copies the on-screen
 * values into fields, posts the order and starts a one-minute countdown; a successful reply starts
 * a thread that asks for the order status every three seconds. Every web reply arrives in
 * onTaskCompleted and is routed by its task name; an Assigned or AutoAssigned status stops the
 * countdown and polling and opens the tracking or timeline screen. Counts and prices live in the
 * text views and are parsed back from them on each change, so those views are the shared state
 * between the can buttons and the order request.
 */
package com.lanlavel.customer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.setter.DriverListSetter;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.myDbAdapter;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives web replies through OnTaskCompleted and the map through OnMapReadyCallback.
 */
public class IftaarOrder extends AppCompatActivity implements OnTaskCompleted, OnMapReadyCallback {

    /**
     * Holds the launching intent's extras; the OrderStatus branch adds keys to this same bundle
     * before passing it to the next screen.
     */
    Bundle intentExtras;
    private GoogleMap googleMap;
    SupportMapFragment mapFragment;
    View mapView;
    /**
     * Built when the activity object is created; the status handler replaces it with a fresh
     * adapter before clearing its rows.
     */
    myDbAdapter dbAdapter = new myDbAdapter(this);
    Button saveButton;
    Button menuButton;
    Button backButton;
    /**
     * Stays empty until cash on delivery is tapped or the first spinner entry is chosen, and is
     * sent in the order request as it stands.
     */
    private String paymentType = "";
    double latitude;
    double longitude;
    private Button proceedButton;
    private Button iftarMenuButton;
    /**
     * Set only once a create_order reply succeeds while online; before that it is null.
     */
    Thread pollThread;
    private TextView searchingDriverText;

    private TextView timerText;
    /**
     * Created in callCreateOrder; the failure branches and status handlers cancel it.
     */
    CountDownTimer timer;
    LinearLayout unitPriceLayout;
    String orderType;
    private String orderStatus;
    private TextView canCountText;
    private TextView depositCanText;
    private Handler mHandler = new Handler();
    private AVLoadingIndicatorView loadingIndicator;
    private AVLoadingIndicatorView submitLoadingIndicator;
    View headerView;
   private TextView titleText ;
    String customerAddress;
    private String driverCompany = "";
    private TextView driverCompanyText;
    private String salesId;
    private ImageButton addCanButton;
    private ImageButton removeCanButton;
    private RelativeLayout createOrderLayout;
    private TextView unitPriceText;
    /**
     * Upper limit for deposit cans; setMaxCans replaces it with the ordered can count each time
     * that count changes.
     */
    private int maxCans = 2;
    private TextView totalPriceText;
    LinearLayout totalPriceLayout;
    public HashMap<Integer, CustomerOrderSetterClass> myOrderClassHashMap = null;

   EditText buildingNameInput;
   EditText flatNoInput;


    String noNetworkMessage = "Please enable your network connetion.";
    CheckInternetConnection connectionChecker = new CheckInternetConnection();

   Spinner paymentSpinner;
   List<String> paymentOptions = null;
   private TextView cashOnDeliveryText;
   private String flatNumber;
   private TextView waterTypeText;
   private TextView orderTypeText;
   private String price;
   private Button cancelOrderButton;
   private ScrollView createOrderScroll;
   Spinner deliveryDateSpinner;
   Spinner slotSpinner;
   List<String> deliveryDates = null;
   List<String> dateSlotList = null;
   private String buildingName;
   /**
    * Scratch total used by addCanPrice, written back to the total view straight away.
    */
   public int totprice = 0;
   /**
    * Filled from the can count view by getvalues; null until proceed is first pressed.
    */
   String canCount = null;
   String depositCanCount = "";
   /**
    * Charge per empty deposit can, added or taken off the displayed total as deposit cans change.
    */
   private int emptyCanCharges = 0;
   private String driverName = "";
   private String driverId;
   private String driverMobileNumber = "";
   String unitPrice;
   String totalPrice;
   String waterType;
   private String instaCharges;
   /**
    * Number of deposit cans, kept between 0 and maxCans by AddCan and RemoveCan.
    */
   int depositCans = 0;
   /**
    * Ordered cans; starts at 1 and decreaseOrderCan only lowers it while it is above 1.
    */
   int orderCanCount = 1;

   /**
    * Rebuilt by each request method before use, so values from an earlier request never carry
    * over.
    */
   private HashMap<String, String> requestParams = null;

   LinearLayout deliveryTimeLayout;

   /**
    * Set by the delivery-date spinner; firstSlotSelected is true only after the first date is
    * chosen, and both are cleared when the second is.
    */
   private boolean firstSlotSelected,slotFlag;

   boolean walletSelected;
   private String deliveryTime = "";
   private String selectedDate = "";
   private String orderDateTime = "";
   /**
    * Built by getvalues as flat, building and stored address joined by commas, and sent as the
    * order address.
    */
   private String completeAddress;



    /**
     * Sets up the full-screen layout, loads prices and stored details, reads the intent, binds
     * views and starts the first requests.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_iftaar_order);

        PreferencesManager.getInstance(this).getCLIENT_ID();
        waterType = PreferencesManager.getInstance(this).getWATERTYPE();
        price = PreferencesManager.getInstance(this).getPRICE();
        PreferencesManager.getInstance(this).getCUSTOMERID();
        customerAddress = PreferencesManager.getInstance(this).getCUSTOMERADDRESS();
        orderType = PreferencesManager.getInstance(this).getORDERTYPE();
        PreferencesManager.getInstance(this).getBRAND_TYPE();
        instaCharges = PreferencesManager.getInstance(this).getINSTA_CHARGES();
        // Both values must parse as integers; a non-numeric price or insta charge throws here,
        // before any view is bound.
        Integer.parseInt(price);
        Integer.parseInt(instaCharges);
        emptyCanCharges = PreferencesManager.getInstance(this).getEmptyCanCharges();
        PreferencesManager.getInstance(this).getBuilding_Name();
        PreferencesManager.getInstance(this).getFlat_Number();
        // Scheduled orders are priced without the instant-delivery charge
        if (PreferencesManager.getInstance(this).getORDERTYPE().equalsIgnoreCase("Schedule")) {
            // For example a stored price of "50" with insta charges of "10" gives a scheduled
            // price of "40".
            price = String.valueOf(Integer.parseInt(price) - Integer.parseInt(instaCharges));
        }

        // If the extras are missing or lat or lng is not a number, the catch leaves latitude and
        // longitude at 0.0, and a failure on lat also skips reading driverId, leaving it null.
        try {
            this.intentExtras = new Bundle();
            this.intentExtras = this.getIntent().getExtras();
            this.latitude = Double.parseDouble(this.intentExtras.getString("lat"));
            this.longitude = Double.parseDouble(this.intentExtras.getString("lng"));
            this.driverId = this.intentExtras.getString("driverId");
            this.intentExtras.getString("fcmId");
            this.intentExtras.getString("secondLevelAddress");
            Log.d("get_bundle_data", "-->" + this.intentExtras);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init and toolbar must run first: the price display, listeners and map setup all use the
        // views they look up, and setupListeners uses the back button found in toolbar.
        this.init();
        this.toolbar();
        // Offline, neither request is sent, so the date spinner gets no entries and the driver
        // name, company and mobile keep their empty defaults.
        if (CheckInternetConnection.isConnected(this)) {
            this.fetchDeliveryDates();
            this.fetchDriverDetails(this.driverId);
        } else {
            // Network notice, styled with the app's yellow background and black text, used in the
            // same form wherever connectivity is checked.
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), this.noNetworkMessage, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(this.getResources().getColor(R.color.water_app_yellow));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }

        // The two requests above complete asynchronously, so the price display and listeners are
        // set up before any reply arrives.
        this.updatePriceDisplay();
        this.setupListeners();
        this.setupMapFragment();
    }

    /**
     * Asks before cancelling. YES, when online, shows the unavailable notice, sends the cancel
     * request and shows the "Cancelled Order" dialog straight away, without waiting for the server
     * reply; offline it only shows the network notice. NO brings the searching animation back.
     */
    private void showCancelConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Paani");
        builder.setMessage("Are you sure,You want to cancel your order");
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (CheckInternetConnection.isConnected(IftaarOrder.this)) {
                    IftaarOrder.this.showWaterUnavailable();
                    IftaarOrder.this.callCancelOrder(IftaarOrder.this.salesId, "Cancelled");
                } else {
                    Snackbar snackbar = Snackbar.make(IftaarOrder.this.findViewById(android.R.id.content), IftaarOrder.this.noNetworkMessage, Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(IftaarOrder.this.getResources().getColor(R.color.water_app_yellow));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    snackbar.show();
                    return;
                }

                // Reached only when online; the cancelled dialog appears right after the request
                // is sent, whatever the server later answers.
                final Dialog dialog = new Dialog(IftaarOrder.this);
                dialog.requestWindowFeature(1);
                LayoutInflater inflater = (LayoutInflater) IftaarOrder.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.unlock_dialog, (ViewGroup) null);
                TextView title = dialogLayout.findViewById(R.id.title);
                title.setText("Cancelled Order");
                title.setTextSize(15.0F);
                TextView dialogBody = dialogLayout.findViewById(R.id.dialogBody);
                dialogBody.setText("Your order has been cancelled");
                dialogBody.setTextSize(15.0F);
                dialogBody.setTextColor(IftaarOrder.this.getResources().getColor(R.color.water_app_dark_blue));
                dialog.setContentView(dialogLayout);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                // Width and height of -2 are the platform's wrap-content value, and gravity 17
                // centres the dialog.
                lp.width = -2;
                lp.height = -2;
                lp.gravity = 17;
                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(false);
                dialog.show();
                // OK opens the dashboard without finishing this activity, so it stays on the back
                // stack.
                TextView ok = dialogLayout.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(IftaarOrder.this, DashboardActivity.class);
                        IftaarOrder.this.startActivity(intent);
                    }
                });
            }
        });
        // Declining restarts the searching animation, since the indicator is shown again in case
        // it had been hidden.
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IftaarOrder.this.startAnim();
            }
        });
        builder.show();
    }

    /**
     * Polls the order status every three seconds until the thread is interrupted.
     */
    private void getOrderStatusAction() {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            this.pollThread = new Thread() {
                public void run() {
                    try {
                        while(!this.isInterrupted()) {
                            sleep(3000L);
                            // Each request is started on the main thread through runOnUiThread,
                            // not on the polling thread.
                            IftaarOrder.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    IftaarOrder.this.callOrderStatus();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        IftaarOrder.this.pollThread.interrupt();
                    }

                }
            };
            this.pollThread.start();
        } catch (Exception e) {
            this.pollThread.interrupt();
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }

    }

    /**
     * Looks up every view the screen uses and prefills the building and flat fields from stored
     * preferences.
     */
    private void init() {
        this.timerText = this.findViewById(R.id.timer_textview);
        new ArrayList();
        this.dateSlotList = new ArrayList();
        this.deliveryDates = new ArrayList();
        this.loadingIndicator = this.findViewById(R.id.avi);
        this.submitLoadingIndicator = this.findViewById(R.id.submit_order_loading);
        this.canCountText = this.findViewById(R.id.can);
        this.addCanButton = this.findViewById(R.id.addcan);
        this.removeCanButton = this.findViewById(R.id.removecan);
        this.depositCanText = this.findViewById(R.id.deposit_can);
        PreferencesManager.getInstance(this).getLAT();
        PreferencesManager.getInstance(this).getLNG();
        PreferencesManager.getInstance(this).getUSER_ID();
        PreferencesManager.getInstance(this).getCUST_NAME();
        this.deliveryDateSpinner = this.findViewById(R.id.delivery_date);
        this.createOrderLayout = this.findViewById(R.id.createOrderLayout);
        this.unitPriceText = this.findViewById(R.id.unit_price);
        this.totalPriceText = this.findViewById(R.id.total_price);
        this.unitPriceLayout = this.findViewById(R.id.unit_price_linear);
        this.totalPriceLayout = this.findViewById(R.id.total_price_linear);
        this.headerView = this.findViewById(R.id.login_header_include);
        this.buildingNameInput = this.findViewById(R.id.building_name);
        this.flatNoInput = this.findViewById(R.id.flat_no);
        // Prefilled from preferences; the flat field is cleared again when it gains focus, as set
        // in setupListeners.
        this.buildingNameInput.setText(PreferencesManager.getInstance(this).getBuilding_Name());
        this.flatNoInput.setText(PreferencesManager.getInstance(this).getFlat_Number());
        this.waterTypeText = this.findViewById(R.id.watre_type_name_create);
        this.orderTypeText = this.findViewById(R.id.order_type_name);
        this.cancelOrderButton = this.findViewById(R.id.cancel_order);
        this.createOrderScroll = this.findViewById(R.id.createOrderScrollView);
        this.searchingDriverText = this.findViewById(R.id.searchingDriverLocationTextview);
        this.paymentSpinner = this.findViewById(R.id.online_payment);
        this.cashOnDeliveryText = this.findViewById(R.id.cash_on_delivery);
        this.deliveryTimeLayout = this.findViewById(R.id.subscribe_delivery_time_layout);
        this.driverCompanyText = this.findViewById(R.id.driver_company_name);
        this.proceedButton = this.findViewById(R.id.proceed_order);
        this.iftarMenuButton = this.findViewById(R.id.iftaar_menu_btn);
    }

    /**
     * Shows the searching-for-driver text and the loading animation; used after a successful order
     * and when the cancel prompt is declined.
     */
    private void startAnim() {
        this.searchingDriverText.setVisibility(View.VISIBLE);
        this.loadingIndicator.smoothToShow();
    }

    /**
     * Adds one deposit can while the count is below maxCans and adds its charge to the total read
     * back from the total view. For example a total of 100 with a 20 charge becomes 120; at the
     * limit nothing changes, but the count is still redrawn.
     */
    public void AddCan() {
        if (depositCans < maxCans) {
            this.depositCans = depositCans + 1;
            // The total text is trimmed before parsing because updatePriceDisplay writes it with a
            // leading space.
            setTotalPrice(Integer.parseInt(totalPriceText.getText().toString().trim()) + emptyCanCharges);
        }
        setDepositCount(depositCans);
    }

    /**
     * Removes one empty can from the deposit count and its charge from the total price
     */
    public void RemoveCan() {
        if (depositCans > 0) {
            this.depositCans = depositCans - 1;
            // setTotalPrice shows 0 if the charge would take the total to zero or below.
            setTotalPrice(Integer.parseInt(totalPriceText.getText().toString().trim()) - emptyCanCharges);
        }
        setDepositCount(depositCans);
    }

    /**
     * This method will remove can from ordered list
     */
    public void decreaseOrderCan(View view) {
        int finalTotalPrice;
        int stotalPrice;
        // With one can ordered nothing happens, so the order never drops below one can.
        if (orderCanCount > 1) {
            finalTotalPrice = Integer.parseInt(totalPriceText.getText().toString());
            // When there are as many deposit cans as ordered cans, the deposit count and its
            // charge drop too, keeping deposits within the new limit. For example ordered 2,
            // deposits 2, price 50, charge 20 and total 140: deposits become 1, ordered becomes 1,
            // and reduceTotalPrice(120) shows 70.
            if (depositCans >= orderCanCount) {
                depositCans = depositCans - 1;
                setDepositCount(depositCans);
                orderCanCount = orderCanCount - 1;
                setMaxCans(orderCanCount);
                stotalPrice = finalTotalPrice - emptyCanCharges;
                reduceTotalPrice(stotalPrice);
            } else {
                orderCanCount = orderCanCount - 1;
                setMaxCans(orderCanCount);
                stotalPrice = finalTotalPrice;
                reduceTotalPrice(stotalPrice);
            }
        }

    }

    /**
     * This will add can to the ordered list
     */
    public void increaseOrderCan(View v) {
        ++this.orderCanCount;
        // Raises the deposit-can limit to the new ordered count and redraws the count.
        this.setMaxCans(this.orderCanCount);
        // Adds one unit price to the displayed total, for example 40 becomes 80 at a price of 40.
        this.addCanPrice(this.orderCanCount);
    }

    /**
     * Centres the camera on the order location at zoom 16 and turns off scrolling, zooming and the
     * compass, so the map stays fixed on that point.
     */
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        new LatLng(this.latitude, this.longitude);
        CameraPosition.Builder cameraPosition = (new CameraPosition.Builder()).target(new LatLng(this.latitude, this.longitude)).zoom(16.0F);
        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Stops the status polling and the countdown so neither keeps running after the screen is
     * gone.
     */
    protected void onDestroy() {
        if (this.pollThread != null) {
            this.pollThread.interrupt();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Single callback for every request this screen sends; each block below matches one task name
     * case-insensitively and reads the reply's status field, which optString returns as "" when
     * absent.
     */
    public void onTaskCompleted(JSONObject jsonObject, String responceType, String taskName) throws Exception {
        if (taskName.equalsIgnoreCase("create_order")) {
            this.submitLoadingIndicator.smoothToHide();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                // The sales id is kept in this field for status and cancel requests and is also
                // stored in preferences.
                this.salesId = jsonObject.optString("salesId");
                PreferencesManager.getInstance(this).setSALES_ID(this.salesId);
                this.startAnim();
                // Hides the order form and stretches the map container to fill the screen while a
                // driver is searched for.
                this.createOrderScroll.setVisibility(View.GONE);
                RelativeLayout relative = this.findViewById(R.id.relative);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                relative.setLayoutParams(lp);
                this.cancelOrderButton.setVisibility(View.VISIBLE);
                this.cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        IftaarOrder.this.showCancelConfirmation();
                    }
                });

                // Polling starts only when online; offline, the screen stays in the searching
                // state with no status requests.
                if (CheckInternetConnection.isConnected(this)) {
                    this.getOrderStatusAction();
                } else {
                    Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), this.noNetworkMessage, Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(this.getResources().getColor(R.color.water_app_yellow));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    snackbar.show();
                }
            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar failureSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                failureSnackbar.show();
                // Stops the countdown and re-enables proceed so the customer can send the order
                // again.
                this.timer.cancel();
                this.proceedButton.setEnabled(true);
            } else {
                Toast.makeText(this.getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                this.timer.cancel();
                this.proceedButton.setEnabled(true);
            }
        }

        final String firstDate;
        final String secondDate;
        // The reply gives two dates; "Select" is added after them, so positions 0 and 1 are the
        // two dates.
        if (taskName.equalsIgnoreCase("SHEDULE_DATE") && jsonObject.optString("status").equalsIgnoreCase("Success")) {
            jsonObject.optInt("hour");
            firstDate = jsonObject.optString("now1");
            secondDate = jsonObject.optString("now2");
            this.deliveryDates.add(firstDate);
            this.deliveryDates.add(secondDate);
            final spinnerAdapter dateAdapter = new spinnerAdapter(this, R.layout.my_spinner_item, this.deliveryDates);
            dateAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
            dateAdapter.add("Select");
            this.deliveryDateSpinner.setAdapter(dateAdapter);
            // The selection is set to the adapter's count after "Select" has been added.
            this.deliveryDateSpinner.setSelection(dateAdapter.getCount());
            this.deliveryDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a date clears the slot list and stores that date for the delivery
                    // time sent with the order.
                    if (position == 0) {
                        IftaarOrder.this.dateSlotList.clear();
                        IftaarOrder.this.selectedDate = firstDate;
                        IftaarOrder.this.firstSlotSelected = true;
                        IftaarOrder.this.slotFlag = false;
                    }
                    // The second date clears both slot flags.
                    if (position == 1) {
                        IftaarOrder.this.firstSlotSelected = false;
                        IftaarOrder.this.slotFlag = false;
                        IftaarOrder.this.dateSlotList.clear();
                        IftaarOrder.this.selectedDate = secondDate;
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {
                    IftaarOrder.this.slotSpinner.setVisibility(View.GONE);
                }
            });
        }

        // Driver details arrive as an array of arrays; each inner array holds the driver at index
        // 0 and the company at index 1.
        if (taskName.equalsIgnoreCase("DriverDetails")) {
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                HashMap driverMap = new HashMap();
                try {
                    Log.d("currentDate", "-->" + jsonObject.optString("currentDate"));
                    JSONArray driverDetails = jsonObject.optJSONArray("salesDriverDetails");

                    // Each pass overwrites driverName, driverCompany and driverMobileNumber, so
                    // the last entry wins. A missing array or entry throws inside the try, and the
                    // catch keeps whatever values were set so far.
                    for (int i = 0; i < driverDetails.length(); ++i) {
                        JSONArray driverEntry = driverDetails.optJSONArray(i);

                        for (int j = 0; j < driverEntry.length(); ++j) {
                            DriverListSetter setter = new DriverListSetter();
                            // Every inner pass reads indices 0 and 1 regardless of j.
                            JSONObject driverJson = driverEntry.optJSONObject(0);
                            setter.setId(driverJson.optString("id"));
                            setter.setFirstname(driverJson.optString("firstName"));
                            setter.setLastname(driverJson.optString("lastName"));
                            this.driverName = driverJson.optString("firstName") + " " + driverJson.optString("lastName");
                            JSONObject companyJson = driverEntry.optJSONObject(1);
                            setter.setId(companyJson.optString("id"));
                            setter.setCompanyName(companyJson.optString("company"));
                            companyJson.optString("id");
                            this.driverCompany = companyJson.optString("company");
                            // The company view is also the source getvalues reads back before the
                            // order is sent.
                            this.driverCompanyText.setText(this.driverCompany);
                            this.driverMobileNumber = driverJson.optString("mobileNumber");
                            driverMap.put(Integer.valueOf(i), setter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar failureSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                failureSnackbar.show();
            }
        }
        // Handles each poll reply; when several entries come back, the status and time of the last
        // one are kept.
        if (taskName.equalsIgnoreCase("OrderStatus")) {
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                try {
                    JSONArray statusArray = jsonObject.optJSONArray("orderStatus");

                    for (int i = 0; i < statusArray.length(); ++i) {
                        JSONObject statusJson = statusArray.optJSONObject(i);
                        // The status is saved to preferences and read back, so later screens can
                        // read it from there as well.
                        PreferencesManager.getInstance(this).setORDERSTATUS(statusJson.optString("status"));
                        this.orderStatus = PreferencesManager.getInstance(this).getORDERSTATUS();
                        this.orderDateTime = statusJson.optString("datetime");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Added to the extras that are passed on if the order is assigned.
                this.intentExtras.putString("from", "createOrder");
                // Assigned: stop the countdown, clear the local database, stop polling, then open
                // the next screen by order type.
                if (this.orderStatus.equalsIgnoreCase("Assigned")) {
                    this.searchingDriverText.setVisibility(View.GONE);
                    this.timer.cancel();
                    this.dbAdapter = new myDbAdapter(this);
                    this.dbAdapter.deleteAll();
                    this.pollThread.interrupt();
                    Intent intent;
                    // Insta orders go to tracking with the location, counts, price and driver
                    // contact.
                    if (this.orderType.equalsIgnoreCase("Insta")) {
                        intent = new Intent(this, OrderTracking.class);
                        this.intentExtras.putString("emptyCan", this.depositCanCount);
                        this.intentExtras.putString("lat", String.valueOf(this.latitude));
                        this.intentExtras.putString("lng", String.valueOf(this.longitude));
                        this.intentExtras.putString("totalPrice", this.totalPrice);
                        this.intentExtras.putString("noOfCanOrdered", this.canCount);
                        this.intentExtras.putString("driverMobileNumber", this.driverMobileNumber);
                        this.intentExtras.putString("driverName", this.driverName);
                        this.intentExtras.putString("waterType", PreferencesManager.getInstance(this).getWATERTYPE());
                        intent.putExtras(this.intentExtras);
                        this.startActivity(intent);
                        // Finishing removes this screen so back does not return to a placed order.
                        this.finish();
                    }

                    // Subscribe orders go to the timeline with the delivery slot, payment and
                    // price details and the order time.
                    if (this.orderType.equalsIgnoreCase("Subscribe")) {
                        intent = new Intent(this, TimeLineActivity.class);
                        this.intentExtras.putString("emptyCan", this.depositCanCount);
                        this.intentExtras.putString("deliverySlots", this.deliveryTime + " " + this.selectedDate);
                        this.intentExtras.putString("paymentType", this.paymentType);
                        this.intentExtras.putString("unitPrice", this.unitPrice);
                        this.intentExtras.putString("totalPrice", this.totalPrice);
                        this.intentExtras.putString("noOfCanOrdered", this.canCount);
                        this.intentExtras.putString("driverName", this.driverName);
                        this.intentExtras.putString("driverMobileNumber", this.driverMobileNumber);
                        this.intentExtras.putString("orderTime", this.orderDateTime);
                        this.intentExtras.putString("waterType", PreferencesManager.getInstance(this).getWATERTYPE());
                        this.intentExtras.putString("status", PreferencesManager.getInstance(this).getORDERSTATUS());
                        intent.putExtras(this.intentExtras);
                        this.startActivity(intent);
                        this.finish();
                    }
                } else if (this.orderStatus.equalsIgnoreCase("AutoAssigned")) {
                    this.searchingDriverText.setVisibility(View.GONE);
                    this.timer.cancel();
                    this.dbAdapter = new myDbAdapter(this);
                    this.dbAdapter.deleteAll();
                    this.pollThread.interrupt();
                    Intent intent;
                    if (this.orderType.equalsIgnoreCase("Insta")) {
                        intent = new Intent(this, OrderTracking.class);
                        this.intentExtras.putString("emptyCan", this.depositCanCount);
                        this.intentExtras.putString("lat", String.valueOf(this.latitude));
                        this.intentExtras.putString("lng", String.valueOf(this.longitude));
                        this.intentExtras.putString("totalPrice", this.totalPrice);
                        this.intentExtras.putString("noOfCanOrdered", this.canCount);
                        this.intentExtras.putString("driverMobileNumber", this.driverMobileNumber);
                        this.intentExtras.putString("driverName", this.driverName);
                        this.intentExtras.putString("waterType", PreferencesManager.getInstance(this).getWATERTYPE());
                        intent.putExtras(this.intentExtras);
                        this.startActivity(intent);
                        this.finish();
                    }

                    if (this.orderType.equalsIgnoreCase("Subscribe")) {
                        intent = new Intent(this, TimeLineActivity.class);
                        this.intentExtras.putString("emptyCan", this.depositCanCount);
                        this.intentExtras.putString("deliverySlots", this.deliveryTime + " " + this.selectedDate);
                        this.intentExtras.putString("paymentType", this.paymentType);
                        this.intentExtras.putString("unitPrice", this.unitPrice);
                        this.intentExtras.putString("totalPrice", this.totalPrice);
                        this.intentExtras.putString("noOfCanOrdered", this.canCount);
                        this.intentExtras.putString("driverName", this.driverName);
                        this.intentExtras.putString("driverMobileNumber", this.driverMobileNumber);
                        this.intentExtras.putString("orderTime", this.orderDateTime);
                        this.intentExtras.putString("waterType", PreferencesManager.getInstance(this).getWATERTYPE());
                        this.intentExtras.putString("status", PreferencesManager.getInstance(this).getORDERSTATUS());
                        intent.putExtras(this.intentExtras);
                        this.startActivity(intent);
                        this.finish();
                    }
                } else if (this.orderStatus.equalsIgnoreCase("Cancelled")) {
                    this.showWaterUnavailable();
                    this.pollThread.interrupt();
                    this.timer.cancel();
                    Snackbar cancelledSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                    cancelledSnackbar.show();
                }
            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar failureSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                failureSnackbar.show();
            }
        }

        // Polling and the countdown stop as soon as any cancel reply arrives, whatever its status.
        if (taskName.equalsIgnoreCase("CancelOrder")) {
            this.pollThread.interrupt();
            this.timer.cancel();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                // The reply field read here is the one whose name matches the last polled status;
                // a message is shown only when that field reads Missed or Cancelled.
                if (jsonObject.optString(this.orderStatus).equalsIgnoreCase("Missed")) {
                    Snackbar missedSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                    missedSnackbar.show();
                }

                if (jsonObject.optString(this.orderStatus).equalsIgnoreCase("Cancelled")) {
                    Snackbar cancelledSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                    cancelledSnackbar.show();
                }
            } else {
                Snackbar failureSnackbar = Snackbar.make(this.findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG);
                failureSnackbar.show();
            }
        }

    }

    /**
     * Sends the order (tagged "create_order") and starts the minute the customer waits for a driver.
     */
    private void callCreateOrder() {
        // Counts down 60 seconds in one-second ticks, showing the seconds after "00:" without
        // padding, so 9 seconds left shows "00:9".
        this.timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                IftaarOrder.this.timerText.setText("00:" + millisUntilFinished / 1000);
            }

            // When the minute ends, the unavailable notice appears and proceed is enabled again.
            public void onFinish() {
                IftaarOrder.this.showWaterUnavailable();
                IftaarOrder.this.proceedButton.setEnabled(true);
            }
        }.start();
        this.submitLoadingIndicator.smoothToShow();
        // The request reads the fields that getvalues filled in, so getvalues must run first, as
        // the proceed button does.
        PreferencesManager prefs = PreferencesManager.getInstance(this);
        this.requestParams = new HashMap();
        this.requestParams.put("waterType", this.waterType);
        this.requestParams.put("brandType", prefs.getBRAND_TYPE());
        this.requestParams.put("noofcans", this.canCount);
        this.requestParams.put("emptyCan", this.depositCanCount);
        this.requestParams.put("unitPrice", this.unitPrice);
        this.requestParams.put("totalPrice", this.totalPrice);
        this.requestParams.put("orderType", this.orderType);
        this.requestParams.put("paymentType", this.paymentType);
        this.requestParams.put("status", "New Order");
        this.requestParams.put("customerId", prefs.getCUSTOMERID());
        this.requestParams.put("customerName", prefs.getCUST_NAME());
        this.requestParams.put("customerMobileNumber", prefs.getUSER_ID());
        this.requestParams.put("customerAddress", this.completeAddress);
        this.requestParams.put("lattitude", String.valueOf(this.latitude));
        this.requestParams.put("longitude", String.valueOf(this.longitude));
        this.requestParams.put("driverId", String.valueOf(this.driverId));
        this.requestParams.put("driverName", this.driverName);
        this.requestParams.put("driverMobileNo", this.driverMobileNumber);
        this.requestParams.put("companyName", this.driverCompany);
        // Time and date are joined with no separator; with an empty time only the date is sent.
        this.requestParams.put("subscribeDeliveryTime", this.deliveryTime + this.selectedDate);
        WebService webService = new WebService(this, this.requestParams, "create_order");
        webService.execute(new String[]{AppConstants.BASE_URL + AppConstants.CREATE_ORDER});
    }

    /**
     * Asks for the status of the current sales id; the reply is handled under "OrderStatus".
     */
    private void callOrderStatus() {
        WebService webService = new WebService(this, null, "OrderStatus");
        webService.execute(new String[]{AppConstants.BASE_URL + "getOrderStatus/" + this.salesId});
    }

    /**
     * Sends the order id and new status; the reply is handled under "CancelOrder".
     */
    private void callCancelOrder(String orderId, String status) {
        this.requestParams = new HashMap();
        this.requestParams.put("id", orderId);
        this.requestParams.put("status", status);
        WebService webService = new WebService(this, this.requestParams, "CancelOrder");
        webService.execute(new String[]{AppConstants.BASE_URL + "cancelOrder"});
    }

    /**
     * Sets the header title, hides the menu button and shows the back button.
     */
    public void toolbar() {
        this.titleText= this.findViewById(R.id.title);
        titleText.setText("Place Order");
        this.saveButton = this.findViewById(R.id.saveBtn);
        this.menuButton = this.findViewById(R.id.menuBtn);
        this.menuButton.setVisibility(View.GONE);
        this.backButton = this.findViewById(R.id.back_button);
        this.backButton.setVisibility(View.VISIBLE);
    }

    /**
     * getMapAsync later calls onMapReady, which uses the latitude and longitude parsed earlier in
     * onCreate.
     */
    private void setupMapFragment() {
        this.mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        this.mapView = this.mapFragment.getView();
        this.mapFragment.getMapAsync(this);
    }

    /**
     * Uses the ordered can count both as the deposit limit and as the number shown.
     */
    private void setMaxCans(int canCount) {
        this.maxCans = canCount;
        this.canCountText.setText("" + canCount);
    }

    /**
     * Wires the form controls and sets up the payment spinner; needs init and toolbar to have run.
     */
    private void setupListeners() {
        this.flatNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the flat field clears its prefilled text.
                if (hasFocus) {
                    IftaarOrder.this.flatNoInput.setText("");
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                IftaarOrder.this.finish();
            }
        });

        this.removeCanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IftaarOrder.this.RemoveCan();
            }
        });
        this.addCanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IftaarOrder.this.AddCan();
            }
        });
        // Cash on delivery sets the payment type to "COD" and resets the spinner through
        // updatePaymentMode.
        this.cashOnDeliveryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IftaarOrder.this.paymentType = "COD";
                IftaarOrder.this.walletSelected = false;
                IftaarOrder.this.updatePaymentMode(IftaarOrder.this.walletSelected, IftaarOrder.this.paymentType);
            }
        });
        // The list holds "Paytm", with "Wallet Payment" added after it; the selection is set to
        // the adapter's count.
        this.paymentOptions = new ArrayList();
        this.paymentOptions.add("Paytm");
        spinnerAdapter paymentOptionSpinnerAdapter = new spinnerAdapter(this, R.layout.my_spinner_item, this.paymentOptions);
        paymentOptionSpinnerAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        paymentOptionSpinnerAdapter.add("Wallet Payment");
        this.paymentSpinner.setAdapter(paymentOptionSpinnerAdapter);
        this.paymentSpinner.setSelection(paymentOptionSpinnerAdapter.getCount());
        this.paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 is handled: the payment type becomes that entry's trimmed text,
                // "Paytm", and cash on delivery is shown as not chosen.
                if (position == 0) {
                    IftaarOrder.this.walletSelected = true;
                    IftaarOrder.this.paymentType = parent.getSelectedItem().toString().trim();
                    Log.d("paymentTypeInWallet", "-->" + IftaarOrder.this.paymentType);
                    IftaarOrder.this.updatePaymentMode(IftaarOrder.this.walletSelected, IftaarOrder.this.paymentType);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled first so repeated taps cannot send the order twice; a failed reply or
                // the end of the countdown enables it again.
                IftaarOrder.this.proceedButton.setEnabled(false);
                // Copies the view values into fields before the request is built from them.
                IftaarOrder.this.getvalues();
                IftaarOrder.this.callCreateOrder();
            }
        });
        // Shows the menu text from resources in the shared info dialog.
        this.iftarMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String menuDetails = IftaarOrder.this.getResources().getString(R.string.iftar_menu_details);
                IftaarOrder.this.showInfoDialog("Iftar Menu Details", menuDetails);
            }
        });
    }

    /**
     * Shows order type, water type and unit price, and sets the total to price times ordered cans.
     * For example a price of 40 with one can shows " 40", with the leading space that the total
     * readers trim.
     */
    private void updatePriceDisplay() {
        this.orderTypeText.setText(this.orderType);
        this.waterTypeText.setText(this.waterType);
        this.unitPriceText.setText(this.price);
        int totalPrices = Integer.parseInt(this.price) * this.orderCanCount;
        Integer.parseInt(this.price);
        this.totalPriceText.setText(" " + totalPrices);
    }

    /**
     * Replaces the searching text with the unavailable notice and hides the indicator; used when
     * the countdown ends, after a cancel, and on a Cancelled status.
     */
    private void showWaterUnavailable() {
        this.searchingDriverText.setText("Sorry !! Selectable water type is not available for your location,please go through other water types.");
        this.searchingDriverText.setBackgroundColor(Color.rgb(73, 216, 232));
        this.loadingIndicator.hide();
    }

    /**
     * Requests the delivery dates; the reply is handled under "SHEDULE_DATE".
     */
    private void fetchDeliveryDates() {
        WebService webService = new WebService(this, null, "SHEDULE_DATE");
        webService.execute(new String[]{AppConstants.BASE_URL + AppConstants.SHEDULE_DATE});
    }

    /**
     * Requests the details of the given driver; the reply fills the driver name, company and
     * mobile number.
     */
    private void fetchDriverDetails(String driverId) {
        this.requestParams = new HashMap();
        this.requestParams.put("id", driverId);
        WebService webService = new WebService(this, this.requestParams, "DriverDetails");
        webService.execute(new String[]{AppConstants.BASE_URL + AppConstants.DRIVER_DETAILS});
    }

    /**
     * Copies the current text of the count, price, address and company views into fields for the
     * order request.
     */
    public void getvalues() {
        this.canCount = this.canCountText.getText().toString();
        this.depositCanCount = this.depositCanText.getText().toString();
        this.unitPrice = this.unitPriceText.getText().toString().trim();
        this.totalPrice = this.totalPriceText.getText().toString().trim();
        this.buildingName = this.buildingNameInput.getText().toString();
        this.flatNumber = this.flatNoInput.getText().toString();
        // For example flat "12", building "Rose Court" and stored address "Main Road" give
        // "12,Rose Court,Main Road".
        this.completeAddress = this.flatNumber + "," + this.buildingName + "," + this.customerAddress;
        this.driverCompany = this.driverCompanyText.getText().toString();
    }


    /**
     * Takes one unit price off the given total and shows it, showing 0 if the result is zero or
     * below. For example 120 at a price of 50 shows 70.
     */
    private void reduceTotalPrice(int totalPrice) {
        int i = 1 * Integer.parseInt(this.price);
        totalPrice = totalPrice - i;
        if (totalPrice > 0) {
            this.totalPriceText.setText("" + totalPrice);
        } else {
            this.totalPriceText.setText("0");
        }

    }

    /**
     * Shows the deposit count; the count itself is kept in depositCans.
     */
    private void setDepositCount(int depositCount) {
        this.depositCanText.setText("" + depositCount);
    }

    /**
     * Not selected means cash on delivery: its label turns yellow and a new spinner adapter is
     * set, resetting the spinner's selection. Otherwise the label returns to white.
     */
    private void updatePaymentMode(boolean isSelected, String paymentType) {
        if (!isSelected) {
            this.cashOnDeliveryText.setBackgroundColor(this.getResources().getColor(R.color.water_app_yellow));
            this.paymentOptions = new ArrayList();
            this.paymentOptions.add("Paytm");
            spinnerAdapter paymentTypeSpinnerAdapter = new spinnerAdapter(this, R.layout.my_spinner_item, this.paymentOptions);
            paymentTypeSpinnerAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
            paymentTypeSpinnerAdapter.add("Wallet Payment");
            this.paymentSpinner.setAdapter(paymentTypeSpinnerAdapter);
            this.paymentSpinner.setSelection(paymentTypeSpinnerAdapter.getCount());
        } else {
            this.cashOnDeliveryText.setBackgroundColor(this.getResources().getColor(R.color.white));
        }

    }

    /**
     * Adds one unit price to the total read from the view; the argument is not used in the sum.
     */
    private void addCanPrice(int orderCan) {
        totprice = Integer.parseInt(this.totalPriceText.getText().toString().trim());
        int i = 1 * Integer.parseInt(this.price);
        totprice = totprice + i;
        this.totalPriceText.setText("" + totprice);
    }

    /**
     * Shows the given total, or 0 if it is zero or below, so deposit charges can never show a
     * negative total.
     */
    private void setTotalPrice(int totalPrice) {
        if (totalPrice > 0) {
            this.totalPriceText.setText("" + totalPrice);
        } else {
            this.totalPriceText.setText("0");
        }
    }

    /**
     * Shows a centred, non-cancellable dialog with the given title and text, using the same layout
     * as the cancelled-order dialog; OK only dismisses it.
     */
    private void showInfoDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.unlock_dialog, (ViewGroup) null);
        TextView unlockTitle = dialogLayout.findViewById(R.id.title);
        unlockTitle.setText(title);
        unlockTitle.setTextSize(15.0F);
        TextView dialogBody = dialogLayout.findViewById(R.id.dialogBody);
        dialogBody.setText(message);
        dialogBody.setTextSize(15.0F);
        dialogBody.setTextColor(this.getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(dialogLayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = -2;
        lp.height = -2;
        lp.gravity = 17;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.show();
        TextView ok = dialogLayout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



}
