/*
 * Screen for placing a bulk water order. onCreate goes full screen, binds views in init, wires the
 * back, date and next listeners, and fills the delivery slot spinner. It then starts the loader
 * before fetchWaterTypes posts a fixed latitude and longitude through a WebService task tagged
 * callBulkOrderWaterType. onTaskCompleted handles results with that tag: it hides the loader and
 * shows the returned water types in a BulkOrderWaterAdapter list. The next button opens a
 * non-cancelable confirmation dialog whose yes button opens DashboardActivity; the back button and
 * system back do the same.
 */
package com.lanlavel.customer.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.BulkOrderWaterAdapter;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrder extends AppCompatActivity implements OnTaskCompleted {

    private DatePickerDialog datePickerDialog;
    Button backButton, menuButton;
    TextView titleView, bookingDateView;
    Spinner deliverySlotSpinner;
    RecyclerView recyclerView;
    private EditText addressEditText;
    private EditText landmarkEditText;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Rebuilt on each fetchWaterTypes call and handed to the WebService task.
     */
    private HashMap<String, String> requestParams;

    /**
     * Fixed coordinates sent as the lattitude and longitude parameters; nothing in this class
     * changes them.
     */
    double latitude = 17.400339;
    double longitude = 78.415665;
    private Button nextButton;

    /**
     * The three slot strings are added first and the Delivery slots hint last, at index 3; the
     * initial selection is then set to the position given by the adapter's getCount.
     */
    private void setupDeliverySlots() {
        List<String> bulkDelivery_time_list = new ArrayList<>();
        bulkDelivery_time_list.add("9AM to 1PM ");
        bulkDelivery_time_list.add("1PM to 5PM ");
        bulkDelivery_time_list.add("5PM to 9PM ");

        spinnerAdapter spinnerArrayAdapter = new spinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, bulkDelivery_time_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinnerArrayAdapter.add("Delivery slots");
        deliverySlotSpinner.setAdapter(spinnerArrayAdapter);
        deliverySlotSpinner.setSelection(spinnerArrayAdapter.getCount());
    }

    /**
     * Builds the confirmation dialog from bulk_order_confirmation_dialog with the title changed to
     * Bulk Order, sized to wrap its content and centered.
     */
    private void showBulkOrderDialog() {
        final Dialog confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.bulk_order_confirmation_dialog, null);
        ((TextView) layout.findViewById(R.id.title_bar)).setText("Bulk Order");
        ((TextView) layout.findViewById(R.id.message_body)).setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        confirmDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes, so only width, height and gravity
        // change.
        wmlp.copyFrom(confirmDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        confirmDialog.getWindow().setAttributes(wmlp);
        // Not cancelable, so the back key and outside touches don't close it; the yes handler
        // below dismisses it.
        confirmDialog.setCancelable(false);
        //apply alert tyle here
        confirmDialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        confirmDialog.show();

        // The yes handler dismisses the dialog, opens DashboardActivity and finishes this screen.
        Button yes = (Button) layout.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                Intent intent = new Intent(PlaceOrder.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Runs before initListener and setupDeliverySlots, which use the views found here; the shared
     * header is set to show the back and next buttons and hide the menu button.
     */
    private void init() {
        backButton = (Button) findViewById(R.id.back_button);
        menuButton = (Button) findViewById(R.id.menuBtn);
        nextButton = (Button) findViewById(R.id.btn_next);
        menuButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        bookingDateView = (TextView) findViewById(R.id.booking_date);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(PlaceOrder.this));
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Bulk Order Services");
        addressEditText = (EditText) findViewById(R.id.address);
        landmarkEditText = (EditText) findViewById(R.id.landmark);
        deliverySlotSpinner = (Spinner) findViewById(R.id.delivery_slot_spinner);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PlaceOrder.this, DashboardActivity.class);
                startActivity(i);
                finish();
            }
        });

        bookingDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // Read before the month is added below, so the picker opens on today.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // Moves the calendar one month ahead to get the latest allowed date; a picker
                // opened on the 10th of one month allows up to the 10th of the next.
                c.add(Calendar.MONTH, 1);
                long maxTime = c.getTimeInMillis(); //1 month after
                // date picker dialog
                datePickerDialog = new DatePickerDialog(PlaceOrder.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set year, month and day of month value in the text view
                                bookingDateView.setText(year + "/"
                                        + (monthOfYear + 1) + "/" + dayOfMonth);

                            }
                        }, mYear, mMonth, mDay);
                // The lower bound is one second before now, which blocks earlier days and leaves
                // today selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.getDatePicker().setMaxDate(maxTime);
                datePickerDialog.show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceOrder.this.showBulkOrderDialog();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back starts DashboardActivity and finishes this screen, instead of only closing it.
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bulk_order);
        init();
        initListener();
        setupDeliverySlots();
        // Shown before the fetch; only the callBulkOrderWaterType branch of onTaskCompleted hides
        // it.
        loadingIndicator.smoothToShow();
        fetchWaterTypes();
    }


    @Override
    public void onTaskCompleted(JSONObject json, String razorPaymentId, String Tag) throws Exception {
        // Results with any other tag are ignored.
        if (Tag.equalsIgnoreCase("callBulkOrderWaterType")) {
            loadingIndicator.smoothToHide();
            if (json.optString("status").equalsIgnoreCase("Success")) {
                try {
                    HashMap<Integer, WaterTypeSetterClass> historyList = new HashMap();
                    JSONArray jsonArray = json.optJSONArray("min_maxISI");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        WaterTypeSetterClass setterClass = new WaterTypeSetterClass();
                        setterClass.setWaterType(object.optString("waterTypeName"));
                        setterClass.setCapacity(object.optString("capacity"));
                        // The sub-locality preferences are written on every pass, so the values
                        // from the last entry are the ones left stored.
                        PreferencesManager.getInstance(this).setSubLocalityLevelOne(object.optString("subLocality_level_One"));
                        PreferencesManager.getInstance(this).setSubLocalityLevelTwo(object.optString("subLocality_level_Two"));
                        historyList.put(i, setterClass);
                    }
                    BulkOrderWaterAdapter adapter = new BulkOrderWaterAdapter(PlaceOrder.this, historyList, R.layout.bulkorders_item);
                    // Replaces the layout manager set in init with an explicit vertical one before
                    // the adapter is attached.
                    recyclerView.setLayoutManager(new LinearLayoutManager(PlaceOrder.this, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    // Any exception while building rows, for example when min_maxISI is absent, is
                    // printed, and no adapter is set.
                    e.printStackTrace();
                }
            } else if (json.optString("status").equalsIgnoreCase("Failure")) {
                // On Failure the server's message appears in a short snackbar and the list stays
                // empty.
                Snackbar.make(findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_SHORT).show();
            }

        }
    }

    private void fetchWaterTypes() {
        requestParams = new HashMap<>();
        // Parameter names use the spellings the service expects, including lattitude.
        requestParams.put("lattitude", String.valueOf(latitude));
        requestParams.put("longitude", String.valueOf(longitude));

        // This tag is the one onTaskCompleted checks before it handles the result.
        WebService task = new WebService(this, requestParams, "callBulkOrderWaterType");
        String registerUrl = AppConstants.BASE_URL + AppConstants.GET_WATER_TYPE_BY_LATLNG;
        task.execute(registerUrl);
    }


}
