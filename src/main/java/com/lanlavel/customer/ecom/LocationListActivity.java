/*
 * Shows the customer's saved delivery addresses and hands the chosen one back to the caller.
 * onCreate wires the back and add buttons and starts a POST for the address lines. The reply fills
 * the list through AddressLineAdapter, and a tap returns through onAddressLineSelected. Adding
 * goes through openLocationPicDialog, which may first detour through the permission prompt and
 * onRequestPermissionsResult. The dialog reports a saved address through getAddresstag, which
 * reloads the list with that tag so the new address is returned without a second tap. The caller
 * must set the static fields before launch.
 */
package com.lanlavel.customer.ecom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.VolleyCallBack;
import com.lanlavel.customer.adapter.AddressLineAdapter;
import com.lanlavel.customer.ecom.dialog.LocationPicDialog;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's saved delivery addresses. A tapped address goes back to MainDashboard as the
 * "customerAddress" extra with RESULT_OK; "Add New Address" opens the map picker, and an address
 * saved there is returned the same way.
 */
public class LocationListActivity extends AppCompatActivity implements AddressInt, VolleyCallBack {

    private static final String TAG = "LocationListActivity";
    /**
     * Request code that onRequestPermissionsResult compares against, to tell this permission
     * prompt from any other.
     */
    private static final int LOCATION_PERMISSION = 0x51;
    /**
     * Set by MainDashboard before each launch; handed to LocationPicDialog for its availability
     * checks.
     */
    public static String customerId;
    /**
     * When set, the map picker opens at once. It is cleared here after use.
     */
    public static boolean autoRedirectLocationDialog;

    /**
     * Bound once in onCreate; the request listeners toggle progressbar and empty_tv.
     */
    ImageView back_iv;
    TextView add_address_tv, empty_tv;
    ProgressBar progressbar;
    RecyclerView address_rc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        back_iv = findViewById(R.id.back_iv);
        add_address_tv = findViewById(R.id.add_address_tv);
        empty_tv = findViewById(R.id.empty_tv);
        progressbar = findViewById(R.id.progressbar);
        address_rc = findViewById(R.id.address_rc);
        // A RecyclerView draws nothing without a layout manager, so it is set here, before
        // getAddressLines supplies the adapter.
        address_rc.setLayoutManager(new LinearLayoutManager(this));

        // Back closes the screen without calling setResult, so the caller gets RESULT_CANCELED and
        // no address.
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                // Replaces the default exit animation; it must follow finish() to apply to this
                // transition.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        add_address_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openLocationPicDialog();
            }
        });

        // Null lists every address without auto-selecting any.
        getAddressLines(null);
        // The static flag is reset before the picker opens, so a later launch or recreation does
        // not reopen it unless the caller sets the flag again.
        if (autoRedirectLocationDialog) {
            autoRedirectLocationDialog = false;
            openLocationPicDialog();
        }
    }

    /**
     * The picker shows nothing without location permission, so it is asked for first.
     */
    private void openLocationPicDialog() {
        // The prompt runs only when both fine and coarse are denied; either one granted is enough
        // to open the picker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both at once and returns without showing the picker;
            // onRequestPermissionsResult opens it after a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        // Opens at 0.0, 0.0 with the string "current" and this activity in both listener slots; a
        // saved address comes back through getAddresstag.
        LocationPicDialog locationPicDialog = new LocationPicDialog(0.0, 0.0, customerId, this, "current", this);
        locationPicDialog.show(getSupportFragmentManager(), "LocationPicDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION) {
            // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Goes back through openLocationPicDialog, which checks the permission again
                // before showing the dialog.
                openLocationPicDialog();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Please allow location access to add an address", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lists the customer's addresses. With a tag, the address saved under it is returned at once.
     */
    private void getAddressLines(final String selectTag) {
        progressbar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.GET_ADDRESS_LINE;
        // POSTs to BASE_URL + GET_ADDRESS_LINE; the customer id travels in the form body built by
        // getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status is matched ignoring case; a status that is neither Success nor
                    // Failure leaves the list and the empty text unchanged.
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        // Keys are the array positions 0..n-1, the shape AddressLineAdapter takes.
                        HashMap<Integer, CustomerSetterClass> addressMap = new HashMap<>();
                        JSONArray addressArray = jsonObject.optJSONArray("address_line");
                        // A missing address_line array gives zero passes, so the list ends empty
                        // and empty_tv shows.
                        for (int i = 0; addressArray != null && i < addressArray.length(); i++) {
                            JSONObject c = addressArray.optJSONObject(i);
                            CustomerSetterClass address = new CustomerSetterClass();
                            address.setId(c.optInt("id"));
                            address.setCust_address(c.optString("deliveryAddress"));
                            address.setAddress_type(c.optString("addressType"));
                            address.setLattitude(c.optString("lattitude"));
                            address.setLogitude(c.optString("longitude"));
                            addressMap.put(i, address);
                            // With a tag, the first address whose type equals it ignoring case is
                            // returned at once and no adapter is set. For example, tag "Home"
                            // matching addressType "home" at index 2 means indices 0 and 1 are
                            // read but never shown.
                            if (selectTag != null && selectTag.equalsIgnoreCase(address.getAddress_type())) {
                                onAddressLineSelected(address);
                                return;
                            }
                        }
                        address_rc.setAdapter(new AddressLineAdapter(LocationListActivity.this, addressMap,
                                R.layout.address_line_view, null, "LocationListActivity", LocationListActivity.this));
                        empty_tv.setVisibility(addressMap.isEmpty() ? View.VISIBLE : View.GONE);
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                        // Failure shows the empty text but leaves any adapter from an earlier load
                        // in place.
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged; the list keeps what it showed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                Log.d("Error.Response", String.valueOf(error));
                // The user gets a generic retry message, and the list stays as it was.
                Snackbar.make(findViewById(android.R.id.content), "Please try again later", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id comes from PreferencesManager, not from the static customerId that is
                // passed to the picker.
                params.put("customerId", PreferencesManager.getInstance(LocationListActivity.this).getCUSTOMERID());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Called by LocationPicDialog once an address is saved under tag.
     */
    @Override
    public void getAddresstag(String tag) {
        // Reloads instead of building the address locally, so the returned object carries the
        // fields, id included, exactly as the server lists them.
        getAddressLines(tag);
    }

    /**
     * The e-commerce screens read the customer from the chosen address, so it carries the
     * customer's id, name and mobile number too.
     */
    @Override
    public void onAddressLineSelected(CustomerSetterClass customerSetterClass) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        // The passed object is filled in place before it goes into the Intent.
        customerSetterClass.setCustomerId(preferencesManager.getCUSTOMERID());
        customerSetterClass.setFirstname(preferencesManager.getCUST_NAME());
        customerSetterClass.setMobileNo(preferencesManager.getMOBILE_NUMBER());
        // putExtra accepts the object only as Serializable or Parcelable; the caller reads it
        // under "customerAddress".
        setResult(RESULT_OK, new Intent().putExtra("customerAddress", customerSetterClass));
        finish();
    }

    /**
     * Left empty: this screen does nothing with the availability callback.
     */
    @Override
    public void onSuccess(boolean isPremium, boolean isAvailable, String lat, String lng, ProgressDialog progressDialog) {
    }
}
