/*
 * Collects a mobile number, checks that it has at least 10 characters and that a network is
 * connected, then posts it to the login endpoint with Volley. A "Success" reply saves the number
 * under "userNumber" and opens OtpAuthentication with the returned code and the number, closing
 * this screen. A "Failure" reply shows the server's message. Registration replaces this screen,
 * while the commercial login opens on top of it, so back returns here.
 */
package com.lanlavel.customer.initial;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.loginupdate.CommercialLoginActivity;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile-number login for customers and corporate users: sends the one-time password and opens
 * OtpAuthentication. Registration and the commercial login are reached from here.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mobileEditText;
    private Button loginButton;
    private TextView registerText, commercialLoginText;
    private SnackbarToast snackbarToast;
    private DialogProgress progressDialog;
    /**
     * isConnected is static, so calling it through this instance gives the same answer as calling
     * it on the class.
     */
    CheckInternetConnection internetConnection = new CheckInternetConnection();
    /**
     * Written at the start of login() and read later by getParams and onResponse, so the request
     * body and the OTP screen get the same number even if the field is edited while the request
     * runs.
     */
    String mobileNumber = "";

    /**
     * Only the character count is checked, so any entry of 10 or more characters passes. An empty
     * field gets its own message before the short-number one. Each failure hides the keyboard
     * before showing the snackbar.
     */
    private boolean validate() {
        if (mobileEditText.length() == 0) {
            CommonUtilities.hideKeyboard(this);
            snackbarToast.setMessage(LoginActivity.this, findViewById(android.R.id.content), "Please enter your Mobile Number");
            return false;
        } else if (mobileEditText.length() < 10) {
            CommonUtilities.hideKeyboard(this);
            snackbarToast.setMessage(LoginActivity.this, findViewById(android.R.id.content), "Please enter 10 digit Mobile Number");
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d("LoginActivity", "onCreate: called");
        mobileEditText = findViewById(R.id.mobile_number);
        loginButton = findViewById(R.id.loginBtn);
        registerText = findViewById(R.id.register_tv);
        commercialLoginText = findViewById(R.id.commercial_login_tv);
        snackbarToast = new SnackbarToast();

        setClickListeners();
    }

    void setClickListeners() {
        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Validation runs before the connection check, so an empty field reports the
                // missing number even when offline.
                if (validate()) {
                    if (internetConnection.isConnected(LoginActivity.this)) {
                        login();
                    } else {
                        CommonUtilities.hideKeyboard(LoginActivity.this);
                        Snackbar.make(findViewById(android.R.id.content), "Please enable your internet connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        registerText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(LoginActivity.this, Registration.class));
                // Finishing removes this screen, so back from Registration does not return to it.
                finish();
            }
        });
        commercialLoginText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(LoginActivity.this, CommercialLoginActivity.class));
            }
        });
    }

    private void login() {
        // A fresh dialog is made on each attempt. Both the success and the error callbacks dismiss
        // it before doing anything else, so a reply of either kind never leaves it showing.
        progressDialog = new DialogProgress();
        progressDialog.showProgress(LoginActivity.this);
        mobileNumber = mobileEditText.getText().toString();
        // A new queue is made on each attempt, and nothing is sent until the request is added at
        // the end.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.LOGIN;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismissProgress();
                        try {
                            // A reply that isn't JSON throws here, and the exception is only
                            // printed, so the user sees the dialog close with no message.
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives "" for a missing status, which matches neither
                            // branch, so nothing is shown.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                // Stored in the shared "UserPrefereces" file that CommonUtilities
                                // reads and clears.
                                CommonUtilities.setPreference(LoginActivity.this, "userNumber", mobileNumber);
                                Intent intent = new Intent(LoginActivity.this, OtpAuthentication.class);
                                intent.putExtra("mobileOtp", jsonObject.optString("mobileOtp"));
                                intent.putExtra("mobileNumber", mobileNumber);
                                intent.putExtra("checkReg", "no");
                                // a commercial login earlier in this process must not route this one
                                OtpAuthentication.commercialLogin = "";
                                startActivity(intent);
                                finish();
                                // Called right after finish, this sets the slide animation for the
                                // switch to the OTP screen.
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                snackbarToast.setMessage(LoginActivity.this, findViewById(android.R.id.content), jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismissProgress();
                // Shows the VolleyError's toString, which is its class name followed by any
                // message.
                Snackbar.make(findViewById(android.R.id.content), String.valueOf(error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("active", "4");
                params.put("mobileNumber", mobileNumber);
                return params;
            }
        };
        queue.add(request);
    }
}
