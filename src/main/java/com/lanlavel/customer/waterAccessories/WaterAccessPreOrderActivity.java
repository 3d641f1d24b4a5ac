/*
 * Shows the order summary for the water accessories the customer picked and takes the order
 * through creation, payment and confirmation. Delivery charges are fetched first.
 * calculateGrandTotal then recomputes the on-screen total whenever items, quantities or charges
 * change. Confirming posts the order to createOrder. A cash order goes straight to status polling,
 * while any other payment type first runs a Paytm SDK transaction whose result is sent to the
 * server before polling starts. Polling runs on a background thread that posts each status request
 * to the UI thread. It is stopped by interrupting statusThread once a final status arrives, on
 * cancellation, or in onDestroy.
 */
package com.lanlavel.customer.waterAccessories;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lanlavel.customer.R;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.PaytmResponse;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogManager;
import com.lanlavel.customer.utils.DialogManagerCallBack;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.RecyclerViewSpacesDecoration;
import com.lanlavel.customer.webservice.AppConstants;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the toolbar and confirm button, its own item listener
 * for the adapter's per-row delete, increase and decrease views, and its own Paytm callback, so
 * all three flows land in methods of this class.
 */
public class WaterAccessPreOrderActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener, PaytmPaymentTransactionCallback {

    /**
     * Intent extra key under which the caller passes a serializable ArrayList of
     * WaterAccessoriesModel. onCreate copies it into selectedAccessList.
     */
    public static final String EXTRA_SELECTED_DATA_LIST = "selectedItemsList";
    private static final String TAG = "WaterAccessPreOrderActi";
    private WaterAccessPreOrderActivity thisActivity;
    /**
     * Backing list shared with preOrdrAdapter. Every change here must be followed by
     * notifyDataSetChanged and calculateGrandTotal so the rows and totals stay in step.
     */
    private ArrayList<WaterAccessoriesModel> selectedAccessList = new ArrayList<>();
    private RecyclerView recyclerView;
    private WaterAccPreOrdrAdapter preOrdrAdapter;
    private Button confirmOrdrBtn;
    TextView deliveryCharges_strip_tv;
    private TextView delivaryChrgsTv,addressTypeTv,addressTv;
    private TextView grandTotalPriceTv;
    private RadioGroup paymentGroup;
    private RadioButton onlineRb,cashRb;
    /**
     * Filled from SalesOrder.order_id in the createOrder response. It is only logged here.
     */
    private String paniLaoId;
    /**
     * Server sales id from the createOrder response. Status polling, cancellation and the stored
     * SALES_ID preference all key on it, so it stays null until an order has been created.
     */
    private String salesId;
    private DialogProgress dialogProgress = new DialogProgress();
    /**
     * Sent as the orderType parameter. callOrderStatus also compares it before opening the
     * completion screen.
     */
    private String orderType = "Accessories";
    /**
     * Background polling thread created by getOrderStatusAction. It is null until polling first
     * starts, and each new start replaces the reference.
     */
    Thread statusThread;
    /**
     * Created lazily on the first status poll and reused for every later poll. onDestroy stops it.
     */
    private RequestQueue statusQueue;
    /**
     * Delivery charge and the order value at or above which it is waived. Both stay 0 until
     * callDeliveryChargsApi succeeds, and both are 0 when the server marks delivery as free.
     */
    private long delivaryCharges = 0;
    private long delivaryMinAmount = 0;
    /**
     * Last total computed by calculateGrandTotal, with any delivery charge included.
     */
    private long grandTotal = 0;
    /**
     * Text of the checked payment radio button. An empty string means nothing has been chosen yet,
     * and checkValidations blocks the order in that case.
     */
    private String paymentMode = "";
    /**
     * Paytm gateway service chosen in callPlaceOrderApi. It must be set before
     * onPaytmStartTransaction runs.
     */
    PaytmPGService Service;
    /**
     * Running text log of the createOrder URL, parameters and responses. It is only ever appended
     * to.
     */
    String textlog_s = "";
    private static String TAG_ = WaterAccessPreOrderActivity.class.getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_access_pre_ordr);
        Log.d(TAG, "onCreate: called");
        thisActivity = WaterAccessPreOrderActivity.this;

        Intent intent = getIntent();
        // Without the extra, the list stays empty and the screen shows no items.
        if (intent != null && intent.hasExtra(EXTRA_SELECTED_DATA_LIST)) {
            ArrayList<WaterAccessoriesModel> accssList = (ArrayList<WaterAccessoriesModel>) intent.getSerializableExtra(EXTRA_SELECTED_DATA_LIST);
            selectedAccessList.clear();
            selectedAccessList.addAll(accssList);
        }

        // Views are set up before the charges request, so calculateGrandTotal's first run uses
        // charge 0 and minimum 0. Any total is then at least the minimum, so ₹ 0 delivery is shown
        // until the server response recalculates.
        initializeViews();
        callDeliveryChargsApi();
    }

    private void initializeViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView headerTv = (TextView) findViewById(R.id.hedder_text);
        headerTv.setText("Order Summary");
        findViewById(R.id.imgBacknav).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.wapo_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));

        recyclerView.addItemDecoration(new RecyclerViewSpacesDecoration(10));
        // The adapter receives this activity as its ItemClickListener. Row taps therefore arrive
        // in onClick(View, int, boolean) with the row position.
        preOrdrAdapter = new WaterAccPreOrdrAdapter(thisActivity, selectedAccessList, this);

        recyclerView.setAdapter(preOrdrAdapter);

        delivaryChrgsTv = findViewById(R.id.wapo_delivaryChrgsTv);
        grandTotalPriceTv = findViewById(R.id.wapo_totalPriceTv);
        addressTypeTv = findViewById(R.id.address_type);
        addressTv = (TextView)findViewById(R.id.delivery_address);

        onlineRb = findViewById(R.id.online);
        cashRb = findViewById(R.id.cod);
        paymentGroup = (RadioGroup) findViewById(R.id.paymentGroup);

        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // RadioGroup reports -1 when the selection is cleared. The guard keeps paymentMode
                // at its previous value in that case instead of reading a missing view.
                if (radioButton != null && checkedId > -1) {
                    paymentMode = radioButton.getText().toString();
                }
            }
        });

        confirmOrdrBtn = (Button) findViewById(R.id.wapo_confirmOrdrBtn);
        confirmOrdrBtn.setOnClickListener(this);

        // Address type and address come from stored preferences and are title-cased. The displayed
        // address text is later sent as customerAddress.
        addressTypeTv.setText(CommonUtilities.convertTitleCase(PreferencesManager.getInstance(this).getAddress_Type()));
        addressTv.setText(CommonUtilities.convertTitleCase(PreferencesManager.getInstance(this).getCUSTOMERADDRESS()));
        deliveryCharges_strip_tv = findViewById(R.id.deliveryCharges_strip_tv);
        calculateGrandTotal();
    }

    /**
     * calculates Grand total amt
     */
    private void calculateGrandTotal() {
        // Sums each line as (actualPrice - discount) * quantity when the discount string check
        // passes, or as actualPrice * quantity otherwise. For example, two items at 120 with
        // discount 20 and quantity 3 give 300.
        long totalPrice = 0;
        for (WaterAccessoriesModel model : selectedAccessList) {
            if (CommonUtilities.isValidStr(String.valueOf(model.getDiscount()))) {
                totalPrice = totalPrice + ((model.getActualPrice() - model.getDiscount()) * model.getQuantity());
            } else if (CommonUtilities.isValidStr(String.valueOf(model.getActualPrice())))
                totalPrice = totalPrice + (model.getActualPrice() * model.getQuantity());

        }

        Log.d(TAG, "calculateGrandTotal: totalVal: " + totalPrice
                + " delivaryMinAmount " + delivaryMinAmount + "  delivaryCharges " + delivaryCharges);
        // The charge is waived when the item total reaches the minimum. With minimum 500 and
        // charge 30, a 300 total shows ₹ 30 and becomes 330, while a 600 total shows ₹ 0 and stays
        // 600.
        if (totalPrice >= delivaryMinAmount) {
            // callPlaceOrderApi checks for exactly this "₹ 0" text to decide whether to send a
            // zero delivery charge, so the two formats must stay identical.
            delivaryChrgsTv.setText("₹ " + 0);
        } else {
            delivaryChrgsTv.setText("₹ " + delivaryCharges);
            totalPrice=totalPrice+delivaryCharges;
        }
        grandTotalPriceTv.setText("₹ " + totalPrice);
        grandTotal = totalPrice;
    }

    @Override
    public void onClick(View view, int pos, boolean isLongClick) {
        switch (view.getId()) {
            case R.id.wapoi_deleteImg:

                // On OK the screen simply finishes and the list is left as it was. Cancel does
                // nothing.
                if (selectedAccessList.size() == 1) {
                    /*dont remove when size=1*/
                    DialogManager.showConfirmPopup(thisActivity, new DialogManagerCallBack() {
                        @Override
                        public void onOkClick(View v) {
                            finish();
                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    }, getString(R.string.alert), "Would you like to remove Last item and Go Back?", getString(R.string.yes), getString(R.string.no), false);
                } else {
                    selectedAccessList.remove(pos);
                    preOrdrAdapter.notifyDataSetChanged();
                    calculateGrandTotal();
                }
                break;
            case R.id.wapoi_increaseTv:
                WaterAccessoriesModel increaseModel = (WaterAccessoriesModel) view.getTag();
                // Quantity is kept within 1 to 50. A tap at 50 here, or at 1 in the decrease
                // branch, leaves the list, the adapter and the totals untouched.
                if (increaseModel.getQuantity() < 50) {
                    increaseModel.setQuantity(increaseModel.getQuantity() + 1);
                    // Replaces the element at pos with the tagged model, keeping the row in the
                    // same position, then refreshes the rows and the total.
                    selectedAccessList.remove(pos);
                    selectedAccessList.add(pos, increaseModel);
                    preOrdrAdapter.notifyDataSetChanged();
                    calculateGrandTotal();
                }
                break;
            case R.id.wapoi_decreaseTv:
                WaterAccessoriesModel decreaseModel = (WaterAccessoriesModel) view.getTag();
                if (decreaseModel.getQuantity() > 1) {
                    decreaseModel.setQuantity(decreaseModel.getQuantity() - 1);
                    selectedAccessList.remove(pos);
                    selectedAccessList.add(pos, decreaseModel);
                    preOrdrAdapter.notifyDataSetChanged();
                    calculateGrandTotal();
                }
                break;
        }
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {

    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Log.e("checksum ", " ui fail respon  " + inErrorMessage);
    }

    /**
     * Called by the Paytm SDK when the transaction ends. Both success and failure go to
     * paytmTxnStatus. Any other STATUS value only shows the progress dialog.
     */
    @Override
    public void onTransactionResponse(Bundle inResponse) {
        dialogProgress.showProgress(thisActivity);
        Log.d("bundleRES", inResponse.toString());
        String status = inResponse.getString("STATUS");
        if (status.equalsIgnoreCase("TXN_SUCCESS")) {
            paytmTxnStatus(inResponse);
        }
        if (status.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(inResponse);
        }
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

    }

    /**
     * Leaving the payment page by back cancels the server order created by createOrder, using the
     * stored salesId.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        dialogProgress.showProgress(thisActivity);
        callCancelOrder(salesId, "Cancelled");
    }

    /**
     * Only a TXN_FAILURE status is forwarded to paytmTxnStatus, which reports it to the server and
     * then cancels the order.
     */
    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        String status = inResponse.getString("STATUS");

        dialogProgress.showProgress(thisActivity);
        if (status.equalsIgnoreCase("TXN_FAILURE")) {
            paytmTxnStatus(inResponse);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBacknav:
                onBackPressed();
                break;
            case R.id.wapo_confirmOrdrBtn:
                // checkValidations returns an empty string when a payment method is chosen. Only
                // then is the confirmation dialog shown. Otherwise its message is shown as a
                // toast.
                String validationMsg = checkValidations();
                if (validationMsg.trim().length() == 0) {
                    DialogManager.showConfirmPopup(thisActivity, new DialogManagerCallBack() {
                        @Override
                        public void onOkClick(View v) {
                            // Connectivity is checked when the user presses OK, not when the
                            // button is first tapped.
                            if (CommonUtilities.isOnline(thisActivity)) {
                                callPlaceOrderApi(delivaryCharges);
                            } else {
                                DialogManager.showToast(thisActivity, getString(R.string.no_internet));
                            }
                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    }, getString(R.string.alert), getString(R.string.u_sure_want_place_ordr), getString(R.string.yes), getString(R.string.no), false);
                } else {
                    DialogManager.showToast(thisActivity, validationMsg);
                }

                break;
        }
    }

    /**
     * @return an error message, or an empty string when a payment method is selected
     */
    private String checkValidations() {
        String errMsg = "";
        if (paymentMode.equals("")) {
            errMsg = "Please select the payment method";
        } else {
            return errMsg;
        }
        return errMsg;
    }

    /**
     * create new order with the selected items, payment type and delivery charges
     */
    private void callPlaceOrderApi(long deliveryChrgs) {
        Log.d(TAG, "callPlaceOrderApi: called");
        dialogProgress.showProgress(thisActivity);
        AppConstants.logInfo(TAG, "callCreateOpenOrderWs PARAMS  ");
        // The Paytm service is picked here, before the request is sent, so it is ready by the time
        // onPaytmStartTransaction uses it after a successful response.
        if (AppConstants.PRODUC_PAYTM_SERVICE) {
            Service = PaytmPGService.getProductionService();
        } else {
            Service = PaytmPGService.getStagingService();
        }
        String url = AppConstants.BASE_URL + "v1/createOrder";
        textlog_s = textlog_s + "\n" + (url);
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(TAG, TAG + " : CREATE ORDER RESPONSE " + response);
                        textlog_s = textlog_s + "\n Responce: \n" + response;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A Success response stores salesId, logs a create_order analytics
                            // event when Firebase Analytics is available, and saves the sales id
                            // in preferences. It then branches on the server's paymentType: "COD"
                            // starts status polling, and anything else starts a Paytm transaction
                            // with the same response object.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                salesId = jsonObject.optString("salesId");
                                JSONObject salesOrderObj = jsonObject.getJSONObject("SalesOrder");
                                paniLaoId = salesOrderObj.getString("order_id");
                                String paymntType = salesOrderObj.getString("paymentType");
                                AppConstants.logInfo(TAG, "AQUAHOME ID  " + paniLaoId);
                                jsonObject.optString("datetime");
                                if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(TAG_, salesId);
                                    bundle.putString(TAG_, "Accessories");
                                    bundle.putString(TAG_, CommonUtilities.getPreference(thisActivity, "userNumber"));
                                    bundle.putString(TAG_, CommonUtilities.getPreference(thisActivity, "userName"));
                                    bundle.putString(TAG_,paymntType);
                                    AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("create_order", bundle);
                                    AppConstants.logInfo(TAG_, "create_order    userEvent Firebase  ");
                                }
                                PreferencesManager.getInstance(thisActivity).setSALES_ID(salesId);
                                if (CommonUtilities.isOnline(thisActivity)) {
                                    if (!paymntType.equalsIgnoreCase("COD")) {
                                        onPaytmStartTransaction(jsonObject);
                                    } else {
                                        getOrderStatusAction();
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.enable_network_connection), Snackbar.LENGTH_SHORT);
                                    View sbView = snackbar.getView();
                                    sbView.setBackgroundColor(getResources().getColor(R.color.water_app_yellow));
                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.BLACK);
                                    snackbar.show();
                                    textlog_s = textlog_s + "\n" + ("net work issue");

                                }
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                dialogProgress.dismissProgress();
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                dialogProgress.dismissProgress();
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                textlog_s = textlog_s + "\n" + ("failed");
                            }
                        } catch (JSONException e) {
                            dialogProgress.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                try {
                    Process process = Runtime.getRuntime().exec("logcat -d");
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));

                    StringBuilder log = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        log.append(line);
                    }
                    TextView tv = (TextView) findViewById(R.id.log_tv);
                    tv.setText(log.toString());

                } catch (IOException e) {
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                JSONArray item_json = new JSONArray();
                // Each selected item becomes a JSON object with actualPrice, discount, name and
                // quantity. The resulting array is sent as one string in the "items" form field.
                for (int i = 0; i < selectedAccessList.size(); i++) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject();
                        object.put("actualPrice", selectedAccessList.get(i).getActualPrice());
                        object.put("discount", selectedAccessList.get(i).getDiscount());
                        object.put("name", selectedAccessList.get(i).getName());
                        object.put("quantity", selectedAccessList.get(i).getQuantity());
                        item_json.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("orderType", orderType);
                params.put("companyName", "Waterco");
                params.put("clientId", "110");
                params.put("deviceName", "Android");
                params.put("fcmId", PreferencesManager.getInstance(thisActivity).getFCM_ID());
                // paymentType is derived from which radio button is checked, not from the
                // paymentMode text: PAYTM for the online button, COD for the cash button, and
                // empty if neither is checked.
                params.put("paymentType", (onlineRb.isChecked() ? "PAYTM" : (cashRb.isChecked() ? "COD" : "")));
                params.put("customerId", PreferencesManager.getInstance(thisActivity).getCUSTOMERID());
                params.put("customerMobileNumber", PreferencesManager.getInstance(thisActivity).getUSER_ID());
                params.put("longitude", String.valueOf(PreferencesManager.getInstance(thisActivity).getCurrentLng()));
                params.put("lattitude", String.valueOf(PreferencesManager.getInstance(thisActivity).getCurrentLat()));
                params.put("customerAddress", addressTv.getText().toString().trim());
                params.put("customerName", PreferencesManager.getInstance(thisActivity).getCUST_NAME());
                params.put("status", "New Order");
                params.put("items", item_json.toString());
                // Reuses the label set by calculateGrandTotal. When it reads "₹ 0", because the
                // threshold was met or delivery is free, 0 is sent. Otherwise the charge passed in
                // is sent. For example, a 300 total with a 500 minimum sends 30.
                if (delivaryChrgsTv.getText().toString().equals("₹ " + 0)) {
                    params.put("deliveryCharges", "0");
                } else {
                    params.put("deliveryCharges", String.valueOf(deliveryChrgs));
                }
                AppConstants.logInfo(TAG, "CREATE ORDER PARAMS  " + params);
                textlog_s = textlog_s + "\n PARAMS \n" + params;
                return params;
            }
        };
        Volley.newRequestQueue(this).add(req);
        // Sets an initial timeout of 0 ms and keeps Volley's default retry count and backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Polls the order status every five seconds until the thread is interrupted
     */
    private void getOrderStatusAction() {
        final ExecutorService service = Executors.newSingleThreadExecutor();
        try {

            // Every 5 seconds the thread posts callOrderStatus to the UI thread, because the
            // request and its callbacks update views. The loop ends when the thread is
            // interrupted: either the isInterrupted check stops it, or the InterruptedException
            // from sleep exits run.
            statusThread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(5000);  //1000ms = 1 sec
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callOrderStatus();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        statusThread.interrupt();
                    }
                }
            };
            statusThread.start();
        } catch (Exception e) {
            statusThread.interrupt();
            e.printStackTrace();
        } finally {
            service.shutdown();
        }
    }


    /**
     * get order status
     */
    private void callOrderStatus() {
        // Each poll shows the progress dialog. The response or error callback dismisses it.
        dialogProgress.showProgress(thisActivity);
        AppConstants.logInfo(TAG, "callOrderStatus PARAMS  " + ("getOrderStatus/" + salesId));
        String url = AppConstants.BASE_URL + "getOrderStatus/" + salesId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppConstants.logInfo(TAG, "callOrderStatus RESPONSE  " + response.toString());

                        dialogProgress.dismissProgress();

                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            String orderStatus = "";
                            JSONArray internalArr = null;
                            try {
                                // Only the first entry of orderStatus is read. Its status is saved
                                // to preferences and read back. If parsing throws, orderStatus
                                // stays empty, no branch below matches, and polling carries on.
                                JSONArray orderStatusAry = response.optJSONArray("orderStatus");
                                JSONObject orderStatusObj = orderStatusAry.optJSONObject(0);
                                PreferencesManager.getInstance(thisActivity).setORDERSTATUS(orderStatusObj.optString("status"));
                                orderStatus = PreferencesManager.getInstance(thisActivity).getORDERSTATUS();
                                orderStatusObj.optString("datetime");
                                internalArr = orderStatusObj.optJSONArray("items");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // "new order", "Assigned" and "AutoAssigned" all count as an accepted
                            // order and stop polling. For an Accessories order with an items
                            // array, both the local selection and the static
                            // WaterAccessoriesAdapter.selectedItems are cleared, so returning to
                            // the catalogue starts empty. The whole response is then passed as the
                            // "extrajsonObject" string extra to the completion screen, and this
                            // screen finishes.
                            if (orderStatus.equalsIgnoreCase("new order") || orderStatus.equalsIgnoreCase("Assigned") || orderStatus.equalsIgnoreCase("AutoAssigned")) {
                                statusThread.interrupt();
                                if (orderType.equalsIgnoreCase("Accessories")) {
                                    if (internalArr != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extrajsonObject", String.valueOf(response));
                                        /*Clear List Data after successful order*/
                                        selectedAccessList.clear();
                                        WaterAccessoriesAdapter.selectedItems.clear();
                                        Intent int_class = new Intent(thisActivity, WaterAccessOrdrCompltdActvty.class);
                                        int_class.putExtras(bundle);
                                        startActivity(int_class);
                                        finish();
                                    }
                                }
                            } else if (orderStatus.equalsIgnoreCase("Cancelled")) {
                                // Cancelled and Rejected also stop polling. Any other status keeps
                                // the thread polling every 5 seconds.
                                statusThread.interrupt();
                                Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_SHORT).show();
                            } else if (orderStatus.equalsIgnoreCase("Rejected")) {
                                statusThread.interrupt();
                                showRejectedOrderAlert("Rejected Order", "Dear Customer,Selected water is unavailable,Please try again");
                            }
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            Snackbar.make(findViewById(android.R.id.content), response.optString("message"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        });
        if (statusQueue == null) {
            statusQueue = Volley.newRequestQueue(this);
        }
        statusQueue.add(req);
    }

    /**
     * @param salesId          id of the sales order to cancel
     * @param logInfoCancelled status sent with the cancel request
     */
    private void callCancelOrder(final String salesId, final String logInfoCancelled) {

        dialogProgress.showProgress(thisActivity);
        AppConstants.logInfo(TAG, "callCancelOrder PARAMS  ");

        RequestQueue volleyQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + "cancelOrder";
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        AppConstants.logInfo(TAG, "callCancelOrder RESPONSE  " + response);
                        dialogProgress.dismissProgress();
                        Map<String, String> responseMap = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // polling may not have started yet (e.g. the payment was cancelled)
                            if (statusThread != null) {
                                statusThread.interrupt();
                            }
                            if(AnalyticsApplication.getInstance().getFirebaseAnalytics() != null){
                                Bundle bundle = new Bundle();
                                bundle.putString(TAG_,salesId);
                                bundle.putString(TAG_,orderType);
                                bundle.putString(TAG_,CommonUtilities.getPreference(thisActivity,"userNumber"));
                                bundle.putString(TAG_,CommonUtilities.getPreference(thisActivity,"userName"));
                                AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("order_cancel",bundle);
                                AppConstants.logInfo(TAG,"order_cancel    userEvent Firebase  ");
                            }

                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                // Success with orderstatus Missed or Cancelled shows the server
                                // message. Success with any other orderstatus shows nothing. A
                                // non-Success status always shows the message.
                                if (jsonObject.optString("orderstatus").equalsIgnoreCase("Missed")) {
                                    Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT).show();
                                }
                                if (jsonObject.optString("orderstatus").equalsIgnoreCase("Cancelled")) {
                                    Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> respParams = new HashMap<>();
                respParams.put("id", salesId);
                respParams.put("status", logInfoCancelled);
                return respParams;
            }
        };
        volleyQueue.add(req);
    }

    /*
     * @param title
     * @param message

     * Rejected order Alert
     */
    private void showRejectedOrderAlert(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.unlock_dialog, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        titleTv.setText(title);
        titleTv.setTextSize(15.0f);
        TextView dialogBody = (TextView) dialogView.findViewById(R.id.dialogBody);
        dialogBody.setText(message);
        dialogBody.setTextSize(15.0f);
        dialogBody.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();

        TextView okTv = (TextView) dialogView.findViewById(R.id.ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, DashboardActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /*paytm integration */
    public void onPaytmStartTransaction(JSONObject jsonObject) {
        try {
            String paytmSuc = "Success";
            if (jsonObject != null) {

                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase(paytmSuc)) {
                    JSONObject paytmObj = jsonObject.getJSONObject("paytmdetails");
                    String mid = paytmObj.optString("MID");
                    String order_ID = paytmObj.optString("ORDER_ID");
                    String cust_ID = paytmObj.optString("CUST_ID");
                    String chanel_Id = paytmObj.optString("CHANNEL_ID");
                    String pendingAmt = paytmObj.optString("pendingAmount");
                    String txn_amt = paytmObj.optString("TXN_AMOUNT");
                    // A non-empty pendingAmount is added to TXN_AMOUNT with BigDecimal, which
                    // avoids floating-point rounding. For example, "250.00" plus "40.50" gives
                    // "290.50". Non-numeric text throws and ends up in the catch below.
                    if (!pendingAmt.isEmpty()) {
                        txn_amt = new BigDecimal(txn_amt).add(new BigDecimal(pendingAmt)).toPlainString();
                    } else {
                        txn_amt = txn_amt;
                    }
                    String website = paytmObj.optString("WEBSITE");
                    String callBackUrl = paytmObj.optString("CALLBACK_URL");
                    String checkSum = paytmObj.optString("CHECKSUMHASH");
                    String industryId = paytmObj.optString("INDUSTRY_TYPE_ID");
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("MID", mid);
                    paramMap.put("ORDER_ID", order_ID);
                    paramMap.put("CUST_ID", cust_ID);
                    paramMap.put("CHANNEL_ID", chanel_Id);
                    paramMap.put("TXN_AMOUNT", txn_amt);
                    paramMap.put("WEBSITE", website);
                    paramMap.put("CALLBACK_URL", callBackUrl);
                    paramMap.put("CHECKSUMHASH", checkSum);
                    paramMap.put("INDUSTRY_TYPE_ID", industryId);
                    // PaytmOrder takes a HashMap, so the map must be a HashMap for this cast to
                    // succeed.
                    PaytmOrder payMentOrder = new PaytmOrder((HashMap<String, String>) paramMap);
                    Service.initialize(payMentOrder, null);
                    Service.startPaymentTransaction(thisActivity, true, true, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paytm Txn Status
     **/
    private void paytmTxnStatus(final Bundle resp) {

        final PaytmResponse payTm_res = new PaytmResponse();
        payTm_res.setPaytmStatus(resp.getString("STATUS"));
        // A failed transaction carries no bank, gateway, mode or date fields, so these are set to
        // "NA" to keep every posted parameter non-empty.
        if (payTm_res.getPaytmStatus().equalsIgnoreCase("TXN_FAILURE")) {
            payTm_res.setPaytmBankName("NA");
            payTm_res.setPaytmBankTxnId("NA");
            payTm_res.setPaytm_gatewayName("NA");
            payTm_res.setPaytmPaymentMode("NA");
            payTm_res.setPaytmTxnDate("NA");
            payTm_res.setPaytmChecksum(resp.getString("CHECKSUMHASH"));
            payTm_res.setPaytmOrderId(resp.getString("ORDERID"));
            payTm_res.setPaytmTxnAmount(resp.getString("TXNAMOUNT"));
            payTm_res.setPaytmTxnId(resp.getString("TXNID"));
            payTm_res.setPaytmResponseCode(resp.getString("RESPCODE"));
            payTm_res.setPaytmResponseMsg(resp.getString("RESPMSG"));
            payTm_res.setPaytmCurrency(resp.getString("CURRENCY"));
        } else {
            payTm_res.setPaytmBankName(resp.getString("BANKNAME"));
            payTm_res.setPaytmBankTxnId(resp.getString("BANKTXNID"));
            payTm_res.setPaytmChecksum(resp.getString("CHECKSUMHASH"));
            payTm_res.setPaytmCurrency(resp.getString("CURRENCY"));
            payTm_res.setPaytm_gatewayName(resp.getString("GATEWAYNAME"));
            payTm_res.setPaytmOrderId(resp.getString("ORDERID"));
            payTm_res.setPaytmPaymentMode(resp.getString("PAYMENTMODE"));
            payTm_res.setPaytmResponseCode(resp.getString("RESPCODE"));
            payTm_res.setPaytmResponseMsg(resp.getString("RESPMSG"));
            payTm_res.setPaytmTxnAmount(resp.getString("TXNAMOUNT"));
            payTm_res.setPaytmTxnDate(resp.getString("TXNDATE"));
            payTm_res.setPaytmTxnId(resp.getString("TXNID"));
        }

        dialogProgress.showProgress(thisActivity);
        RequestQueue volleyQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.PAYTM_TXN_STATUS;
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        dialogProgress.dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                if (payTm_res.getPaytmStatus().equalsIgnoreCase("TXN_SUCCESS")) {
                                    dialogProgress.dismissProgress();
                                    getOrderStatusAction();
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
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bankName", payTm_res.getPaytmBankName());
                params.put("bankTxnId", payTm_res.getPaytmTxnId());
                params.put("checksum", payTm_res.getPaytmChecksum());
                params.put("currency", payTm_res.getPaytmCurrency());
                params.put("gatewayName", payTm_res.getPaytm_gatewayName());
                params.put("orderId", payTm_res.getPaytmOrderId());
                params.put("paymentMode", payTm_res.getPaytmPaymentMode());
                params.put("responseCode", payTm_res.getPaytmResponseCode());
                params.put("responseMsg", payTm_res.getPaytmResponseMsg());
                params.put("status", payTm_res.getPaytmStatus());
                params.put("txnAmount", payTm_res.getPaytmTxnAmount());
                params.put("txnDate", payTm_res.getPaytmTxnDate());
                params.put("txnId", payTm_res.getPaytmTxnId());
                Log.d("params", params.toString());

                return params;
            }
        };
        volleyQueue.add(req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Interrupting statusThread ends the polling loop so no more callOrderStatus calls are
        // posted to a destroyed activity. Stopping statusQueue halts its dispatchers.
        if (statusThread != null) {
            statusThread.interrupt();
        }
        if (statusQueue != null) {
            statusQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Delivery charges api
     */

    private void callDeliveryChargsApi() {
        dialogProgress.showProgress(thisActivity);
        RequestQueue volleyQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.ACCESSORIES_DELIVERY_CHARGES;
        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d(TAG, "onResponse: " + response);
                        dialogProgress.dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // When "free" is true, both values become 0. Every total then
                                // meets the minimum, and the charge label reads ₹ 0.
                                if (jsonObject1.getBoolean("free")) {
                                    delivaryCharges = 0;
                                    delivaryMinAmount = 0;
                                } else {
                                    delivaryCharges = jsonObject1.getLong("deliveryCharges");
                                    delivaryMinAmount = jsonObject1.getLong("minAmount");
                                }
                                deliveryCharges_strip_tv.setText("A Delivery Charges of \u20B9"+delivaryCharges +" is applicable for order value below \u20B9"+delivaryMinAmount);
                                calculateGrandTotal();
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                dialogProgress.dismissProgress();
            }
        });
        volleyQueue.add(req);

    }
}
