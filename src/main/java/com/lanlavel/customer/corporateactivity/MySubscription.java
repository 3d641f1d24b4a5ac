/*
 * Shows one corporate water subscription and lets the customer confirm it, cancel it, edit it or
 * place a manual order from it. onCreate reads the sales id and order type from the launching
 * intent, binds the views, then loadSubscriptionDetails sends a request whose JSON reply arrives
 * in onTaskCompleted. That reply fills the views and sets the status label and which buttons and
 * cards are visible, based on statusFlag. Button clicks copy view text into fields, validate it,
 * and go through showConfirmDialog or straight to placeManualOrder. Each request carries a tag
 * string, and the callback uses that tag to choose the branch that handles its reply.
 */
package com.lanlavel.customer.corporateactivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.spinnerDateAdapter;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so WebService replies come back to this activity. Every request
 * method passes its own tag ("RequestQuoteData", "Cancel_Subs", "ConfirmSubscription",
 * "Manual_Order"), and onTaskCompleted matches on it.
 */
public class MySubscription extends AppCompatActivity implements OnTaskCompleted {
    private ImageView backImage;
    private Button editButton;
    private Button subscriptionButton;
    private Button cancelSubsButton;
    private Button placeManualOrderButton;
    /**
     * Reused for the edit screen: the edit click puts requestId into this bundle and attaches it
     * to the intent.
     */
    Bundle requestBundle = new Bundle();
    private TextView toolbarText;
    private TextView brandTypeView;
    private TextView waterTypeView;
    private TextView quantityModeView;
    private TextView quantityView;
    private TextView deliveryTypeView;
    private TextView deliveryDaysView;
    private TextView deliverySlotsView;
    private TextView deliveryModeView;
    private TextView liftStatusView;
    private TextView corporateAddressView;
    private TextView startDateView;
    private TextView serviceDateView;
    private TextView requestStatusView;
    private TextView waterPricesView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Parsed from the "salesId" extra in onCreate. It is sent as "id" in the details, cancel and
     * confirm requests, and as requestId to the edit screen.
     */
    int salesId;
    private CardView deliveryTypeCard,manualDeliveryTypeCard;
    private String brandType;
    private String waterType;
    private String waterPrices;
    private String quantityText;
    /**
     * Stays "" until the details reply sets it from "quantityValue", so a manual order sent before
     * that would carry an empty quantity.
     */
    private String quantityValue = "";
    private String quantityMode;
    private String deliveryType;
    private String deliveryDays;
    private String deliveryMode;
    private String liftStatus;
    private String corporateAddress;
    /**
     * Filled only by the confirm click's saveFields, from the start date view. confirmSubscription
     * sends it as serviceStartDate.
     */
    private String startDate = "";
    private String serviceStartDate;
    /**
     * Last status code from the server. onTaskCompleted reads "1" as under review, "2" approved,
     * "3" confirmed and "4" cancelled.
     */
    private String statusFlag;
    /**
     * Shared request map. cancelSubscription, placeManualOrder and confirmSubscription each
     * replace it with a new map before sending.
     */
    private HashMap<String, String> params;
    /**
     * Read from the extras before init runs, because init and the details reply compare it
     * case-insensitively with "schedule" and "manual".
     */
    private String orderType;
    private Spinner deliverySlotsSpinner;
    /**
     * Set only by the spinner listener when one of the three real slots is picked. It stays null
     * until then.
     */
    private String selectedSlot;
    private TextView manualDateView;
    /**
     * Set by the manual-order click's saveFields from the manual date view. It is joined to the
     * slot in the request.
     */
    private String orderDate;
    /**
     * Driver and supplier values are filled from the details reply only when statusFlag is "3".
     * placeManualOrder sends them as they are.
     */
    private String driverId;
    private String driverMobileNo;
    private String driverName;
    private String supplierId;
    private String supplierName;
    /**
     * Filled from every successful details reply and passed through unchanged to the manual order
     * request.
     */
    private String latitude;
    private String longitude;

    /**
     * Binds every view the listeners and the reply handler use. It must run after orderType is
     * set, because it reads orderType, and before loadSubscriptionDetails and initListener, which
     * touch these views.
     */
    private void init() {
        deliveryTypeCard = (CardView) findViewById(R.id.delivery_type_card);
        manualDeliveryTypeCard = (CardView) findViewById(R.id.manual_del_type_card);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setVisibility(View.VISIBLE);
        editButton = (Button) findViewById(R.id.edit);
        editButton.setVisibility(View.VISIBLE);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("My Subscription");
        toolbarText.setVisibility(View.VISIBLE);
        waterTypeView = (TextView) findViewById(R.id.corporate_water);
        quantityModeView = (TextView) findViewById(R.id.qty_mode);
        quantityView = (TextView) findViewById(R.id.qty);
        deliveryTypeView = (TextView) findViewById(R.id.delivery_type);
        deliveryDaysView = (TextView) findViewById(R.id.delivery_days);
        deliverySlotsView = (TextView) findViewById(R.id.delivery_slots);
        deliveryModeView = (TextView) findViewById(R.id.delivery_mode);
        liftStatusView = (TextView) findViewById(R.id.lift_status);
        corporateAddressView = (TextView) findViewById(R.id.corporate_address);
        brandTypeView = (TextView) findViewById(R.id.brand_type);
        waterPricesView = (TextView) findViewById(R.id.water_prices);
        startDateView = (TextView) findViewById(R.id.start_date);
        requestStatusView = (TextView) findViewById(R.id.request_status);
        subscriptionButton = (Button) findViewById(R.id.subscription_btn);
        cancelSubsButton = (Button) findViewById(R.id.cancel_subs_btn);
        deliverySlotsSpinner = (Spinner) findViewById(R.id.delivery_slots_spinner);
        manualDateView = (TextView) findViewById(R.id.manual_date);
        serviceDateView = (TextView) findViewById(R.id.service_date);
        placeManualOrderButton = (Button) findViewById(R.id.place_manual_order);
        // For a schedule order, the manual card and the manual order button are hidden here. For
        // other types they keep their layout state until a confirmed manual subscription reveals
        // them in onTaskCompleted.
        if (orderType.equalsIgnoreCase("schedule")) {
            manualDeliveryTypeCard.setVisibility(View.GONE);
            deliveryTypeCard.setVisibility(View.VISIBLE);
            placeManualOrderButton.setVisibility(View.GONE);

        }

    }


    private void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar back arrow opens the subscription list and finishes this screen. The
                // hardware back key goes to the dashboard instead.
                Intent intent = new Intent(MySubscription.this,MySubscriptionList.class);
                startActivity(intent);
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MySubscription.this, EditRequestQuote.class);
                // salesId is stored as a string under requestId, and this screen finishes once the
                // edit screen starts.
                requestBundle.putString("requestId", String.valueOf(salesId));
                intent.putExtras(requestBundle);
                startActivity(intent);
                finish();
            }
        });
        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before validation. If validation fails it is hidden again.
                // If validation passes it stays on while the dialog is open, and the dialog's No
                // button hides it.
                startAnim();
                saveFields();
                if (validateFields()) {
                    showConfirmDialog("Confirm Subscription", "Are you sure,you want to confirm your subscription", "confirm");
                } else {
                    hideLoader();
                }
            }

            // Rejects a total price of exactly "0". That value appears when the reply's
            // water_price and deliveryCharges are both missing or zero, because optInt defaults to
            // 0. It also rejects an empty start date, which stays empty until the user picks one.
            private boolean validateFields() {
                if (waterPricesView.getText().toString().equalsIgnoreCase("0")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please confirm the water prices", Snackbar.LENGTH_LONG).show();
                    return false;
                }
                if (startDateView.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please define the service start date", Snackbar.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            // Snapshots the displayed values into fields. Of these, only startDate is read by
            // confirmSubscription; the rest are shared with placeManualOrder.
            private void saveFields() {
                waterPrices = waterPricesView.getText().toString();
                waterType = waterTypeView.getText().toString();
                brandType = brandTypeView.getText().toString();
                quantityMode = quantityModeView.getText().toString();
                quantityText = quantityView.getText().toString();
                deliveryType = deliveryTypeView.getText().toString();
                deliveryDays = deliveryDaysView.getText().toString();
                deliveryMode = deliveryModeView.getText().toString();
                corporateAddress = corporateAddressView.getText().toString();
                liftStatus = liftStatusView.getText().toString();
                startDate = startDateView.getText().toString();
            }
        });
        placeManualOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures orderDate as well as the shared fields. placeManualOrder also needs
                // quantityValue and the driver and supplier fields, which only the details reply
                // sets.
                saveFields();
                if (validateFields()) {
                    placeManualOrder();
                    Toast.makeText(MySubscription.this, "coming soon", Toast.LENGTH_SHORT).show();
                }

            }

            private boolean validateFields() {
                // The placeholder entry "Available slots" fails this check after trimming. Any of
                // the three real slots passes it.
                if(deliverySlotsSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Available slots")){
                    Snackbar.make(findViewById(android.R.id.content), "Please choose the delivery slots", Snackbar.LENGTH_LONG).show();                    return false;
                }
                if (manualDateView.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please define the order date", Snackbar.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            private void saveFields() {
                orderDate=manualDateView.getText().toString();
                waterPrices = waterPricesView.getText().toString();
                waterType = waterTypeView.getText().toString();
                brandType = brandTypeView.getText().toString();
                quantityMode = quantityModeView.getText().toString();
                quantityText = quantityView.getText().toString();
                deliveryType = deliveryTypeView.getText().toString();
                deliveryDays = deliveryDaysView.getText().toString();
                deliveryMode = deliveryModeView.getText().toString();
                corporateAddress = corporateAddressView.getText().toString();
                liftStatus = liftStatusView.getText().toString();
                startDate = startDateView.getText().toString();
            }
        });
        cancelSubsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No loader is started here. The dialog's Yes button starts it before sending the
                // cancel request.
                showConfirmDialog("Cancel Subscription", "Are you sure,you want to cancel your subscription", "cancel");
            }

        });
        manualDateView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // The current time supplies the dialog's initial date and, further down, its
                // minimum date, so days before today cannot be picked.
                final Calendar calendar = Calendar.getInstance();
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MySubscription.this, R.style.cal,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The picker reports months from 0, so 1 is added, and
                                // single-digit parts get a leading zero. For example, year Y with
                                // month index 2 and day 7 gives "Y-03-07", and month index 10 with
                                // day 15 gives "Y-11-15".
                                monthOfYear = monthOfYear + 1;
                                String monthString = Integer.toString(monthOfYear);
                                if (String.valueOf(dayOfMonth).length() == 1) {
                                    if (monthString.length() == 1) {
                                        manualDateView.setText((year) + "-0" + (monthOfYear) + "-0" + (dayOfMonth));
                                    } else {
                                        manualDateView.setText((year) + "-" + (monthOfYear) + "-0" + (dayOfMonth));
                                    }

                                } else if (String.valueOf(monthOfYear).length() == 1) {
                                    manualDateView.setText((year) + "-0" + (monthOfYear) + "-" + (dayOfMonth));
                                } else {
                                    manualDateView.setText((year) + "-" + (monthOfYear) + "-" + (dayOfMonth));
                                }
                            }
                        }, mYear, mMonth, mDay);
                // The minimum is the moment the dialog opened, which blocks earlier days while
                // still allowing today.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        // Same picker and zero-padded year-month-day format as the manual date. Here the result
        // becomes the service start date that is validated and sent on confirm.
        startDateView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                final Calendar calendar = Calendar.getInstance();

                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MySubscription.this, R.style.cal,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                monthOfYear = monthOfYear + 1;
                                String monthString = Integer.toString(monthOfYear);
                                if (String.valueOf(dayOfMonth).length() == 1) {
                                    if (monthString.length() == 1) {
                                        startDateView.setText((year) + "-0" + (monthOfYear) + "-0" + (dayOfMonth));
                                    } else {
                                        startDateView.setText((year) + "-" + (monthOfYear) + "-0" + (dayOfMonth));
                                    }

                                } else if (String.valueOf(monthOfYear).length() == 1) {
                                    startDateView.setText((year) + "-0" + (monthOfYear) + "-" + (dayOfMonth));
                                } else {
                                    startDateView.setText((year) + "-" + (monthOfYear) + "-" + (dayOfMonth));
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
    }

    /**
     * Needs loadingIndicator to be bound already, which is why onCreate binds it before the first
     * call.
     */
    private void startAnim() {
        loadingIndicator.show();
    }
    @Override
    public void onBackPressed() {
        // Hardware back always returns to the corporate dashboard and finishes this screen.
        startActivity(new Intent(MySubscription.this, CorporateDashboard.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature request must come before setContentView, because Android rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_subscription);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();

        // The extras must exist and hold "salesId" as an integer string, or this line and the
        // parse below throw. "orderType" must also be present, because init compares it without a
        // null check.
        Bundle b = getIntent().getExtras();
        salesId = Integer.parseInt(b.getString("salesId"));
        orderType = b.getString("orderType");
        // Order matters: init needs orderType, the details request needs the bound views for its
        // reply, and initListener attaches to views that init looked up.
        init();
        loadSubscriptionDetails(salesId);
        setupSpinner();
        initListener();
    }

        @Override
        public void onTaskCompleted (org.json.JSONObject response, String destination, String tag) throws Exception {
            if (tag.equalsIgnoreCase("RequestQuoteData")) {
                hideLoader();
                HashMap<String, String> params = new HashMap<>();
                String status = response.optString("status");
                if (status.equalsIgnoreCase("Success")) {
                    try {

                        // Every field below uses optString, which gives "" for a missing key, so
                        // absent values show as blank text rather than throwing.
                        JSONObject obj = response.getJSONObject("corpSubs");
                        waterTypeView.setText(obj.optString("waterType"));
                        deliveryModeView.setText(obj.optString("deliveryPoint"));
                        deliverySlotsView.setText(obj.optString("timeSlot"));

                        corporateAddressView.setText(obj.optString("deliveryAddress"));
                        liftStatusView.setText(obj.optString("elevator"));
                        quantityView.setText(obj.optString("quantity"));
                        // Shows the count with a unit, for example "4" becomes "4 cans". The raw
                        // "4" is kept separately as the quantity for manual orders.
                        quantityModeView.setText(obj.optString("quantityValue")+" cans");
                        quantityValue=obj.optString("quantityValue");
                        brandTypeView.setText(obj.optString("brandType"));
                        deliveryTypeView.setText(obj.optString("daily"));
                        deliveryDaysView.setText(obj.optString("otherDays"));
                        statusFlag = obj.optString("statusFlag");
                        serviceStartDate=obj.optString("serviceStartDate");
                        latitude=obj.optString("lattitude");
                        longitude=obj.optString("longitude");
                        // The int sum is made before the string is appended. For example,
                        // water_price 20 and deliveryCharges 5 give "25", and both missing give
                        // "0", which the confirm validation rejects.
                        String totalwaterPrices = obj.optInt("water_price") + obj.optInt("deliveryCharges")+"";
                        waterPricesView.setText(totalwaterPrices);

                        // These checks are independent ifs, so the server's flag alone decides the
                        // label, its colour and the button visibility. "4" hides every action
                        // button and marks the subscription cancelled in red.
                        if (statusFlag.equalsIgnoreCase("4")) {
                            subscriptionButton.setVisibility(View.GONE);
                            cancelSubsButton.setVisibility(View.GONE);
                            editButton.setVisibility(View.GONE);
                            requestStatusView.setText("Cancelled");
                            requestStatusView.setTextColor(Color.RED);
                        }
                        if (statusFlag.toString().trim().equalsIgnoreCase("1")) {
                            requestStatusView.setText("Under Review");
                            requestStatusView.setTextColor(Color.rgb(152, 196, 61));
                        }
                        if (statusFlag.toString().trim().equalsIgnoreCase("2")) {
                            waterPricesView.setText(totalwaterPrices);
                            subscriptionButton.setVisibility(View.VISIBLE);
                            requestStatusView.setText("Subscription Approved");
                            requestStatusView.setTextColor(Color.rgb(152, 196, 61));
                        }
                        // A confirmed subscription stores the driver and supplier details needed
                        // for manual orders. It also replaces the editable start date with the
                        // fixed service start date.
                        if (statusFlag.equalsIgnoreCase("3")) {
                            driverId = obj.optString("driverId");
                            driverMobileNo = obj.optString("driverMobileNo");
                            driverName = obj.optString("driverName");
                            supplierId =obj.optString("supplierId");
                            supplierName = obj.optString("supplierName");
                            cancelSubsButton.setVisibility(View.GONE);
                            startDateView.setVisibility(View.GONE);
                            serviceDateView.setVisibility(View.VISIBLE);
                            subscriptionButton.setVisibility(View.GONE);
                            serviceDateView.setText(serviceStartDate);
                            requestStatusView.setText("Subscription Confirmed");
                            requestStatusView.setTextColor(Color.rgb(73, 216, 232));

                        }
                        // The manual order card and button appear only when both conditions hold:
                        // the order type is manual and the status is confirmed.
                        if(orderType.equalsIgnoreCase("manual")&&statusFlag.equalsIgnoreCase("3")){
                            manualDeliveryTypeCard.setVisibility(View.VISIBLE);
                            placeManualOrderButton.setVisibility(View.VISIBLE);

                        }

                    } catch (NullPointerException e) {
                        // Any exception while filling the views is only logged, so the screen
                        // keeps whatever was already set before the failure.
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (status.equalsIgnoreCase("Failure")) {
                    Toast.makeText(MySubscription.this, "Failure", Toast.LENGTH_SHORT).show();
                }
            }
            // The snackbar appears on any successful reply, but the buttons are hidden and the
            // label set to cancelled only when the returned flag is "4".
            if (tag.equalsIgnoreCase("Cancel_Subs")) {
                hideLoader();
                String status = response.optString("status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONObject ob = response.getJSONObject("corpSubs");
                   statusFlag = ob.optString("statusFlag");
                    if (statusFlag.equalsIgnoreCase("4")) {
                        cancelSubsButton.setVisibility(View.GONE);
                        requestStatusView.setText("Cancelled");
                        requestStatusView.setTextColor(Color.RED);
                        subscriptionButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                    }

                    Snackbar.make(findViewById(android.R.id.content), "Subscription has been cancelled", Snackbar.LENGTH_LONG).show();

                } else if (status.equalsIgnoreCase("Failure")) {
                    String message = response.optString("message");
                    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

                }
            }
            // When the returned flag is "3", the activity finishes and restarts with its own
            // intent, so onCreate reloads the details and shows the confirmed layout.
            if (tag.equalsIgnoreCase("ConfirmSubscription")) {
                hideLoader();
                String status = response.optString("status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONObject ob = response.getJSONObject("corpSubs");
                    statusFlag = ob.optString("statusFlag");
                    if (statusFlag.equalsIgnoreCase("3")) {
                        editButton.setVisibility(View.VISIBLE);
                        finish();
                        startActivity(getIntent());
                    }
                    Snackbar.make(findViewById(android.R.id.content), "Your subscription has been approved.", Snackbar.LENGTH_LONG).show();

                } else if (status.equalsIgnoreCase("Failure")) {
                    String message = response.optString("message");
                    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

                }
            }
            // On success the order list opens and this screen finishes. On failure the server's
            // message is shown.
            if (tag.equalsIgnoreCase("Manual_Order")) {
                hideLoader();
                String status = response.optString("status");
                if (status.equalsIgnoreCase("Success")) {
                    Intent intent = new Intent(MySubscription.this, MyOrderList.class);
                    startActivity(intent);
                    finish();
                    Snackbar.make(findViewById(android.R.id.content), "Your subscription has been placed", Snackbar.LENGTH_LONG).show();
                } else if (status.equalsIgnoreCase("Failure")) {
                    String message = response.optString("message");
                    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

                }
            }
        }

    /**
     * Needs only the subscription id. The reply is handled under the "Cancel_Subs" tag.
     */
    private void cancelSubscription() {
        params = new HashMap<String, String>();
        params.put("id", String.valueOf(salesId));
        new WebService(MySubscription.this, params, "Cancel_Subs").execute(AppConstants.BASE_URL + AppConstants.CANCEL_SUBSCRIPTION);

    }
    /**
     * Customer name, mobile number and id come from PreferencesManager. The remaining values come
     * from fields set earlier by saveFields, the spinner and the details reply.
     */
    private void placeManualOrder() {
        params = new HashMap<String, String>();
        params.put("customerName", PreferencesManager.getInstance(MySubscription.this).getCUST_NAME());
        params.put("customerMobileNumber", PreferencesManager.getInstance(MySubscription.this).getMOBILE_NUMBER());
        params.put("customerId", PreferencesManager.getInstance(MySubscription.this).getCUSTOMERID());
        params.put("waterType", waterType);
        params.put("brandType", brandType);
        params.put("quantity", quantityValue);
        // The slot and the date are joined with one space. For example, slot "9AM to 1PM" and date
        // D give "9AM to 1PM D".
        params.put("subscribeDeliveryTime", selectedSlot+" "+orderDate);
        params.put("deliveryPoint", deliveryMode);
        params.put("elevator", liftStatus);
        params.put("customerAddress", corporateAddress);
        // The order type is fixed to "manual" whatever orderType was in the extras.
        params.put("orderType", "manual");
        params.put("driverId", driverId);
        params.put("driverMobileNo", driverMobileNo);
        params.put("driverName", driverName);
        params.put("clientId", supplierId);
        params.put("companyName", supplierName);
        params.put("lattitude", latitude);
        params.put("longitude", longitude);

        Log.d("manual_sales", "-->" + params);
        new WebService(MySubscription.this, params, "Manual_Order").execute(AppConstants.BASE_URL + AppConstants.CREATE_MANUAL_ORDER);
    }

    /**
     * Builds the slot list for the manual order spinner. Each slot string ends with a space, which
     * is trimmed both when a slot is stored and when the placeholder is checked.
     */
    private void setupSpinner() {
        List<String> list = new ArrayList<String>();
        list.add("9AM to 1PM ");
        list.add("1PM to 5PM ");
        list.add("5PM to 9PM ");
        spinnerDateAdapter dataAdapter = new spinnerDateAdapter(this, R.layout.my_spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        // Hint entry shown as the initial selection
        dataAdapter.add("Available slots");
        deliverySlotsSpinner.setAdapter(dataAdapter);
        deliverySlotsSpinner.setSelection(dataAdapter.getCount());
        deliverySlotsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 each store the trimmed slot text. The placeholder appended last
                // matches none of them, so choosing it leaves selectedSlot unchanged.
                if (position == 0) {
                    selectedSlot = parent.getSelectedItem().toString().trim();

                }
                if (position == 1) {
                    selectedSlot = parent.getSelectedItem().toString().trim();

                }
                if (position == 2) {
                    selectedSlot = parent.getSelectedItem().toString().trim();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Called at the start of every reply branch and on every validation or dialog cancel path, so
     * the loader shown by startAnim is turned off.
     */
    private void hideLoader() {
        loadingIndicator.hide();

    }
    /**
     * Uses its own local map rather than the shared params field. The reply is handled under the
     * "RequestQuoteData" tag.
     */
    private void loadSubscriptionDetails(int salesId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(salesId));
        new WebService(MySubscription.this, params, "RequestQuoteData").execute(AppConstants.BASE_URL + AppConstants.SUBSCRIPTION_DETAILS);
    }

    /**
     * Sends startDate, which must already hold the picked date. The confirm click sets it through
     * saveFields before this is reached via the dialog.
     */
    private void confirmSubscription(int salesId) {
        params = new HashMap<String, String>();
        params.put("serviceStartDate", startDate);
        params.put("id", String.valueOf(salesId));
        Log.d("confirmOrder", "-->" + params);
        new WebService(MySubscription.this, params, "ConfirmSubscription").execute(AppConstants.BASE_URL + AppConstants.CONFIRM_SUBSCRIPTION);
    }

    /**
     * The action string decides what Yes does: "cancel" sends the cancel request and "confirm"
     * sends the confirm request. The dialog cannot be dismissed by back or an outside tap, so only
     * Yes or No closes it.
     */
    private void showConfirmDialog(String title, String body, final String action) {
        final Dialog dialog = new Dialog(MySubscription.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflator = (LayoutInflater) MySubscription.this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflator.inflate(R.layout.alert_dialog, null);
        TextView titleView = (TextView) popUpView.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextSize(15);
        TextView bodyMessage = (TextView) popUpView.findViewById(R.id.message_body);
        bodyMessage.setText(body);
        bodyMessage.setTextSize(15);
        bodyMessage.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(popUpView);
        // The current window attributes are copied first, so that only the size and gravity
        // change. The dialog wraps its content and sits centred.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.show();
        TextView yesButton = (TextView) popUpView.findViewById(R.id.yes);
        TextView noButton = (TextView) popUpView.findViewById(R.id.no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes starts the loader, which the matching reply branch hides later. The dialog
                // is dismissed right after the request is sent.
                startAnim();
                if (action.equalsIgnoreCase("cancel")) {
                    cancelSubscription();
                }
                if (action.equalsIgnoreCase("confirm")) {
                    confirmSubscription(salesId);
                }
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No hides the loader, undoing the one the confirm click started before opening
                // this dialog.
                hideLoader();
                dialog.dismiss();
            }
        });
    }
}
