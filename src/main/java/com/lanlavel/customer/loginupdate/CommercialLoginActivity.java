/*
 * Collects a mobile number, checks it, and posts it to the server's otpLogin endpoint to start a
 * one-time-password login. The login button runs validate(), then the connectivity check, then
 * login(). login() shows a progress dialog, stores the typed number in mobileNumber and sends a
 * Volley POST; its getParams and its response handler both read that shared field. On a "Success"
 * status the number is saved as a preference and the returned mobileOtp and number are handed to
 * OtpAuthentication, after which this screen finishes. On "Failure" the server's message is shown,
 * and the contact-us row opens EnquiryActivity.
 */
package com.lanlavel.customer.loginupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.initial.OtpAuthentication;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommercialLoginActivity extends AppCompatActivity{

    LinearLayout contactUsLayout;
    private EditText mobileEditText;
    private Button loginButton;
    private SnackbarToast snackbarToast;
    private DialogProgress progressDialog;
    CheckInternetConnection internetConnection ;
    String mobileNumber = "";
    private String mobileOtp;

    /**
     * The connection checker is built in the constructor, so it already exists when the login
     * button's listener calls it.
     */
    public CommercialLoginActivity(){
        internetConnection = new CheckInternetConnection();
    }


    /**
     * Checks only length, in this order: empty text gives the "enter your Mobile Number" message,
     * and fewer than 10 characters gives the 10-digit message. For example, "98765" (length 5)
     * fails the second check, while any text of 10 or more characters passes. The keyboard is
     * hidden first so it does not cover the snackbar.
     */
    private boolean validate() {
        if (mobileEditText.length() ==0){
            CommonUtilities.hideKeyboard(this);
            snackbarToast.setMessage(CommercialLoginActivity.this,findViewById(android.R.id.content),"Please enter your Mobile Number");
            return false;
        }else if (mobileEditText.length() <10){
            CommonUtilities.hideKeyboard(this);
            snackbarToast.setMessage(CommercialLoginActivity.this,findViewById(android.R.id.content),"Please enter 10 digit Mobile Number");
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_login);

        Log.d("CommercialLoginActivity", "onCreate: called");
        contactUsLayout = findViewById(R.id.contactUs_ll);
        mobileEditText = findViewById(R.id.email);
        loginButton = findViewById(R.id.loginBtn);
        snackbarToast = new SnackbarToast();

        setClickListeners();
    }

    void setClickListeners(){
        contactUsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(CommercialLoginActivity.this,EnquiryActivity.class);
                startActivity(intent);

            }
        });

        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Validation runs before the connectivity check, so bad input never triggers a
                // network check or a request.
                if (validate()) {
                    if (internetConnection.isConnected(CommercialLoginActivity.this)){
                        login();
                    }else{
                        hideSoftKeyboard();
                        Snackbar.make(findViewById(android.R.id.content), "Please enable your internet connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    private void login() {
        progressDialog = new DialogProgress();
        progressDialog.showProgress(CommercialLoginActivity.this);
        // The number is captured once, here, before the request is queued. getParams and the
        // success handler read this field later, so they use the text as it was when the button
        // was tapped.
        mobileNumber = mobileEditText.getText().toString();
        RequestQueue queue = Volley.newRequestQueue(this);
        String   url = AppConstants.BASE_URL + "otpLogin";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed first in both the success and the error
                        // listener, so it closes whatever the outcome.
                        progressDialog.dismissProgress();
                        Log.d("CommercialLoginActivity", "onResponse: received");
                        if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                            // Gathering user event information and passing it to Firebase
                            Bundle bundle = new Bundle();
                            bundle.putString("CommercialLoginActivity",mobileNumber);
                            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("user_login", bundle);
                            AppConstants.logInfo("CommercialLoginActivity", "user_login userEvent Firebase  ");
                        }

                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // optString returns an empty string when "status" is missing, so
                            // neither branch matches and the user sees no message; the comparison
                            // ignores case.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")){
                                AppConstants.logInfo("CommercialLoginActivity"," LOGIN RESPONSE  Success");
                                CommonUtilities.setPreference(CommercialLoginActivity.this,"userNumber",mobileNumber);
                                // The role entries are only logged. Nothing from them affects
                                // where the user goes next.
                                if (jsonObject.has("role")){
                                    JSONArray roledata = jsonObject.getJSONArray("role");
                                    for (int i = 0; i < roledata.length(); i++) {
                                        JSONObject jobject = roledata.getJSONObject(i);

                                        Log.d("role","->"+jobject.optString("role"));

                                    }
                                }
                                mobileOtp = jsonObject.optString("mobileOtp");
                                Intent intent = new Intent(CommercialLoginActivity.this, OtpAuthentication.class);
                                intent.putExtra("mobileOtp",mobileOtp);
                                intent.putExtra("mobileNumber",mobileNumber);
                                intent.putExtra("checkReg","no");
                                // Set on the static field before startActivity, so the OTP screen
                                // can tell which login screen opened it.
                                OtpAuthentication.commercialLogin = "CommercialLoginActivity";
                                startActivity(intent);
                                // Finishing here means pressing back on the OTP screen does not
                                // return to this login form.
                                finish();
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            }else if (jsonObject.optString("status").equalsIgnoreCase("Failure")){
                                String message = jsonObject.optString("message");
                                snackbarToast.setMessage(CommercialLoginActivity.this,findViewById(android.R.id.content),message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismissProgress();
                // The Volley error's string form is shown to the user as is.
                Snackbar.make(findViewById(android.R.id.content), String.valueOf(error), Snackbar.LENGTH_LONG).show();
                AppConstants.logInfo("CommercialLoginActivity","ERROR "+error.toString());
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("active", "4");
                params.put("mobileNumber", mobileNumber);
                return params;
            }
        };
        queue.add(request);
    }
    /**
     * Hides the soft keyboard only when some view has focus; with no focused view it does nothing.
     */
    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
