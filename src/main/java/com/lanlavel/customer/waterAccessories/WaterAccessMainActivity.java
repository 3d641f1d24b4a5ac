/*
 * Loads the accessory catalogue from the server when the screen opens and shows it in a
 * RecyclerView. The user can then carry the chosen items to WaterAccessPreOrderActivity, or send a
 * request for a product that is not listed. onCreate must set up the views before the fetch
 * starts, because the network callbacks call notifyDataSetChanged on the adapter and showHideViews
 * on the view fields. The adapter is built over the same list object that the callback clears and
 * refills in place. Chosen quantities sit in the static selectedItems map of
 * WaterAccessoriesAdapter, which this screen reads when proceeding and clears on back.
 */
package com.lanlavel.customer.waterAccessories;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lanlavel.customer.utils.DialogManager;
import com.lanlavel.customer.utils.DialogManagerCallBack;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterAccessMainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "WaterAccessMainActivity.class";
    private WaterAccessMainActivity thisActivity;
    private RecyclerView recyclerView;
    /**
     * Never reassigned, only cleared and refilled, because initializeViews hands this exact
     * instance to the adapter.
     */
    private ArrayList<WaterAccessoriesModel> accessoriesList = new ArrayList<>();
    private WaterAccessoriesAdapter accessoriesAdapter;
    /**
     * One progress dialog is shared by the catalogue fetch and the product request, and each of
     * their success and error callbacks dismisses it.
     */
    private DialogProgress dialogProgress = new DialogProgress();
    private TextView noDataAvailableTv;
    private Button proceedBtn, somethingBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_access_main);
        Log.d(TAG, "onCreate: called");
        // Kept so the anonymous listeners below can pass the activity as a Context, where "this"
        // would mean the listener.
        thisActivity = this;
        // Views are set up first, so the empty state already shows while the request is in flight
        // and the callbacks find the adapter in place.
        initializeViews();
        dialogProgress.showProgress(thisActivity);
        callaccessoriesMaster();
    }

    /**
     * Sends a GET to BASE_URL plus ACCESSORIES_MASTER and expects a JSON object with a "status"
     * string and a "data" array of item objects. A new RequestQueue is created on each call.
     */
    private void callaccessoriesMaster() {
        Log.d(TAG, "callaccessoriesMaster: called");
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.ACCESSORIES_MASTER;
        Log.d(TAG, "callaccessoriesMaster: url: " + url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is not valid JSON.
                        dialogProgress.dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status is compared without regard to case. Any status other than
                            // Success or Failure leaves the list as it was.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                try {
                                    // getJSONArray throws if "data" is missing or is not an array.
                                    // The inner catch handles that before the list is cleared, so
                                    // earlier rows stay.
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    AppConstants.logInfo(TAG, jsonArray.toString());
                                    // The list is cleared before refilling so that a repeated
                                    // response does not duplicate rows.
                                    accessoriesList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // An element that is not a JSON object raises a
                                        // ClassCastException here, which the inner catch also
                                        // absorbs.
                                        JSONObject jsonObjectData = (JSONObject) jsonArray.get(i);
                                        WaterAccessoriesModel accessoriesModel = new WaterAccessoriesModel();
                                        // The opt getters return 0, "" or false for missing keys
                                        // instead of throwing. optInt truncates decimals, so an
                                        // actualPrice of 12.5 becomes 12.
                                        accessoriesModel.setId(jsonObjectData.optInt("id"));
                                        accessoriesModel.setClientId(jsonObjectData.optInt("clientId"));
                                        accessoriesModel.setName(jsonObjectData.optString("name"));
                                        accessoriesModel.setCreatedDate(jsonObjectData.optString("createdDate"));
                                        accessoriesModel.setModifiedDate(jsonObjectData.optString("modifiedDate"));
                                        accessoriesModel.setInactive(jsonObjectData.optBoolean("inactive"));
                                        accessoriesModel.setDescription(jsonObjectData.optString("description"));
                                        accessoriesModel.setActualPrice(jsonObjectData.optInt("actualPrice"));
                                        accessoriesModel.setDiscount(jsonObjectData.optInt("discount"));
                                        accessoriesModel.setFrontImageUrl(jsonObjectData.optString("frontImageUrl"));
                                        accessoriesModel.setBackImageUrl(jsonObjectData.optString("backImageUrl"));
                                        accessoriesModel.setSide1ImageUrl(jsonObjectData.optString("side1ImageUrl"));
                                        accessoriesModel.setSide2ImageUrl(jsonObjectData.optString("side2ImageUrl"));
                                        accessoriesList.add(accessoriesModel);
                                    }
                                    // The adapter is notified once, after the whole array has been
                                    // copied.
                                    accessoriesAdapter.notifyDataSetChanged();
                                    AppConstants.logInfo(TAG, "accessoriesList: " + accessoriesList.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                AppConstants.logInfo(TAG, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: e.printStackTrace(): " + e.toString());
                            AppConstants.logInfo(TAG, "e.printStackTrace() " + e.toString());
                        }
                        // Runs after the success, Failure and parse-error paths alike, so the view
                        // state always follows the final list contents.
                        showHideViews();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                        // The list is not touched on a network error, so on the first load this
                        // shows the empty-data text.
                        showHideViews();
                        dialogProgress.dismissProgress();
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);

    }

    private void initializeViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView hedderText = (TextView) findViewById(R.id.hedder_text);
        hedderText.setText("Select the items from the list below");
        ImageView imgBacknav = (ImageView) findViewById(R.id.imgBacknav);
        imgBacknav.setOnClickListener(this);

        noDataAvailableTv = findViewById(R.id.wa_noDataTv);
        recyclerView = findViewById(R.id.wa_recyclerView);
        proceedBtn = findViewById(R.id.wa_proceed_btn);
        somethingBtn = findViewById(R.id.wa_something_btn);
        proceedBtn.setOnClickListener(this);
        somethingBtn.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        accessoriesAdapter = new WaterAccessoriesAdapter(thisActivity, accessoriesList);
        recyclerView.setAdapter(accessoriesAdapter);
        // The list is still empty at this point, so the screen starts with only the no-data text
        // visible.
        showHideViews();
    }

    /**
     * Shows the list and both buttons together, or only the no-data text, based solely on whether
     * accessoriesList is empty.
     */
    private void showHideViews() {
        if (accessoriesList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            proceedBtn.setVisibility(View.GONE);
            somethingBtn.setVisibility(View.GONE);
            noDataAvailableTv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            proceedBtn.setVisibility(View.VISIBLE);
            somethingBtn.setVisibility(View.VISIBLE);
            noDataAvailableTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The selection map is static, so clearing it stops quantities chosen here from
        // reappearing the next time the screen opens.
        WaterAccessoriesAdapter.selectedItems.clear();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBacknav: {
                onBackPressed();
                break;
            }
            case R.id.wa_proceed_btn: {
                // An empty list here means the catalogue never loaded, which is why the message
                // asks the user to reopen the app.
                if (accessoriesList != null && accessoriesList.size() > 0) {
                    if (WaterAccessoriesAdapter.selectedItems != null && WaterAccessoriesAdapter.selectedItems.size() > 0) {
                        ArrayList<WaterAccessoriesModel> selectedItemsList = new ArrayList<>();
                        // Walks the loaded catalogue rather than the map, so map ids that are not
                        // in the current list are ignored. For example, map {3:"2", 9:"1"} with
                        // list ids 1 to 5 sends only item 3, with quantity 2.
                        for (WaterAccessoriesModel waterAccessoriesModel : accessoriesList) {
                            if (WaterAccessoriesAdapter.selectedItems.containsKey(waterAccessoriesModel.getId())) {
                                // selected quantities are stored as strings keyed by item id
                                waterAccessoriesModel.setQuantity(Integer.valueOf(WaterAccessoriesAdapter.selectedItems.get(waterAccessoriesModel.getId())));
                                selectedItemsList.add(waterAccessoriesModel);
                            }
                        }
                        // Can be empty even when the map is not, if none of the selected ids match
                        // a loaded item.
                        if (selectedItemsList.size() > 0) {
                            Intent intent = new Intent(thisActivity, WaterAccessPreOrderActivity.class);
                            // The ArrayList travels through the Serializable overload of putExtra,
                            // so its elements must be serializable to be marshalled into the
                            // intent.
                            intent.putExtra("selectedItemsList", selectedItemsList);
                            startActivity(intent);
                        } else {
                            DialogManager.showToast(thisActivity, "Something went wrong. Please select items again");
                        }
                    } else {
                        DialogManager.showToast(thisActivity, "Please select any item to proceed");
                    }
                } else {
                    DialogManager.showToast(thisActivity, "Something went wrong while fetching data. Please close app and come again");
                }
                break;
            }
            case R.id.wa_something_btn: {
                // Opens a text-entry popup. The OK callback reads the typed product name from the
                // tag of the view it receives and sends it to the server.
                DialogManager.showSingleBtnEditTxtPopup(thisActivity, new DialogManagerCallBack() {
                    @Override
                    public void onOkClick(View view) {
                        callNeedSomethingElseApi(view.getTag().toString());
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, "Enter Product Name", "What you are searching for? Type here", "", 50, getString(R.string.proceed), getString(R.string.cancel));
                break;
            }
        }
    }

    /**
     * POSTs the customer name, mobile number and requested item name as form parameters to
     * BASE_URL plus "requestitem". On Success the server message appears in a popup, on Failure in
     * a Snackbar, and any other status shows a generic toast.
     */
    private void callNeedSomethingElseApi(String needProductName) {
        dialogProgress.showProgress(thisActivity);
        String TAG = "WaterAccessMainActivity.class";

        AppConstants.logInfo(TAG, "callRequestItem PARAMS  ");
        String url = AppConstants.BASE_URL + "requestitem";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(TAG, "WaterAccessMainActivity.class : CREATE ORDER RESPONSE " + response);
                        try {
                            // Dismissed before parsing, so a malformed body still closes the
                            // dialog.
                            dialogProgress.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                DialogManager.showSingleBtnPopup(thisActivity, new DialogManagerCallBack() {
                                    @Override
                                    public void onOkClick(View view) {

                                    }

                                    @Override
                                    public void onCancelClick(View view) {

                                    }
                                }, getString(R.string.thank_you),
                                        jsonObject.optString("message"),
                                        getString(R.string.ok),
                                        getString(R.string.cancel), false);
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {

                                // The Snackbar is attached to the activity's root content view.
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();


                            } else {
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogProgress.dismissProgress();
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerName", PreferencesManager.getInstance(thisActivity).getCUST_NAME());
                params.put("mobileNumber", PreferencesManager.getInstance(thisActivity).getUSER_ID());
                params.put("itemName", needProductName);
                AppConstants.logInfo(TAG, "REQUEST ITEM PARAMS  " + params);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }
}
