/*
 * Loads the signed-in customer's name and e-mail into editable fields and posts the edited values
 * back. The customer id from PreferencesManager keys both the GET that fills the form and the POST
 * that saves it. The mobile number is shown read-only from the stored user id. A successful save
 * stores the full name and reopens the dashboard, while the back key and the up arrow just close
 * the screen with a slide.
 */
package com.lanlavel.customer.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the customer's profile from the server and saves the edited name and e-mail. The drawer
 * greets the customer by the stored name, so a saved name is stored and the dashboard is opened
 * again.
 */
public class EditCustomerProfile extends AppCompatActivity {

    EditText first_name_et, last_name_et, email_et;
    TextView mobile_tv;
    Button save_btn;
    /**
     * Read once in onCreate; it is appended to the load URL as a path segment and sent as "id"
     * when saving.
     */
    String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP repaints only the icon's opaque pixels in grey_dark, so the arrow keeps its
        // shape but takes the grey colour.
        Drawable upArrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("Edit Profile");

        first_name_et = findViewById(R.id.first_name_et);
        last_name_et = findViewById(R.id.last_name_et);
        email_et = findViewById(R.id.email_et);
        mobile_tv = findViewById(R.id.mobile_tv);
        save_btn = findViewById(R.id.save_btn);
        customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
        // The mobile number comes from the stored user id and is not in the save request, so it
        // cannot be changed on this screen.
        mobile_tv.setText(PreferencesManager.getInstance(this).getUSER_ID());

        save_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the first name is required; the last name and e-mail may be blank, and the
                // e-mail's form is not checked.
                if (first_name_et.getText().toString().trim().isEmpty()) {
                    Snackbar.make(findViewById(android.R.id.content), "Please enter your first name", Snackbar.LENGTH_LONG).show();
                } else if (!CommonUtilities.isOnline(EditCustomerProfile.this)) {
                    Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    updateCustomer();
                }
            }
        });
        loadCustomerDetails();
    }

    /**
     * Fills the form only when the reply's status is Success and it carries a data object;
     * otherwise the server's message shows. The fields stay empty until the reply arrives, and
     * anything typed before then is overwritten when it does.
     */
    private void loadCustomerDetails() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The id is a path segment; for customer 42 the URL is BASE_URL + CUSTOMER_EDIT_PROFILE +
        // "/42".
        String url = AppConstants.BASE_URL + AppConstants.CUSTOMER_EDIT_PROFILE + "/" + customerId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optString("status").equalsIgnoreCase("Success") && data != null) {
                        first_name_et.setText(data.optString("firstName"));
                        last_name_et.setText(data.optString("lastName"));
                        email_et.setText(data.optString("email"));
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_LONG).show();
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
        });
        requestQueue.add(stringRequest);
    }

    private void updateCustomer() {
        // The fields are read once into finals at the click, so the params and the stored name use
        // the same values even if the text changes while the request is in flight.
        final String firstName = first_name_et.getText().toString().trim();
        final String lastName = last_name_et.getText().toString().trim();
        final String email = email_et.getText().toString().trim();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.UPDATE_CUSTOMER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("status").equalsIgnoreCase("Success")) {
                        // First and last name joined by one space; a blank last name leaves a
                        // trailing space, e.g. "Ravi ".
                        PreferencesManager.getInstance(EditCustomerProfile.this).setCUST_NAME(firstName + " " + lastName);
                        Toast.makeText(EditCustomerProfile.this, "Profile updated", Toast.LENGTH_SHORT).show();
                        // The drawer reads the name when the dashboard is created.
                        Intent intent = new Intent(EditCustomerProfile.this, MainDashboard.class);
                        // CLEAR_TOP removes any activities above an existing dashboard in the
                        // task, including this one, instead of stacking a second dashboard on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        // Called after finish so this screen slides out to the right while the
                        // dashboard comes in from the left.
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
                Snackbar.make(findViewById(android.R.id.content), "Please try again later", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", customerId);
                params.put("firstName", firstName);
                params.put("lastName", lastName);
                params.put("email", email);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Closes without saving, so edits that were not sent are lost.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and goes through onBackPressed, so both ways
        // out use the same slide.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
