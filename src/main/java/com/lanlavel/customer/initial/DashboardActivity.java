/*
 * Drives the water-ordering home. onCreate sets up the views and the address bottom sheet, loads
 * the address lines with Volley and requests the subscribed companies through WebService, whose
 * reply returns to onTaskCompleted by tag. onTaskCompleted also handles the tags for a company's
 * water types, its drivers and driver availability, which this class does not request itself.
 * PreferencesManager links the steps: the water-type reply resets the price to "0", and the
 * availability reply sets the driver id and, on a match, the price. openCreateOrder proceeds only
 * once an address is saved and the price is not "0".
 */
package com.lanlavel.customer.initial;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.adapter.AddressLineAdapter;
import com.lanlavel.customer.adapter.OpenOrderAdapter;
import com.lanlavel.customer.adapter.SubscribedComapnyAdapter;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.setter.SubscribedCompanySetterClass;
import com.lanlavel.customer.setter.WaterTypeSetterClass;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The water home: the delivery address (the saved addresses in a bottom sheet, opened at once
 * with the "select_address" extra), the companies the customer subscribes to, a company's water
 * types, and the order of one of them from a driver of that company serving the area.
 */
public class DashboardActivity extends AppCompatActivity implements OnTaskCompleted {

    private static final String TAG = "DashboardActivity";
    /** "Premium" or "Economy", set by the screens that route here. */
    public static String serviceSelected = "";

    private TextView addressView, messageView;
    private RecyclerView companyRecyclerView, waterTypeRecyclerView, addressRecyclerView;
    private LinearLayout companyLayout;
    private View bottomSheetView;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Rebuilt on each water-type reply; the availability reply looks up the chosen water type's
     * price in it.
     */
    private HashMap<Integer, WaterTypeSetterClass> waterTypes = new HashMap<>();
    /**
     * Ids of the current company's drivers. An availability reply can pick only a driver from this
     * list, so the driver reply must arrive first.
     */
    private List<String> companyDriverIds = new ArrayList<>();

    /** True when a GPS or network location provider is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough; other providers are not counted.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Log.d(TAG, "onCreate: serviceSelected " + serviceSelected);
        addressView = findViewById(R.id.delivery_address);
        messageView = findViewById(R.id.message_view);
        companyLayout = findViewById(R.id.company_layout);
        companyRecyclerView = findViewById(R.id.company_recycler_view);
        companyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        waterTypeRecyclerView = findViewById(R.id.water_type_recycler_view);
        waterTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressRecyclerView = findViewById(R.id.address_line_recycler_view);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        // The sheet starts in whatever state its layout gives it; the change button or the
        // select_address extra expands it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        String address = PreferencesManager.getInstance(this).getCUSTOMERADDRESS();
        // An empty saved address shows a prompt instead of blank text.
        addressView.setText(address.isEmpty() ? "Select your delivery address" : address);
        findViewById(R.id.change_address).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        findViewById(R.id.order_btn).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openCreateOrder();
            }
        });

        // The list loads in the background, so a sheet expanded just after this shows empty until
        // the reply arrives.
        loadAddressLines();
        // Written as "yes".equals so that a missing (null) extra simply leaves the sheet closed.
        if ("yes".equals(getIntent().getStringExtra("select_address"))) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", PreferencesManager.getInstance(this).getCUSTOMERID());
        // The reply returns to onTaskCompleted with the tag "SubscribedCompany".
        new WebService(this, params, "SubscribedCompany").execute(AppConstants.BASE_URL + AppConstants.GET_SUBSCRIBED_COMPANY);
    }

    private void openCreateOrder() {
        // The address is checked first, then the price; "0" is the value the water-type and
        // availability replies reset it to, meaning no priced water type is chosen yet.
        if (PreferencesManager.getInstance(this).getCUSTOMERADDRESS().isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Please select your delivery address", Snackbar.LENGTH_SHORT).show();
        } else if (PreferencesManager.getInstance(this).getPRICE().equals("0")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select the water type", Snackbar.LENGTH_SHORT).show();
        } else {
            // Set before startActivity because CreateOrder receives its caller's name through this
            // static field rather than an extra.
            CreateOrder.activityName = "DashboardActivity";
            // This screen is not finished, so it stays on the back stack.
            startActivity(new Intent(this, CreateOrder.class));
        }
    }

    /** The customer's saved addresses, for the bottom sheet. */
    private void loadAddressLines() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + AppConstants.GET_ADDRESS_LINE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optString("status").equalsIgnoreCase("Success")) {
                        HashMap<Integer, CustomerSetterClass> customers = new HashMap<>();
                        JSONArray addressJsonArray = j.optJSONArray("address_line");
                        for (int i = 0; i < addressJsonArray.length(); i++) {
                            JSONObject c = addressJsonArray.optJSONObject(i);
                            CustomerSetterClass customer = new CustomerSetterClass();
                            customer.setId(c.optInt("id"));
                            customer.setCust_address(c.optString("deliveryAddress"));
                            customer.setAddress_type(c.optString("addressType"));
                            customer.setLattitude(c.optString("lattitude"));
                            customer.setLogitude(c.optString("longitude"));
                            // Keyed by array index, the shape AddressLineAdapter takes.
                            customers.put(i, customer);
                        }
                        // Passes the sheet behavior and "dashboard", where LocationListActivity
                        // passes null and its own name.
                        addressRecyclerView.setAdapter(new AddressLineAdapter(DashboardActivity.this, customers, R.layout.address_line_view, bottomSheetBehavior, "dashboard"));
                    } else if (j.optString("status").equalsIgnoreCase("Failure")) {
                        ((TextView) findViewById(R.id.address_msg_view)).setText(j.optString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the sheet stays empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged only; the sheet shows no error.
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerId", PreferencesManager.getInstance(DashboardActivity.this).getCUSTOMERID());
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onTaskCompleted(JSONObject response, String msg, String tag) throws Exception {
        AppConstants.logInfo(TAG, "onTaskCompleted " + tag + " " + msg);
        // Both values are read for every tag, and each branch decides how a missing data array or
        // a non-Success status counts.
        boolean success = response.optString("status").equalsIgnoreCase("Success");
        JSONArray data = response.optJSONArray("data");
        if (tag.equals("SubscribedCompany")) {
            // A non-Success status, missing data and empty data all show the same message and
            // leave the list without an adapter.
            if (!success || data == null || data.length() == 0) {
                messageView.setText("You have not subscribed to any company yet.");
                return;
            }
            HashMap<Integer, SubscribedCompanySetterClass> companies = new HashMap<>();
            for (int i = 0; i < data.length(); i++) {
                SubscribedCompanySetterClass company = new SubscribedCompanySetterClass();
                // Only companyId and companyName are kept from each item.
                company.setCompanyId(data.optJSONObject(i).optString("companyId"));
                company.setCompanyName(data.optJSONObject(i).optString("companyName"));
                companies.put(i, company);
            }
            companyRecyclerView.setAdapter(new SubscribedComapnyAdapter(this, companies, 0, companyLayout));
        } else if (tag.equals("callSubscribedComapanyWaterType")) {
            // A fresh map for each reply, so types from a previously chosen company never linger.
            waterTypes = new HashMap<>();
            // The price is reset to "0" and the order type to "Schedule" before parsing, so even a
            // failed or empty reply blocks openCreateOrder until a type is priced again.
            PreferencesManager.getInstance(this).setPRICE("0");
            PreferencesManager.getInstance(this).setORDERTYPE("Schedule");
            // The loop guard includes success and a null check on data, so either failure gives
            // zero types and the "No water types" message.
            for (int i = 0; success && data != null && i < data.length(); i++) {
                JSONObject w = data.optJSONObject(i);
                WaterTypeSetterClass waterType = new WaterTypeSetterClass();
                waterType.setWaterType(w.optString("waterTypeName"));
                waterType.setBrandType(w.optString("brandType"));
                waterType.setCapacity(w.optString("capacity"));
                waterType.setUnitPrice(w.optString("unitPrice"));
                // Min, max and unit price all take unitPrice, so each type carries one fixed
                // price.
                waterType.setMinPrice(w.optString("unitPrice"));
                waterType.setMaxPrice(w.optString("unitPrice"));
                waterType.setEmptyCanCharges(w.optInt("emptyCanCharges"));
                waterType.setSubLocality(w.optString("subLocality"));
                // The area key is stored as the second-level sub-locality.
                waterType.setSubLocality_level_two(w.optString("area"));
                waterType.setBrandImageURL(w.optString("imageUrl"));
                waterTypes.put(i, waterType);
            }
            messageView.setText(waterTypes.isEmpty() ? "No water types for this company." : "");
            // The adapter is set even for an empty map, so an earlier company's types disappear.
            waterTypeRecyclerView.setAdapter(new OpenOrderAdapter(this, waterTypes, 0, ""));
        } else if (tag.equals("SubscribedCompanyDriver")) {
            // Replaced rather than appended, so only the latest company's drivers count.
            companyDriverIds = new ArrayList<>();
            for (int i = 0; success && data != null && i < data.length(); i++) {
                // Only each driver's id is kept, as a string to compare with the availability
                // list.
                companyDriverIds.add(data.optJSONObject(i).optString("id"));
            }
        } else if (tag.equals("DRIVER_AVAILABILITY_WATER_TYPE")) {
            // the first driver of the chosen company who serves this water type in the area
            JSONArray drivers = response.optJSONArray("watertypeList");
            String driverId = null;
            // The driverId == null condition ends the loop at the first match. For example,
            // watertypeList ids [7, 12, 15] with company drivers [12, 15] picks 12.
            for (int i = 0; success && drivers != null && i < drivers.length() && driverId == null; i++) {
                String id = drivers.optJSONObject(i).optString("id");
                if (companyDriverIds.contains(id)) {
                    driverId = id;
                }
            }
            // The price is reset before the outcome is known, so a miss leaves ordering blocked.
            PreferencesManager.getInstance(this).setPRICE("0");
            if (driverId == null) {
                messageView.setText("Currently this water type is not available in your area.");
                return;
            }
            // The driver is saved even if no water type matches below; in that case the price
            // stays "0".
            PreferencesManager.getInstance(this).setDRIVER_ID(driverId);
            // Matches the saved water-type name exactly; with duplicate names the last one
            // iterated wins, and HashMap iteration order is not defined.
            for (WaterTypeSetterClass waterType : waterTypes.values()) {
                if (waterType.getWaterType().equals(PreferencesManager.getInstance(this).getWATERTYPE())) {
                    PreferencesManager.getInstance(this).setPRICE(waterType.getUnitPrice());
                }
            }
            // Clears any earlier "not available" message.
            messageView.setText("");
        }
    }
}
