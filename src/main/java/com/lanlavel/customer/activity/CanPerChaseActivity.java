/*
 * Runs a screen where a customer asks to return empty water cans they bought. On creation it posts
 * the customer id twice: once for the can types and counts the customer holds, which fill a
 * spinner and a per-type limit map, and once for past return requests, which fill a list. A bottom
 * sheet opened from the address button fetches the saved addresses. The chosen type, and a
 * plus/minus counter capped by that type's count, feed validate, which also needs a reason and a
 * stored address. When validate passes, a notes dialog opens; its OK button posts the request and,
 * on success, moves to the dashboard.
 */
package com.lanlavel.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.AddressLineAdapter;
import com.lanlavel.customer.adapter.CanPerchaseAdapter;
import com.lanlavel.customer.adapter.spinnerAdapter;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields that the Volley callbacks, the spinner listener, the counter
 * buttons and the dialog read and write on the main thread. onCreate reads nothing back from
 * savedInstanceState, so a recreated activity starts empty and fetches everything again.
 */
public class CanPerChaseActivity extends AppCompatActivity {
    private static String TAG = CanPerChaseActivity.class.getSimpleName();
    /**
     * Shown in onCreate. It is hidden by whichever of the can-type or history responses arrives
     * first, or at once when there is no network; the error listeners never touch it.
     */
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView backButton;
    private TextView maxCanLimitView;
    private RecyclerView historyRecyclerView;
    private TextView requestReturnButton;
    private Spinner canTypeSpinner;
    private TextView selectAddressButton,increaseButton,decreaseButton;
    private View bottomSheetView;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private AddressLineAdapter addressLineAdapter;
    private TextView deliveryAddressView, addressTypeView, noOfCansView;
    private EditText reasonView;
    /**
     * customerAddress, returnReason and noOfCans are filled only by getValue on the request-return
     * click. They hold the values from the latest click, and submitCanReturn posts those copies,
     * not the live views.
     */
    private String userId, customerId, customerAddress,returnReason,noOfCans;
    CheckInternetConnection networkChecker = new CheckInternetConnection();
    String networkErrorMessage = "Please enable your network connetion.";

    /**
     * Passed to setValues in onCreate and never changed in this class. The address views are
     * filled and the request button is made visible only when setValues receives true.
     */
    boolean addressShown = false;
    private List<String> canTypes = null;
    /**
     * An empty selectedCanType means no type is chosen yet, and validate rejects it first.
     * purchaseType is handed unchanged to each AddressLineAdapter.
     */
    private String selectedCanType = "", purchaseType = "CanPurchase";
    /**
     * Number of cans held for the chosen type, looked up in purchasedCanCounts. It stays null
     * until a type is chosen, or when the type has no entry, and increaseReturnCan will not count
     * up while it is null.
     */
    private Integer maxCanLimit;
    /**
     * Cans the user wants to return. The buttons keep it between 0 and maxCanLimit, and each new
     * type selection resets it to 0.
     */
    private int selectedCanCount = 0;
    /**
     * Maps a water type name to its count as sent by the server. If a type name repeats, the count
     * read last is kept.
     */
    private HashMap<String, Integer> purchasedCanCounts;
    /**
     * Recomputed by updateCanCount on every counter tap and posted as returnAmount. A type change
     * does not reset it; it only moves with the next tap, and validate refuses a count of 0
     * anyway.
     */
    private int returnAmount=0;


    /**
     * Copies the current inputs into fields just before validate runs. It must come first, because
     * validate reads customerAddress and submitCanReturn later posts these copies. noOfCans is the
     * counter text, which after any tap equals selectedCanCount as text, for example "2".
     */
    private void getValue() {
        PreferencesManager.getInstance(CanPerChaseActivity.this).getCurrentLat();
        PreferencesManager.getInstance(CanPerChaseActivity.this).getCurrentLng();
        customerAddress = PreferencesManager.getInstance(CanPerChaseActivity.this).getCUSTOMERADDRESS();
        returnReason = reasonView.getText().toString();
        noOfCans = noOfCansView.getText().toString();

    }


    /**
     * Must run after setContentView and before setValues and initListener, which use the views it
     * finds. It also creates purchasedCanCounts empty, ready for loadCanTypes to fill.
     */
    private void init() {
        maxCanLimitView = (TextView) findViewById(R.id.max_can_limit);
        deliveryAddressView = (TextView) findViewById(R.id.delivery_address);
        addressTypeView = (TextView) findViewById(R.id.address_type);
        historyRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestReturnButton = (TextView) findViewById(R.id.request_can_return_btn);
        canTypeSpinner = (Spinner) findViewById(R.id.type_of_can_dropdown);
        noOfCansView = (TextView) findViewById(R.id.no_of_can_retun_view);
        increaseButton = (TextView) findViewById(R.id.increase_return_can_btn);
        decreaseButton = (TextView) findViewById(R.id.decrease_return_can_btn);
        reasonView = (EditText) findViewById(R.id.reason_for_can_return_view);
        selectAddressButton = (TextView) findViewById(R.id.select_address_btn);
        backButton = (ImageView) findViewById(R.id.back_btn_select_address);
        purchasedCanCounts = new HashMap<>();

        /*====================================================================================================
         ========================================BOTTOM SHEET VIEW==========================================
         ==================================================================================================*/
        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        //Setting callbacks and listeners
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A drag is turned straight back into EXPANDED, so the user cannot pull the sheet
                // down by hand. It closes only through the back arrow inside it, the back key, or
                // the address button.
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The action bar is hidden only while the sheet is fully expanded, so the sheet
                // can use the whole screen; any other state shows the bar again.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
                    getSupportActionBar().show();
                else
                    getSupportActionBar().hide();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Matches the action bar to the sheet's starting state, because the callback fires only on
        // later state changes.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            getSupportActionBar().show();
        } else
            getSupportActionBar().hide();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet view is hidden before it collapses, so the collapsed peek area does
                // not stay on screen. After the collapse the state is no longer EXPANDED, so the
                // check below shows the action bar.
                bottomSheetView.setVisibility(View.GONE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
                    getSupportActionBar().show();
                else
                    getSupportActionBar().hide();
            }
        });

    }

    private void initListener() {
        // Validation runs before any dialog opens. Only a passing form reaches the notes dialog,
        // and only that dialog's OK button sends the request.
        requestReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValue();
                if (validate()) {
                    String return_notes=getResources().getString(R.string.can_return_notes);
                    showNoteDialog("Notes !!",return_notes);
                }

            }
        });
        selectAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the sheet. getCurrentFocus returns null
                // when no view has focus; the catch absorbs the resulting exception so the sheet
                // still toggles.
                try {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CanPerChaseActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignored) {
                }
                toggleBottomSheet();
            }
        });

    }


    private void startAnim() {
        loadingIndicator.show();
    }

    /**
     * Checks run in order and stop at the first failure, which shows a snackbar. The empty-type
     * check runs first, so getSelectedItem is never reached when no type was ever chosen, for
     * example when the spinner never received an adapter.
     */
    private boolean validate() {
        if (selectedCanType.equalsIgnoreCase("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select the type of can you want to return.", Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Rejects the placeholder entry that loadCanTypes appends to the spinner.
        if (canTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Cans Type")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select the type of can you want to return.", Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (selectedCanCount==0) {
            Snackbar.make(findViewById(android.R.id.content), "Please define the no. of can you want to return.", Snackbar.LENGTH_LONG).show();
            return false;
        }
        // length counts characters, so a reason made only of spaces passes.
        if(reasonView.length()==0){
            Snackbar.make(findViewById(android.R.id.content), "Why do you want to return the cans,Please write down some reason.", Snackbar.LENGTH_LONG).show();
            return false;
        }

        // customerAddress comes from preferences through getValue, not from the address views on
        // this screen.
        if (customerAddress.equalsIgnoreCase("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select the pickup address.", Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Stops at zero. From 1, one tap gives 0 and returnAmount 0; further taps at 0 do nothing.
     */
    public void decreaseReturnCan(View view) {
        if(selectedCanCount>0) {
            selectedCanCount = selectedCanCount - 1;
            updateCanCount(selectedCanCount);
        }
    }

    /**
     * Capped by the chosen type's count. With a limit of 2, taps go 0 to 1 to 2 and a third tap is
     * ignored; with no type chosen the limit is null and nothing changes.
     */
    public void increaseReturnCan(View view) {
        if(maxCanLimit!=null && selectedCanCount<maxCanLimit) {
            selectedCanCount = selectedCanCount + 1;
            updateCanCount(selectedCanCount);
        }
    }



    @Override
    public void onBackPressed() {
        // Closes the screen only when the sheet is not expanded; otherwise the first back press
        // just collapses and hides the sheet.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_perchase);
        CommonUtilities.setStatusBarDim(true, CanPerChaseActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP keeps the icon's shape but paints it in the single grey colour.
        Drawable drawable = getResources().getDrawable(R.mipmap.back_icon_grey);
        drawable.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setTitle("Can Return");
        getSupportActionBar().setElevation(0);

        // userId is later posted as customerMobileNumber, and customerId keys every request on
        // this screen.
        userId = PreferencesManager.getInstance(CanPerChaseActivity.this).getUSER_ID();
        customerId = PreferencesManager.getInstance(CanPerChaseActivity.this).getCUSTOMERID();
        PreferencesManager.getInstance(CanPerChaseActivity.this).getCLIENT_ID();

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The loader is shown before any request starts. setValues then starts the history
        // request, and loadCanTypes starts the type request.
        startAnim();
        init();
        setValues(addressShown);
        initListener();
        // The history request was already queued by setValues above, so without a network only the
        // type request is skipped.
        if (CheckInternetConnection.isConnected(CanPerChaseActivity.this)) {
            loadCanTypes(customerId);
        } else {
            Snackbar.make(findViewById(android.R.id.content), networkErrorMessage, Snackbar.LENGTH_SHORT).show();
            hideLoading();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes with the same slide animation as back, but unlike back it
        // ignores the sheet state.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With true, it copies the saved address and address type from preferences into the views and
     * reveals the request button. In both cases it refetches the return history.
     */
    public void setValues(boolean addressShown) {
        if (addressShown) {
            deliveryAddressView.setText(PreferencesManager.getInstance(CanPerChaseActivity.this).getCUSTOMERADDRESS());
            addressTypeView.setText(PreferencesManager.getInstance(CanPerChaseActivity.this).getAddress_Type());
            requestReturnButton.setVisibility(View.VISIBLE);
            PreferencesManager.getInstance(CanPerChaseActivity.this).getAddress_id();
        }
        loadCanHistory(customerId);
    }




    /**
     * POSTs customerId. On Success it records each held type's count and fills the spinner with
     * the type names followed by a placeholder. On Failure it shows the server message.
     */
    private void loadCanTypes(final String customerId) {
        final String verifyOTPUrl = AppConstants.BASE_URL + AppConstants.GET_Perchase_water_type;
        RequestQueue requestQueue = Volley.newRequestQueue(CanPerChaseActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, verifyOTPUrl, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "CAN PURCHASE RESPONSE  " + response);
                // Entries are keyed by index 0 to n-1, so the second loop can read them back in
                // server order.
                HashMap<Integer, CustomerOrderSetterClass> customers = new HashMap<>();
                hideLoading();
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("status").equalsIgnoreCase("Success")) {
                        try {
                            JSONArray canJsonArray = j.optJSONArray("purchasedCans");
                            CustomerOrderSetterClass customerOrderSetterClass;
                            // optJSONArray returns null when purchasedCans is absent, so length
                            // throws. A non-numeric count makes Integer.valueOf throw. Either way
                            // the inner catch skips the rest of the setup, keeping any counts
                            // already stored.
                            for (int i = 0; i < canJsonArray.length(); i++) {
                                JSONObject c = canJsonArray.optJSONObject(i);
                                customerOrderSetterClass = new CustomerOrderSetterClass();
                                customerOrderSetterClass.setId(c.optString("id"));
                                customerOrderSetterClass.setWaterType(c.optString("waterType"));
                                customerOrderSetterClass.setWaterTypeCount(c.optString("count"));
                                customers.put(i, customerOrderSetterClass);
                                purchasedCanCounts.put(customerOrderSetterClass.getWaterType(), Integer.valueOf(customerOrderSetterClass.getWaterTypeCount()));
                            }
                            canTypes = new ArrayList<String>();
                            for (int i=0;i<customers.size();i++) {
                                canTypes.add(customers.get(i).getWaterType());
                            }

                            final spinnerAdapter typeAdapter = new spinnerAdapter(CanPerChaseActivity.this, R.layout.my_spinner_item, canTypes);
                            typeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
                            // The placeholder is appended after the real types.
                            typeAdapter.add("Select Cans Type");
                            canTypeSpinner.setAdapter(typeAdapter);

                            canTypeSpinner.setSelection(typeAdapter.getCount());
                            canTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // Only positions below canTypes.size() match. A match clears
                                    // the counter text, resets the count to 0, and reads the new
                                    // type's limit from purchasedCanCounts.
                                    for (int i = 0; i < canTypes.size(); i++) {
                                        if (position == i) {
                                            noOfCansView.setText("");
                                            selectedCanCount=0;
                                            selectedCanType = (parent.getSelectedItem().toString().trim());
                                            maxCanLimit = purchasedCanCounts.get(selectedCanType);
                                            AppConstants.logInfo(TAG, " SELECTED CAN " + selectedCanType + "   " + purchasedCanCounts.get(selectedCanType));
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });




                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (j.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar.make(findViewById(android.R.id.content), j.optString("message"), Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.d("Error.Response", String.valueOf(error));

            }
        }) {
            // Volley calls this when it builds the request body, so the posted customerId is
            // form-encoded.
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to url
                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(sr);


    }



    /**
     * Makes the sheet visible and flips it between collapsed and expanded. Any other state, such
     * as settling, goes to collapsed.
     */
    private void toggleBottomSheet() {
        //Toggle to show and hide the bottom sheet
        bottomSheetView.setVisibility(View.VISIBLE);
        // Peek height in pixels, set again on every toggle before the state changes.
        bottomSheetBehavior.setPeekHeight(400);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Addresses are fetched again on every toggle, whether the sheet is opening or closing.
        loadAddressLines();
    }


    /**
     * Posts the return request built from the copies getValue made. The status and inactive fields
     * are fixed literals, and addressId is whatever address id preferences hold when Volley asks
     * for the params.
     */
    private void submitCanReturn() {
        final String submit_can_request = AppConstants.BASE_URL + AppConstants.REQUEST_FOR_CANS_RETURN;
        StringRequest strReq = new StringRequest(Request.Method.POST, submit_can_request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "CAN RETURN RESPONSE " + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("status").equalsIgnoreCase("Success")) {
                        // The analytics event is logged only when an analytics instance exists;
                        // the toast and navigation below run either way.
                        if (AnalyticsApplication.getInstance().getFirebaseAnalytics()!= null) {
                            Bundle can_perchase_bundle = new Bundle();
                            can_perchase_bundle.putString(TAG, CommonUtilities.getPreference(CanPerChaseActivity.this, "userNumber"));
                            can_perchase_bundle.putString(TAG, CommonUtilities.getPreference(CanPerChaseActivity.this, "userName"));
                            can_perchase_bundle.putString(TAG, noOfCans);
                            can_perchase_bundle.putString(TAG, selectedCanType);
                            can_perchase_bundle.putString(TAG, returnReason);

                            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("can_return", can_perchase_bundle);
                            AppConstants.logInfo(TAG, "can_return    userEvent Firebase  ");
                        }
                        // On success it opens DashboardActivity and finishes this screen, so back
                        // does not return to the filled form. On Failure it shows the server
                        // message and the form stays as it was.
                        Toast.makeText(getApplicationContext(), "Request has been sent,Our customer care executive will contact you shortly.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CanPerChaseActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (j.optString("status").equalsIgnoreCase("Failure")) {
                        Snackbar.make(findViewById(android.R.id.content), j.optString("message"), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                // Posting parameters to url
                Map<String, String> params = new HashMap<>();
                params.put("returnCans", noOfCans);
                params.put("returnCanType", selectedCanType);
                // For 2 cans, updateCanCount leaves returnAmount at 300, so "300" is posted.
                params.put("returnAmount",String.valueOf(returnAmount));
                params.put("reasonMsg", returnReason);
                params.put("status", "requested");
                params.put("customerMobileNumber", userId);
                params.put("customerId", customerId);
                params.put("inactive", "true");
                params.put("addressId", String.valueOf(PreferencesManager.getInstance(CanPerChaseActivity.this).getAddress_id()));
                AppConstants.logInfo(TAG, "CAN RETURN PARAMS " + params);
                return params;
            }
        };
        // Each call builds its own RequestQueue and adds this one request to it.
        RequestQueue requestQueue = Volley.newRequestQueue(CanPerChaseActivity.this);
        requestQueue.add(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    private void hideLoading() {
        loadingIndicator.hide();
    }


    /**
     * POSTs customerId and fills the sheet's recycler with the saved addresses in server order. On
     * Failure it writes the server message into the sheet's message view.
     */
    private void loadAddressLines() {
        final RecyclerView addressRecyclerView = (RecyclerView) findViewById(R.id.address_line_recycler_view);
        RequestQueue requestQueue = Volley.newRequestQueue(CanPerChaseActivity.this);
        final String verifyOTPUrl = AppConstants.BASE_URL + AppConstants.GET_ADDRESS_LINE;
        StringRequest sr = new StringRequest(Request.Method.POST, verifyOTPUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<Integer, CustomerSetterClass> customers = null;
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("status").equalsIgnoreCase("Success")) {
                        try {
                            customers = new HashMap<>();
                            JSONArray addressJsonArray = j.optJSONArray("address_line");
                            CustomerSetterClass customerListData = null;
                            for (int i = 0; i < addressJsonArray.length(); i++) {
                                JSONObject c = addressJsonArray.optJSONObject(i);
                                customerListData = new CustomerSetterClass();
                                customerListData.setId(c.optInt("id"));
                                customerListData.setCust_address(c.optString("deliveryAddress"));
                                customerListData.setAddress_type(c.optString("addressType"));
                                customerListData.setLattitude(c.optString("lattitude"));
                                customerListData.setLogitude(c.optString("longitude"));
                                customers.put(i, customerListData);
                            }
                            // A new adapter is built on each response and handed the sheet
                            // behavior and purchaseType unchanged.
                            addressLineAdapter = new AddressLineAdapter(CanPerChaseActivity.this, customers, R.layout.address_line_view, bottomSheetBehavior, purchaseType);
                            addressRecyclerView.setLayoutManager(new LinearLayoutManager(CanPerChaseActivity.this));
                            addressRecyclerView.setHasFixedSize(true);
                            addressRecyclerView.setAdapter(addressLineAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (j.optString("status").equalsIgnoreCase("Failure")) {
                        TextView messageView = (TextView) findViewById(R.id.address_msg_view);
                        // The message view gets a white background only in the failure case.
                        messageView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        messageView.setText(j.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(sr);

    }

    /**
     * POSTs customerId and shows the past return requests in the main list. On Failure it reveals
     * the empty-list message instead.
     */
    private void loadCanHistory(final String customerId) {
        RequestQueue requestQueue = Volley.newRequestQueue(CanPerChaseActivity.this);
        final String verifyOTPUrl = AppConstants.BASE_URL + AppConstants.CAN_REQUEST_HISTORY;
        StringRequest sr = new StringRequest(Request.Method.POST, verifyOTPUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "PURCHASE CANS HISTORY " + response);
                HashMap<Integer, CustomerOrderSetterClass> customers = new HashMap<>();
                hideLoading();
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("status").equalsIgnoreCase("Success")) {
                        try {
                            JSONArray historyJsonArray = j.optJSONArray("can_request_rec");
                            CustomerOrderSetterClass customerOrderSetterClass;
                            for (int i = 0; i < historyJsonArray.length(); i++) {
                                JSONObject c = historyJsonArray.optJSONObject(i);
                                customerOrderSetterClass = new CustomerOrderSetterClass();
                                customerOrderSetterClass.setId(c.optString("id"));
                                // deliverySlot is stored as the row date, returnCans as the
                                // empty-can count, and returnAmount as the total price, so the row
                                // layout reads them through those setters.
                                customerOrderSetterClass.setDate(c.optString("deliverySlot"));
                                customerOrderSetterClass.setWaterType(c.optString("waterType"));
                                customerOrderSetterClass.setEmptyCan(c.optString("returnCans"));
                                customerOrderSetterClass.setStatus(c.optString("status"));
                                customerOrderSetterClass.setTotalPrice(c.optString("returnAmount"));
                                customers.put(i, customerOrderSetterClass);
                            }
                            CanPerchaseAdapter canAdapter = new CanPerchaseAdapter(CanPerChaseActivity.this, customers, R.layout.can_perchase_history_view);
                            historyRecyclerView.setAdapter(canAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (j.optString("status").equalsIgnoreCase("Failure")) {
                        // This view is revealed only on Failure; a Success response does not hide
                        // it again.
                        TextView messageView = (TextView) findViewById(R.id.empty_can_perchase_view_msg);
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(j.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                //Posting parameters to url
                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(sr);
    }

    /**
     * For a count of 3 the text becomes "3" and returnAmount becomes 450. The same value is posted
     * if the user submits without tapping again.
     */
    private void updateCanCount(int count) {
        noOfCansView.setText(""+count);
        // Return amount is 150 per can
        returnAmount=count*150;

    }


    /**
     * Shows a centred, untitled confirm dialog. OK starts submitCanReturn and closes the dialog;
     * the second button only closes it.
     */
    private void showNoteDialog(String title, String bodyText) {
        final Dialog dialog = new Dialog(CanPerChaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the root view's layout size, so the window size is
        // set explicitly to WRAP_CONTENT below.
        View dialogView = inflater.inflate(R.layout.unlock_dialog, null);

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextSize(15f);
        TextView bodyTextHolder = (TextView) dialogView.findViewById(R.id.dialogBody);
        bodyTextHolder.setText(bodyText);
        bodyTextHolder.setTextSize(15f);
        bodyTextHolder.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The dialog is not cancelable, so the back key and outside touches do not close it; only
        // the two buttons do.
        dialog.setCancelable(false);
        dialog.show();
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView no = (TextView) dialogView.findViewById(R.id.no);
        no.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts, then the dialog closes at once, so a second tap cannot
                // resend. The response arrives later and leaves the screen only on Success.
                submitCanReturn();
                dialog.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


}
