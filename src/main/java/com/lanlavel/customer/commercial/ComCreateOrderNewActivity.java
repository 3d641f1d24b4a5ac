/*
 * Builds the order screen for a commercial customer and takes the order through to payment.
 * onCreate reads a serialized customer from the intent to set the starting can count, unit price
 * and address, then fetches seven delivery dates from the server to fill the date and time-slot
 * spinners. The can buttons and the payment radio group recompute the shown total, and online
 * payment adds 3 percent. Proceed validates the form, asks for confirmation and then POSTs the
 * order; COD ends with the placed alert, while any other type starts the Paytm SDK, whose
 * callbacks post the transaction status and then either finish or cancel the order. Fields such as
 * orderedCans, paymentType, salesId, deliverySlotsDate and subscribeDeliveryTime carry state
 * between these steps, and progressDialog is only created in placeOrder, so the payment callbacks
 * depend on that call having run first.
 */
package com.lanlavel.customer.commercial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.instamojo.android.Instamojo;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.models.CommercialCustomer;
import com.lanlavel.customer.setter.PaytmResponse;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a commercial customer create an order and pay for it.
 */
public class ComCreateOrderNewActivity extends AppCompatActivity implements
        Instamojo.InstamojoPaymentCallback, PaytmPaymentTransactionCallback {
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    private TextView canCountView, totalPriceView;
    /**
     * isToday and slotsUnavailable are set by the date spinner listener; slotsUnavailable becomes
     * true only when today's date is picked at or after hour 17, and validate reads it only in its
     * Schedule branch.
     */
    private boolean isToday = false, slotsUnavailable;
    private TextView unitPriceView, costOfWaterView, addressTypeView, proceedOrderButton, emptyCanChargeView, extraEmptyCanChargeView, extraDynamicMsgView;
    /**
     * paymentType is "" when no option is chosen, "ONLINE" or "COD" from the radio group, and
     * placeOrder rewrites "ONLINE" to "PAYTM"; subscribeDeliveryTime holds the chosen slot label
     * and deliverySlotsDate the chosen date, and the two are joined into one order parameter.
     */
    private String orderType, statusKey, brandType = "nonisi", subscribeDeliveryTime = "", paymentType = "", clientId = "", noInternetMessage = "Please enable your network connection.", deliverySlotsDate = "";
    /**
     * The defaults of 2 are replaced from the customer's minimum order in onCreate; chargeCanCount
     * mirrors orderedCans and is the count the surcharge calculation reads, and currentHour comes
     * from the schedule response.
     */
    private int orderedCans = 2, chargeCanCount = 2, currentHour;
    /**
     * Kept as a string and parsed with Integer.parseInt on each check, so a non-numeric value from
     * the customer throws NumberFormatException in onCreate, decreaseOrderCan and validate.
     */
    private String minimumOrder = "10";
    private Switch canSwitch;
    private LinearLayout newCansRequiredLayout, extraEmptyCanLayout, deliveryDateLayout, deliveryTimeLayout;
    /**
     * canPrice is the whole-unit price of one can; totalPrice is canPrice times the can count and
     * never includes the online surcharge.
     */
    int canPrice = 0, totalPrice = 0;
    /**
     * DateLayout.
     **/
    private Spinner deliveryDateSpinner, deliveryTimeSpinner;
    /**
     * The date fields hold the seven server dates in dd-MMM-yyyy form, filled by the Prase
     * methods; totalPriceText is scratch space used while building the order parameters.
     */
    private String totalPriceText = "", todayDate = null, tomorrowDate = null, afterTomorrowDate = null, dateOption4 = null, dateOption5 = null, dateOption6 = null, dateOption7 = null;
    /**
     * Created only in placeOrder, so the Paytm callbacks that call showProgress rely on placeOrder
     * having run first.
     */
    private DialogProgress progressDialog;
    private RadioButton codButton, onlineButton;
    private ScrollView scrollView;
    private RadioGroup paymentGroup;
    private CommercialCustomer commercialCustomer;
    private String instamojoOrderId;
    /**
     * Order id returned by the create-order call; it is the id that callCancelOrder sends when a
     * Paytm payment fails or is backed out of.
     */
    private String salesId;
    private PaytmPGService paytmService;
    /**
     * After loadDeliverySchedule succeeds this holds the server's dates in the order now1 to now7,
     * which is the order the date spinner positions map onto.
     */
    List<String> deliveryDates = null;
    List<String> timeSlots = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_create_order_new);
        Log.d("ComCreateOrderNewActivi", "onCreate: called");
        // init must run before setupBuyCansToggle because the toggle listener is attached to
        // canSwitch, which init looks up.
        init();
        setupBuyCansToggle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            commercialCustomer = (CommercialCustomer) intent.getSerializableExtra("CommercialCustomer");
            Log.d("ComCreateOrderNewActivi", "onCreate: comCustomer: " + commercialCustomer.toString());
            minimumOrder = commercialCustomer.getMinimumOrder();
            // The can count starts at the customer's minimum; for example, a minimum of "10" and a
            // can price of "30" give 10 cans and a total of 300, written to both the total and
            // cost-of-water views.
            orderedCans = Integer.parseInt(minimumOrder);
            clientId = commercialCustomer.getClientId();
            String canPriceString = commercialCustomer.getCanPrice();
            canPrice = Integer.parseInt(canPriceString);
            canCountView.setText(String.valueOf(orderedCans));
            unitPriceView.setText(String.valueOf(canPrice));
            chargeCanCount = orderedCans;
            totalPrice = canPrice * chargeCanCount;
            Log.d("ComCreateOrderNewActivi", "init:totalPrice_s:  " + totalPrice);
            totalPriceView.setText(String.valueOf(totalPrice));
            costOfWaterView.setText(String.valueOf(totalPrice));
            addressTypeView.setText(commercialCustomer.getLocation() + " " + commercialCustomer.getCity());
        }

        // Only the schedule fetch depends on connectivity; when offline the date spinner stays
        // empty and a yellow snackbar with black text is shown instead.
        boolean isConnected = CheckInternetConnection.isConnected(ComCreateOrderNewActivity.this);
        // Checking for Internet Connectivity
        if (isConnected) {
            // loadDeliverySchedule reads commercialCustomer, so it relies on the
            // "CommercialCustomer" extra having been read above.
            loadDeliverySchedule();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please check your internet connection", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.show();
        }
        // With orderType set to "Commercial", validate skips its Schedule-only checks and relies
        // on its later date and slot checks.
        orderType = "Commercial";
        // init makes ONLINE the starting payment type, so the surcharge is applied straight away:
        // a 300 total is shown as " 309.0".
        extraChargeOnOnlinePayment(true);
    }

    /**
     * setup the toggle button to buy order cans
     */
    private void setupBuyCansToggle() {
        Log.d("ComCreateOrderNewActivi", "showAndHideBuyCansLayout: called");
        // The switch only shows or hides the new-can views and resets the extra empty-can charge
        // text to "0" each time it is turned on; it never changes the price or the order
        // parameters.
        canSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newCansRequiredLayout.setVisibility(View.VISIBLE);
                    emptyCanChargeView.setVisibility(View.VISIBLE);
                    extraEmptyCanLayout.setVisibility(View.VISIBLE);
                    extraEmptyCanChargeView.setText("0");
                } else {
                    newCansRequiredLayout.setVisibility(View.GONE);
                    emptyCanChargeView.setVisibility(View.GONE);
                    extraEmptyCanLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void decreaseOrderCan(View view) {
        // Going below the customer's minimum is refused without a message. Clearing the radio
        // group and paymentType forces the user to pick a payment option again, and
        // updateTotalPrice writes the plain total, so the surcharge drops from the total view
        // until ONLINE is picked again.
        if (orderedCans > Integer.parseInt(minimumOrder)) {
            orderedCans -= 1;
            paymentGroup.clearCheck();
            paymentType = "";
            setChargeCanCount(orderedCans);
            updateTotalPrice(orderedCans);
        }
    }

    /**
     * get number of cans from user to order
     * increase can count
     *
     * @param view
     */
    public void increaseOrderCan(View view) {
        // There is no upper limit here; as in decreaseOrderCan, the payment choice is cleared and
        // the total view is reset to the plain product.
        orderedCans += 1;
        paymentGroup.clearCheck();
        paymentType = "";
        setChargeCanCount(orderedCans);
        updateTotalPrice(orderedCans);
    }

    /**
     * store the can count used for the charge and show it
     *
     * @param canCount
     */
    private void setChargeCanCount(int canCount) {
        // chargeCanCount has to stay in step with orderedCans because extraChargeOnOnlinePayment
        // computes from chargeCanCount, not orderedCans.
        chargeCanCount = canCount;
        canCountView.setText("" + canCount);
    }

    /**
     * update total price
     *
     * @param totalCans
     */
    private void updateTotalPrice(int totalCans) {
        // For example, 11 cans at 30 give 330, written to the cost, count and total views with no
        // surcharge.
        totalPrice = canPrice * totalCans;
        costOfWaterView.setText(String.valueOf(totalPrice));
        canCountView.setText(String.valueOf(totalCans));
        totalPriceView.setText(String.valueOf(totalPrice));
    }

    
    /**
     * called before validation, currently does nothing
     */
    public void getvalues() {
    }

    /**
     * online payment adds a 3% charge to the total,
     * COD shows the plain total
     *
     * @param flag
     */
    private void extraChargeOnOnlinePayment(boolean flag) {
        Log.d("ComCreateOrderNewActivi", "extraChargeOnOnlinePayment: called");
        // The message view is looked up again on every call, so this method also works when called
        // before any other code has used the view.
        extraDynamicMsgView = findViewById(R.id.extra_dynamicMsg);
        if (!flag) {
            extraDynamicMsgView.setVisibility(View.GONE);
            // COD path: the total view shows the float product with a leading space, so 330
            // becomes " 330.0"; placeOrder trims this before parsing.
            float total_charge = canPrice * chargeCanCount;
            totalPriceView.setText(" " + total_charge);
        } else {
            float per_cans = 3.0F;
            int totCharge = canPrice * chargeCanCount;
            String percentage_charge = "" + ((per_cans * totCharge) / 100);
            Log.d("ComCreateOrderNewActivi", "extraChargeOnOnlinePayment: percentage charge: " + percentage_charge);
            extraDynamicMsgView.setVisibility(View.VISIBLE);
            Log.d("ComCreateOrderNewActivi", "extraChargeOnOnlinePayment: totCharge: " + totCharge);
            float totCharge_added = totCharge + Float.valueOf(percentage_charge);
            totalPriceView.setText(" " + totCharge_added);
        }
    }

    
    /**
     * Init all UI views and listeners
     */
    private void init() {
        canCountView = findViewById(R.id.can);
        totalPriceView = findViewById(R.id.total_price);
        canSwitch = findViewById(R.id.canSwitch);
        unitPriceView = findViewById(R.id.unit_price);
        costOfWaterView = findViewById(R.id.cost_of_water);
        newCansRequiredLayout = findViewById(R.id.new_cans_required_layout);
        emptyCanChargeView = findViewById(R.id.emptyCanCharge);
        extraEmptyCanLayout = findViewById(R.id.extra_empty_can_linear_layout);
        extraEmptyCanChargeView = findViewById(R.id.extra_empty_can_charge_view);
        addressTypeView = findViewById(R.id.address_type);
        scrollView = findViewById(R.id.createOrderScrollView);
        deliveryDateSpinner = findViewById(R.id.delivery_date);
        deliveryDates = new ArrayList<>();
        deliveryDateLayout = findViewById(R.id.delDateLayout);
        deliveryTimeSpinner = findViewById(R.id.subscribe_delivery_time);
        deliveryTimeLayout = findViewById(R.id.delTimeLayout);
        timeSlots = new ArrayList<>();
        proceedOrderButton = findViewById(R.id.proceed_order);
        codButton = findViewById(R.id.cod);
        onlineButton = findViewById(R.id.online);
        // Proceed calls getvalues (any exception is only logged), then validate, and opens the
        // confirmation dialog only when every check passes; the order is placed from that dialog's
        // yes button, not here.
        proceedOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getvalues();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (validate()) {
                    showConfirmOrderDialog();
                }
            }
        });

        // Set radio Group
        paymentGroup = findViewById(R.id.paymentGroup);
        //for a custom font
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/product sans font/ProductSans-Light.ttf");
        onlineButton.setTypeface(face);
        codButton.setTypeface(face);
        int id = paymentGroup.getId();
        paymentGroup.check(id);
        // paymentType starts as ONLINE, so a fresh screen passes the payment check in validate
        // without a radio button being tapped.
        paymentType = "ONLINE";
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);

                // Only the cod and online ids change state; any other id, such as the one reported
                // when the group is cleared, leaves paymentType as it is, and the can buttons then
                // set it to "" themselves.
                switch (checkedId) {
                    case R.id.cod:
                        paymentType = "COD";
                        extraChargeOnOnlinePayment(false);
                        break;
                    case R.id.online:
                        paymentType = "ONLINE";
                        Log.d("ComCreateOrderNewActivi", "validate: paymentType: " + paymentType);
                        extraChargeOnOnlinePayment(true);
                        break;
                }
            }
        });
    }

  

    /**
     * shows the order placed dialog and opens the user details screen
     */
    public void showOrderPlacedAlert() {
        Log.d("ComCreateOrderNewActivi", "showOrderPlacedAlert: called");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you");
        builder.setMessage("Your Order is Placed");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NEW_TASK with CLEAR_TASK starts the user details screen on an emptied back
                // stack, and finish removes this screen, so Back cannot return to a placed order.
                Intent intent = new Intent(ComCreateOrderNewActivity.this, CommercialUserDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dialog.dismiss();
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Expects the create-order response with "status" and a "paytmdetails" object. Any status
     * other than Success does nothing, and a missing status or details object throws inside the
     * try, is only logged, and the payment sheet never opens.
     */
    public void onPaytmStartTransaction(JSONObject response) {
        Log.d("ComCreateOrderNewActivi", "LANLAVEL ID : called");
        Log.d("ComCreateOrderNewActivi", "onPaytmStartTransaction: response: " + response);
        if (response != null) {
            try {
                if (response.getString("status").equalsIgnoreCase("Success")) {
                    JSONObject paytmObject = response.optJSONObject("paytmdetails");
                    String MID = paytmObject.optString("MID");
                    String ORDER_ID = paytmObject.optString("ORDER_ID");
                    String CUST_ID = paytmObject.optString("CUST_ID");
                    String CHANNEL_ID = paytmObject.optString("CHANNEL_ID");
                    String pendingAmount = paytmObject.optString("pendingAmount");
                    String TXN_AMOUNT = paytmObject.optString("TXN_AMOUNT");
                    String totalPayableAmount;
                    // An empty pendingAmount means the transaction amount is used as is; otherwise
                    // both are added as BigDecimal to avoid float rounding, so "340" plus "20.50"
                    // gives "360.50".
                    if (!pendingAmount.isEmpty()) {
                        totalPayableAmount = new BigDecimal(TXN_AMOUNT.trim()).add(new BigDecimal(pendingAmount.trim())).toPlainString();
                    } else {
                        totalPayableAmount = TXN_AMOUNT;
                    }
                    String WEBSITE = paytmObject.optString("WEBSITE");
                    String CALLBACK_URL = paytmObject.optString("CALLBACK_URL");
                    String CHECKSUMHASH = paytmObject.optString("CHECKSUMHASH");
                    String INDUSTRY_TYPE_ID = paytmObject.optString("INDUSTRY_TYPE_ID");
                    // The map uses the key names the Paytm order object is built from, with
                    // TXN_AMOUNT replaced by the combined payable amount.
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("MID", MID);
                    paramMap.put("ORDER_ID", ORDER_ID);
                    paramMap.put("CUST_ID", CUST_ID);
                    paramMap.put("CHANNEL_ID", CHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", totalPayableAmount);
                    paramMap.put("WEBSITE", WEBSITE);
                    paramMap.put("CALLBACK_URL", CALLBACK_URL);
                    paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                    paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
                    Log.d("ComCreateOrderNewActivi", "onPaytmStartTransaction: params: " + paramMap);

                    PaytmOrder paytmOrder = new PaytmOrder(paramMap);
                    // The service must be initialized with the order before the transaction
                    // starts; the SDK then reports back through this activity's
                    // PaytmPaymentTransactionCallback methods.
                    paytmService.initialize(paytmOrder, null);
                    /** call this method to start transcation */
                    paytmService.startPaymentTransaction(this, true, true, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void someUIErrorOccurred(String s) {
        // UI errors from the payment SDK are only logged; no server call or cancel follows.
        Log.e("checksum ", " ui fail respon  " + s);
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // The progress shown here is dismissed by the handlers in paytmTxnStatus. Only TXN_SUCCESS
        // and TXN_FAILURE are posted; any other STATUS value posts nothing.
        progressDialog.showProgress(ComCreateOrderNewActivity.this);
        Log.d("bundleRES", bundle.toString());
        String fullPaytmStatus = bundle.getString("STATUS");
        if (fullPaytmStatus.equalsIgnoreCase("TXN_SUCCESS")) {
            paytmTxnStatus(bundle);
        }
        if (fullPaytmStatus.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(bundle);
        }
    }

    /**
     * Network loss reported by the payment SDK has no handling here, and neither do the two
     * callbacks below.
     */
    @Override
    public void networkNotAvailable() {
    }

    @Override
    public void clientAuthenticationFailed(String s) {
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
    }

    @Override
    public void onBackPressedCancelTransaction() {
        // Backing out of the payment sheet cancels the order created in placeOrder by its salesId;
        // the progress is dismissed by callCancelOrder's error handler or by its PAYTM success
        // branch.
        progressDialog.showProgress(ComCreateOrderNewActivity.this);
        callCancelOrder(salesId, "Cancelled");
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        // Only a TXN_FAILURE status is posted to the server; the progress is shown before the
        // check, so other statuses leave it on screen.
        String fullPaytmStatus = bundle.getString("STATUS");
        progressDialog.showProgress(ComCreateOrderNewActivity.this);
        if (fullPaytmStatus.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(bundle);
        }
    }

    /**
     * send the cancel request for the order to the server
     *
     * @param generalId
     * @param status
     */
    private void callCancelOrder(final String generalId, final String status) {
        AppConstants.logInfo("ComCreateOrderNewActivi", "callCancelOrder PARAMS  ");
        // Each call makes its own request queue and sends id and status as form parameters to the
        // cancelOrder endpoint.
        RequestQueue queue = Volley.newRequestQueue(this);
        String ticketUrl = AppConstants.BASE_URL + "cancelOrder";
        StringRequest jsRequest = new StringRequest(Request.Method.POST, ticketUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseList) {
                AppConstants.logInfo("ComCreateOrderNewActivi", "callCancelOrder RESPONSE  " + responseList);
                HashMap<String, String> params = new HashMap<>();
                try {
                    JSONObject orderObject = new JSONObject(responseList);
                    if (paymentType.equalsIgnoreCase("PAYTM")) {
                    }
                    if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ComCreateOrderNewActivi", generalId);
                        bundle.putString("ComCreateOrderNewActivi", orderType);
                        bundle.putString("ComCreateOrderNewActivi", CommonUtilities.getPreference(ComCreateOrderNewActivity.this, "userNumber"));
                        bundle.putString("ComCreateOrderNewActivi", CommonUtilities.getPreference(ComCreateOrderNewActivity.this, "userName"));
                        AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel", bundle);
                        AppConstants.logInfo("ComCreateOrderNewActivi", "order_cancel    userEvent Firebase  ");
                    }
                    // A Success reply with paymentType PAYTM, which placeOrder sets for online
                    // orders, dismisses the progress and reports that the payment could not be
                    // processed; other replies show the server's message.
                    if (orderObject.optString("status").equalsIgnoreCase("Success")) {
                        if (paymentType.equalsIgnoreCase("PAYTM")) {
                            progressDialog.dismissProgress();
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Your Payment could not process", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        if (orderObject.optString(statusKey).equalsIgnoreCase("Missed")) {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), orderObject.optString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        if (orderObject.optString(statusKey).equalsIgnoreCase("Cancelled")) {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), orderObject.optString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), orderObject.optString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                // A network or HTTP error only logs and dismisses the progress; nothing is
                // retried.
                progressDialog.dismissProgress();
            }
        }) {
            //add params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", generalId);
                params.put("status", status);
                return params;
            }
        };
        queue.add(jsRequest);
    }

    /**
     * create the order on the server and start the payment
     *
     * @param clientId
     */
    private void placeOrder(final String clientId) {
        // A new progress dialog is made for each order, and every later callback that shows or
        // dismisses progress uses this instance.
        progressDialog = new DialogProgress();
        progressDialog.showProgress(ComCreateOrderNewActivity.this);
        AppConstants.logInfo("ComCreateOrderNewActivi", "callCreateOpenOrderWs PARAMS  ");
        // The AppConstants flag picks the production or staging Paytm service; the choice must be
        // made before onPaytmStartTransaction uses paytmService.
        if (AppConstants.PRODUC_PAYTM_SERVICE)
            paytmService = PaytmPGService.getProductionService();
        else
            paytmService = PaytmPGService.getStagingService();
        String ticketUrl = AppConstants.BASE_URL + "v1/createOrder";
        StringRequest jsRequest = new StringRequest(Request.Method.POST, ticketUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo("ComCreateOrderNewActivi", "CREATE ORDER RESPONSE " + response);
                JSONObject orderObject;
                try {
                    // Progress is dismissed before parsing, so every reply that reaches this
                    // handler clears it, including one that fails to parse.
                    progressDialog.dismissProgress();
                    orderObject = new JSONObject(response);
                    if (orderObject.optString("status").equalsIgnoreCase("Success")) {
                        // salesId is saved in the field and in preferences before payment starts,
                        // so a later cancel can find the order; a missing SalesOrder object throws
                        // here and skips the payment step.
                        salesId = orderObject.optString("salesId");
                        JSONObject jsonObject = orderObject.getJSONObject("SalesOrder");
                        AppConstants.logInfo("ComCreateOrderNewActivi", "LANLAVEL ID  " + jsonObject.getString("order_id"));
                        String dateAndTime = orderObject.optString("datetime");
                        if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ComCreateOrderNewActivi", salesId);
                            bundle.putString("ComCreateOrderNewActivi", orderType);
                            bundle.putString("ComCreateOrderNewActivi", CommonUtilities.getPreference(ComCreateOrderNewActivity.this, "userNumber"));
                            bundle.putString("ComCreateOrderNewActivi", CommonUtilities.getPreference(ComCreateOrderNewActivity.this, "userName"));
                            bundle.putString("ComCreateOrderNewActivi", "");
                            bundle.putString("ComCreateOrderNewActivi", "");
                            bundle.putString("ComCreateOrderNewActivi", paymentType);
                            bundle.putString("ComCreateOrderNewActivi", dateAndTime);
                            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("create_order", bundle);
                            AppConstants.logInfo("ComCreateOrderNewActivi", "create_order    userEvent Firebase  ");
                        }
                        PreferencesManager.getInstance(ComCreateOrderNewActivity.this).setSALES_ID(salesId);
                        // Connectivity is checked again after the order exists. Any type other
                        // than COD goes to Paytm; by this point getParams has already turned
                        // ONLINE into PAYTM.
                        if (CheckInternetConnection.isConnected(ComCreateOrderNewActivity.this)) {
                            if (!paymentType.equalsIgnoreCase("COD")) {
                                proceedOrderButton.setVisibility(View.VISIBLE);
                                //paytm start
                                onPaytmStartTransaction(orderObject);
                            } else {
                                showOrderPlacedAlert();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), noInternetMessage, Snackbar.LENGTH_SHORT);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.BLACK);
                            snackbar.show();
                        }
                    } else if (orderObject.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), orderObject.optString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            //add params
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("waterType", commercialCustomer.getWaterTyper().trim());
                params.put("dynamicMessageStatus", "");
                params.put("brandType", brandType.trim());
                params.put("driverId", "");
                params.put("driverName", "");
                params.put("driverMobileNo", "");
                // Unit price and can count come from the fields, not from the views.
                String canLicePriceString = String.valueOf(canPrice).trim();
                String canCountString = String.valueOf(orderedCans).trim();

                params.put("noofcans", canCountString);
                params.put("unitPrice", canLicePriceString);
                AppConstants.logInfo("ComCreateOrderNewActivi", "CREATE ORDER TOTAL PRICE" + totalPriceView.getText().toString());
                // The total sent is parsed from the displayed text, so it includes the 3 percent
                // surcharge for online payment and is rounded to a whole number: " 339.9" is
                // trimmed, parsed to 339.9 and sent as "340".
                totalPriceText = totalPriceView.getText().toString().trim();
                Float totalPriceFloat = Float.parseFloat(totalPriceText);
                int totalPriceInt = Math.round(totalPriceFloat);
                totalPriceText = String.valueOf(totalPriceInt);
                params.put("totalPrice", totalPriceText);
                params.put("orderType", orderType.trim());
                params.put("customerAddress", commercialCustomer.getAddress());
                params.put("customerMobileNumber", PreferencesManager.getInstance(ComCreateOrderNewActivity.this).getMOBILE_NUMBER().trim());
                params.put("status", "NewOrder");
                params.put("customerId", commercialCustomer.getCustomerID().trim());
                params.put("customerName", commercialCustomer.getName().trim());
                params.put("emptyCan", "0");
                params.put("lattitude", commercialCustomer.getLatitude());
                params.put("longitude", commercialCustomer.getLongitude());
                params.put("companyName", "companyName");
                params.put("clientId", clientId);
                // This rewrite changes the field itself, so the response handler and
                // callCancelOrder see "PAYTM" for online orders from here on.
                if (paymentType.equalsIgnoreCase("ONLINE")) {
                    paymentType = "PAYTM";
                }
                params.put("paymentType", paymentType.trim());
                params.put("fcmId", PreferencesManager.getInstance(getApplicationContext()).getFCM_ID().trim());
                params.put("secondLevelAddress", commercialCustomer.getCity().trim());
                params.put("referalCode", "");
                // The slot label and the date are joined without a separator; every slot label
                // ends in a space, so the result reads as the label followed by the yyyy-MM-dd
                // date.
                params.put("subscribeDeliveryTime", subscribeDeliveryTime + deliverySlotsDate);
                params.put("claimPointStatus", "no");
                params.put("miscellaneousPrice", "");
                params.put("promocodeApplied", "false");
                params.put("referalCodeStatus", "false");
                params.put("deviceName", "Android");
                params.put("basePrice", "");
                params.put("pendingAmount", "0");
                params.put("subLocality", "");
                AppConstants.logInfo("ComCreateOrderNewActivi", "CREATE ORDER PARAMS  " + params);

                // The joined string is used only for the log line below; the map itself is
                // returned unchanged.
                String commaSeperted =  params.toString();

                String newString =
                        TextUtils.join(System.getProperty("line.separator"),
                                Collections.singleton(commaSeperted));

                Log.d("ComCreateOrderNewActivi", "getParams: CREATE ORDER PARAMS"+newString);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsRequest);
        // The arguments are initial timeout in milliseconds, maximum retries and backoff
        // multiplier.
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, 1.0f));

    }

    @Override
    public void onInstamojoPaymentComplete(String orderId, String transactionId, String paymentId, String status) {
        AppConstants.logInfo("ComCreateOrderNewActivi", "Payment complete. Order ID: " + orderId + ", Transaction ID: " + transactionId + ", Payment ID:" + paymentId + ", Status: " + status);
        // A "Credit" status hides the proceed button and reports success; any other status shows a
        // failure snackbar and reports failure. The placed alert only appears after the server
        // confirms, in orderStatusInstamozo.
        if (status.equalsIgnoreCase("Credit")) {
            proceedOrderButton.setVisibility(View.GONE);
            orderStatusInstamozo(orderId, paymentId, status, "Payment is Success");
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG);
            snackbar.show();
            orderStatusInstamozo(orderId, paymentId, status, "Payment is Failed");
        }
    }

    @Override
    public void onInitiatePaymentFailure(final String errorMessage) {
        // A null error message is ignored without reporting anything to the server.
        if (errorMessage != null) {
            AppConstants.logInfo("ComCreateOrderNewActivi", "Error -  " + errorMessage);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    "Your Transaction has been Failed. Please try again later", Snackbar.LENGTH_LONG);
            snackbar.show();
            orderStatusInstamozo(instamojoOrderId, "", "Failed", errorMessage);
        }
    }

    @Override
    public void onPaymentCancelled() {
        // A cancelled payment is reported to the server with status "Failed" and a cancellation
        // message.
        AppConstants.logInfo("ComCreateOrderNewActivi", "Payment cancelled");
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                "Your Transaction has been Cancelled. Please try again later", Snackbar.LENGTH_LONG);
        snackbar.show();
        orderStatusInstamozo(instamojoOrderId, "", "Failed", "Payment is Cancelled");
    }

    
    /**
     * Update the Payment status on the server side
     *
     * @param orderId
     * @param transId
     * @param status
     * @param msg
     */
    private void orderStatusInstamozo(final String orderId, final String transId, final String status, final String msg) {
        // Every status update sends this fixed string as the lanlaVelId parameter.
        final String paaniload = "paniLaoId";
        AppConstants.logInfo("ComCreateOrderNewActivi", "INSTAMOZO TRASACTION PARAMS    " + orderId + "  " + transId + "  " + status);
        RequestQueue queue = Volley.newRequestQueue(this);
        // Status updates are sent as a PUT to PAYMENTSENDBACK, using a new request queue for each
        // call.
        String ticketUrl = AppConstants.PAYMENTSENDBACK;
        StringRequest jsRequest = new StringRequest(Request.Method.PUT, ticketUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseList) {
                JSONObject responseObject;
                HashMap<String, String> params = new HashMap<>();
                try {
                    responseObject = new JSONObject(responseList);
                    AppConstants.logInfo("ComCreateOrderNewActivi", "INSTAMOZO TRASACTION RESPONSE  " + responseList);
                    // The placed alert appears only when the outer status is Success and the
                    // nested txnStaus status is Credit; a Failure shows the server's message and
                    // any other reply does nothing.
                    if (responseObject.optString("status").equalsIgnoreCase("Success")) {
                        JSONObject object = responseObject.getJSONObject("txnStaus");
                        if (object.optString("status").equalsIgnoreCase("Credit")) {
                            showOrderPlacedAlert();
                        }
                    } else if (responseObject.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), responseObject.optString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the user gets no message when this update fails to
                // reach the server.
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            //add params
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("status", status);
                params.put("orderId", orderId);
                params.put("lanlaVelId", paaniload);
                params.put("paymentID", transId);
                params.put("message", msg);
                AppConstants.logInfo("ComCreateOrderNewActivi", "INSTAMOZO TRASACTION PAYMENT PARAMS " + params);
                return params;
            }
        };
        queue.add(jsRequest);
    }

    
    /**
     * Get the Payment status of paytm
     *
     * @param bundle
     */
    private void paytmTxnStatus(Bundle bundle) {
        Log.d("ComCreateOrderNewActivi", "paytmTxnStatus: called");
        // The SDK bundle is copied into a PaytmResponse; on TXN_FAILURE the bank, gateway, payment
        // mode and date fields are set to "NA", and the rest come from the bundle in both cases.
        final PaytmResponse paytmResponse = new PaytmResponse();
        paytmResponse.setPaytmStatus(bundle.getString("STATUS"));

        Log.d("ComCreateOrderNewActivi", "paytmTxnStatus: " + paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_FAILURE"));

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
        RequestQueue queue = Volley.newRequestQueue(this);
        // The status is POSTed to the PAYTM_TXN_STATUS endpoint with the fields gathered above.
        String ticketUrl = AppConstants.BASE_URL + AppConstants.PAYTM_TXN_STATUS;
        StringRequest jsRequest = new StringRequest(Request.Method.POST, ticketUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseList) {
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(responseList);
                    // A Success reply finishes the order when the SDK reported TXN_SUCCESS, hiding
                    // the form and showing the placed alert; after a failed payment it cancels the
                    // order by salesId. A non-Success reply does nothing.
                    if (responseObject.optString("status").equalsIgnoreCase("Success")) {
                        //success
                        if (paytmResponse.getPaytmStatus().equalsIgnoreCase("TXN_SUCCESS")) {
                            progressDialog.dismissProgress();
                            scrollView.setVisibility(View.GONE);
                            proceedOrderButton.setVisibility(View.GONE);
                            showOrderPlacedAlert();
                        } else {
                            callCancelOrder(salesId, "Cancelled");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error dismisses the progress and reports that the payment could not be
                // processed; the order itself is not cancelled on this path.
                progressDialog.dismissProgress();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Your Payment could not process", Snackbar.LENGTH_LONG);
                snackbar.show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            //add params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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

        queue.add(jsRequest);

    }

    /**
     * load the delivery dates for the client and set up the date and slot spinners
     */
    private void loadDeliverySchedule() {
        AppConstants.logInfo("ComCreateOrderNewActivi", "callServiceShutdownWs PARAMS  ");
        // The client id is appended to the schedule path, and the GET is sent on a new request
        // queue.
        String ticketUrl = AppConstants.BASE_URL + AppConstants.GET_SHEDULE_DATE_ECONOMY + commercialCustomer.getClientId();
        AppConstants.logInfo("ComCreateOrderNewActivi", "callServiceShutdownWs url  " + ticketUrl);
        Volley.newRequestQueue(ComCreateOrderNewActivity.this).add(new JsonObjectRequest
                (Request.Method.GET, ticketUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("ComCreateOrderNewActivi", "onResponse: " + jsonObject.toString());
                        AppConstants.logInfo("ComCreateOrderNewActivi", "callServiceShutdownWs RESPONSE  " + jsonObject);
                        // A Success reply carries the server hour and seven dates, now1 to now7,
                        // in yyyy-MM-dd form; any other status leaves the date spinner without an
                        // adapter.
                        if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                            currentHour = jsonObject.optInt("hour");
                            String now1 = jsonObject.optString("now1");
                            String now2 = jsonObject.optString("now2");
                            String now3 = jsonObject.optString("now3");
                            String now4 = jsonObject.optString("now4");
                            String now5 = jsonObject.optString("now5");
                            String now6 = jsonObject.optString("now6");
                            String now7 = jsonObject.optString("now7");
                            // Each Prase call converts one date to dd-MMM-yyyy and stores it in
                            // its field; if a parse fails, the field keeps its earlier value,
                            // which is null on the first load, and that value is still added
                            // below.
                            PraseDateToday(now1);
                            PraseDateTomorrow(now2);
                            PraseDateAfter_tomorrow(now3);
                            PraseDateNow4(now4);
                            PraseDateNow5(now5);
                            PraseDateNow6(now6);
                            PraseDateNow7(now7);
                            // The list is not cleared first, so it is filled correctly only on the
                            // single call made from onCreate.
                            deliveryDates.add(todayDate);
                            deliveryDates.add(tomorrowDate);
                            deliveryDates.add(afterTomorrowDate);
                            deliveryDates.add(dateOption4);
                            deliveryDates.add(dateOption5);
                            deliveryDates.add(dateOption6);
                            deliveryDates.add(dateOption7);
                            spinnerAdapter spinnerArrayAdapter = new spinnerAdapter(ComCreateOrderNewActivity.this, R.layout.my_spinner_item, deliveryDates);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                            // The "Delivery date" hint is appended after the seven dates and
                            // selected at start, so no real date is chosen until the user picks
                            // one; validate rejects the hint text.
                            spinnerArrayAdapter.add("Delivery date");//Append the dummy text here.
                            deliveryDateSpinner.setAdapter(spinnerArrayAdapter);
                            deliveryDateSpinner.setSelection(spinnerArrayAdapter.getCount());
                            deliveryDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Any selection resets the layout to the normal red border,
                                    // replacing the error border that validate may have set.
                                    deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                    String selecteDate = deliveryDates.get(position);
                                    //check the date
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                    String date_s = simpleDateFormat.format(new Date());
                                    Log.d("ComCreateOrderNewActivi", "onItemSelected: delivery_date_slots: " + deliverySlotsDate + " date_s " + date_s + " selecteDate: " + selecteDate);
                                    if (selecteDate.equals(date_s)) {
                                        deliverySlotsDate = now1;
                                        isToday = true;
                                        slotsUnavailable = false;
                                        // From hour 17 onward no slot is left for today, so the
                                        // slot spinner is hidden and the method returns early;
                                        // that return skips the reformatting below, leaving
                                        // deliverySlotsDate as now1, which is already yyyy-MM-dd.
                                        if (currentHour >= 17) {
                                            slotsUnavailable = true;
                                            deliveryTimeSpinner.setVisibility(View.GONE);
                                            deliveryTimeLayout.setVisibility(View.GONE);
                                            showInfoDialog("Available Slots", "Delivery slots not available, Please select another date");
                                            return;
                                        }
                                        //If today, check the slot availablity
                                        area_wise_available_slots("1,2,3", isToday, currentHour);

                                    } else {
                                        isToday = false;
                                        slotsUnavailable = false;
                                        timeSlots.clear();
                                        //Dates are not today, so show all the intervales
                                        deliverySlotsDate = parent.getSelectedItem().toString();
                                        area_wise_available_slots("1,2,3", isToday, currentHour);

                                    }
                                    // Converts the display form dd-MMM-yyyy back to the yyyy-MM-dd
                                    // form that placeOrder sends.
                                    SimpleDateFormat dateFormater = new SimpleDateFormat("dd-MMM-yyyy");
                                    SimpleDateFormat saveDate = new SimpleDateFormat("yyyy-MM-dd");

                                    try {
                                        Date date = dateFormater.parse(parent.getSelectedItem().toString());
                                        deliverySlotsDate = saveDate.format(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    AppConstants.logInfo("ComCreateOrderNewActivi", "SELECTD DATE  " + deliverySlotsDate);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    // With no date selected, the slot views are hidden.
                                    deliveryTimeSpinner.setVisibility(View.GONE);
                                    deliveryTimeLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        // This listener is registered even when the schedule reply is not Success.
                        deliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_red));
                                int i = 0;
                                // subscribeDeliveryTime is set only when the chosen position is
                                // below timeSlots.size(); otherwise it keeps its earlier value.
                                for (i = 0; i < timeSlots.size(); i++) {
                                    if (position == i) {
                                        subscribeDeliveryTime = parent.getSelectedItem().toString();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed schedule request is only logged, so the date spinner stays
                        // empty and validate then reports that no date was selected.
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
                )
        );
    }

    /**
     * show available slots for deliveries when select date
     *
     * @param available_schedule_slot
     * @param isToday
     * @param hour
     */
    private void area_wise_available_slots(String available_schedule_slot, boolean isToday, int hour) {
        Log.d("ComCreateOrderNewActivi", "area_wise_available_slots: called");
        Log.d("ComCreateOrderNewActivi", "area_wise_available_slots: available_schedule_slot: " + available_schedule_slot + " isToday: " + isToday + " hour: " + hour);
        // Slot codes arrive as a comma-separated string; every current caller passes "1,2,3".
        String[] check_available_slots = available_schedule_slot.split(",");
        //Check with the slots available on the given day
        Log.d("ComCreateOrderNewActivi", "area_wise_available_slots: check_available_slots: " + Arrays.toString(check_available_slots));
        //clear the previous slots before adding the ones for the selected date
        timeSlots.clear();
        for (String check_available_slot : check_available_slots) {
            // For today only code "1" adds anything, and it adds each slot whose start hour is
            // still ahead: at hour 8 all three, at hour 10 two, at hour 14 only "5PM to 9PM ", and
            // at hour 17 or later none.
            if (isToday) {
                // For today only slots that start after the current hour are added
                if (check_available_slot.equalsIgnoreCase("1") && hour < 9) {
                    timeSlots.add("9AM to 1PM ");
                }
                if (check_available_slot.equalsIgnoreCase("1") && hour < 13) {
                    timeSlots.add("1PM to 5PM ");
                }
                if (check_available_slot.equalsIgnoreCase("1") && hour < 17) {
                    timeSlots.add("5PM to 9PM ");
                }
            } else {
                // For other dates each code maps to one slot, so "1,2,3" gives all three slots in
                // time order.
                if (check_available_slot.equalsIgnoreCase("1")) {
                    timeSlots.add("9AM to 1PM ");
                }
                if (check_available_slot.equalsIgnoreCase("2")) {
                    timeSlots.add("1PM to 5PM ");
                }
                if (check_available_slot.equalsIgnoreCase("3")) {
                    timeSlots.add("5PM to 9PM ");
                }
            }
        }
        Log.d("ComCreateOrderNewActivi", "area_wise_available_slots: time_categories " + timeSlots.toString());
        Log.d("ComCreateOrderNewActivi", "area_wise_available_slots: time_categories " + deliveryDates.toString());
        // A non-empty list shows the slot views with an "Available slots" hint appended and
        // selected; an empty list shows an info dialog and changes no views.
        if (!timeSlots.isEmpty()) {
            deliveryTimeSpinner.setVisibility(View.VISIBLE);
            deliveryTimeLayout.setVisibility(View.VISIBLE);
            spinnerAdapter spinnerArrayAdapter1 = new spinnerAdapter(ComCreateOrderNewActivity.this, R.layout.my_spinner_item, timeSlots);
            spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dropdown_item);
            spinnerArrayAdapter1.add("Available slots");//Append the dummy text here.
            deliveryTimeSpinner.setAdapter(spinnerArrayAdapter1);
            deliveryTimeSpinner.setSelection(spinnerArrayAdapter1.getCount());
        } else {
            showInfoDialog("Available Slots", "Delivery slots not available");
        }
    }

    /**
     * dialog prompt to confirm order
     */
    private void showConfirmOrderDialog() {
        // A titleless, centered dialog that cannot be dismissed by Back or by an outside tap, so
        // the user must answer yes or no.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.order_confirmation_dialog, null);
        TextView titleTextView = view.findViewById(R.id.title_bar);
        titleTextView.setText("Confirm Order");
        TextView tv = view.findViewById(R.id.message_body);
        tv.setText("Are you sure you want to confirm your order");
        tv.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        TextView yesButton = view.findViewById(R.id.yes);
        TextView noButton = view.findViewById(R.id.no);
        // Yes is the only path to placeOrder; the dialog is dismissed after the request has been
        // queued.
        yesButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                placeOrder(clientId);
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    
    /**
     * parse date days in advance
     *
     * @param date
     * @return
     */
    public String PraseDateAfter_tomorrow(String date) {
        // Converts a yyyy-MM-dd string to dd-MMM-yyyy, stores it in afterTomorrowDate and returns
        // it; a ParseException is only logged, and the earlier value is returned.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date todayDate = inputFormat.parse(date);
            String formattedDate = outputFormat.format(todayDate);
            afterTomorrowDate = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return afterTomorrowDate;
    }

    /**
     * Same conversion as the other Prase methods, storing the fourth server date in dateOption4.
     */
    public String PraseDateNow4(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date_option4 = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date_option4);
            dateOption4 = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption4;
    }

    /**
     * Same conversion, storing the fifth server date in dateOption5.
     */
    public String PraseDateNow5(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date_option5 = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date_option5);
            dateOption5 = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption5;
    }

    /**
     * Same conversion, storing the sixth server date in dateOption6.
     */
    public String PraseDateNow6(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date_option6 = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date_option6);
            dateOption6 = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption6;
    }

    /**
     * Same conversion, storing the seventh server date in dateOption7.
     */
    public String PraseDateNow7(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date_option7 = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date_option7);
            dateOption7 = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOption7;
    }

   
    /**
     * parse date as today's date
     *
     * @param date
     * @return
     */
    public String PraseDateToday(String date) {
        // Converts the first server date (now1) to dd-MMM-yyyy in todayDate; this is the string
        // that the spinner listener compares with the device's own date.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date);
            todayDate = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayDate;
    }

    /**
     * parse date for tomorrow
     *
     * @param date
     * @return
     */
    public String PraseDateTomorrow(String date) {
        // Same conversion, storing the second server date in tomorrowDate.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date od_date = inputFormat.parse(date);
            String formattedDate = outputFormat.format(od_date);
            tomorrowDate = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowDate;
    }

    /**
     * show notification alert
     *
     * @param title
     * @param msg
     */
    private void showInfoDialog(String title, String msg) {
        // Not cancelable, so only the OK button closes it; the same layout serves every slot
        // message.
        final Dialog dialog = new Dialog(ComCreateOrderNewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.unlock_dialog, null);
        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(title);
        titleTextView.setTextSize(15);
        TextView infoTextview = view.findViewById(R.id.dialogBody);
        infoTextview.setText(msg);
        infoTextview.setTextSize(15);
        infoTextview.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.show();
        TextView okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * validate the can count, delivery date, delivery slot and payment method
     *
     * @return
     */
    private boolean validate() {
        // The first check repeats the minimum-can rule that the minus button already enforces.
        if (orderedCans < Integer.parseInt(minimumOrder)) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please order more than one cans", Snackbar.LENGTH_LONG);
            snackbar.show();
            return false;
        }
        // This branch runs only when orderType is "Schedule"; onCreate sets "Commercial", so the
        // date and slot checks further down are the ones that apply.
        if (orderType.equalsIgnoreCase("Schedule")) {
            if (deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
                Snackbar snackbar;
                snackbar = Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG);
                deliveryDateLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                deliveryDateLayout.invalidate();
                snackbar.show();
                return false;
            } else {
                if (!slotsUnavailable) {
                    if (subscribeDeliveryTime.equalsIgnoreCase("") || subscribeDeliveryTime.equalsIgnoreCase("Available slots") || subscribeDeliveryTime.equalsIgnoreCase(null)) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG);
                        deliveryTimeLayout.setBackground(getResources().getDrawable(R.drawable.border_error_red));
                        snackbar.show();
                        return false;
                    }
                } else {
                    showInfoDialog("Available Slots", "Delivery slots not available today, Please select another date");
                    return false;
                }
            }
        }
        // An empty paymentType, as left by the can buttons, fails here; the page scrolls to the
        // bottom before the snackbar is shown.
        if (paymentType.equalsIgnoreCase("")) {
            Snackbar snackbar;
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            snackbar = Snackbar.make(findViewById(android.R.id.content), "Please select the payment method", Snackbar.LENGTH_LONG);
            snackbar.show();
            return false;
        }
        Log.d("ComCreateOrderNewActivi", "validate: paymentType: " + paymentType);
        // Fails when the date spinner has no adapter (schedule load failed or offline) or still
        // shows its hint.
        if (deliveryDateSpinner.getSelectedItem() == null || deliveryDateSpinner.getSelectedItem().toString().equalsIgnoreCase("Delivery date")) {
            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(android.R.id.content), "Please select the delivery date", Snackbar.LENGTH_LONG);
            snackbar.show();
            return false;
        }
        // Fails when no slot list was ever built or the slot hint is still selected.
        if (deliveryTimeSpinner.getSelectedItem() == null || deliveryTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("Available slots")) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please define the delivery slots", Snackbar.LENGTH_LONG);
            snackbar.show();
            return false;
        }
        // All checks passed, so proceed opens the confirmation dialog.
        return true;
    }
}
