/*
 * Collects a mobile number, name, locality and city, checks them, and posts them as a form to the
 * server's /commercial/enquiry endpoint with Volley. onCreate inflates the layout and calls init
 * to bind the views. It then wires the submit button so that a passing validate leads to
 * postEnquiryWs and a blocking ProgressDialog. The Volley callbacks close that dialog and the
 * DialogProgress. On success they clear the form, disable submit and show a dialog that closes the
 * activity; otherwise they show the server's message or Volley's error text.
 */
package com.lanlavel.customer.loginupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryActivity extends AppCompatActivity {

    /**
     * Bound in init; validate reads their lengths and the click handler reads their text.
     */
    private EditText nameEditText, mobileEditText,localityEditText, cityEditText;
    Button submitButton;
    /**
     * Created anew on each accepted submit, after postEnquiryWs has queued the request. The Volley
     * callbacks can dismiss it because Volley delivers them on the main thread, which happens only
     * after the click handler has returned and assigned this field.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned and shown in postEnquiryWs alongside progressDialog, so a submit shows two progress
     * indicators that the callbacks close together.
     */
    private DialogProgress dialogProgress;
    private SnackbarToast snackbarToast;



    /**
     * Checks in a fixed order (mobile empty, mobile shorter than 10, name, locality, city) and
     * stops at the first failure, hiding the keyboard and showing one message. Example: mobile
     * "98765" has length 5, so the 10-digit message appears and name is never checked. Only
     * character count is tested, so a number longer than 10 characters, or one with spaces or
     * letters, passes.
     */
    private boolean validate() {
        if (mobileEditText.length() == 0) {
            CommonUtilities.hideKeyboard(EnquiryActivity.this);
            snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter your Mobile Number");
            return false;
        }

        if (mobileEditText.length() < 10) {
            CommonUtilities.hideKeyboard(EnquiryActivity.this);
            snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter 10 digit Mobile Number");
            return false;
        }
        if (nameEditText.length() == 0) {
            CommonUtilities.hideKeyboard(EnquiryActivity.this);
            snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter your name");
            return false;
        }
        if (localityEditText.length() == 0) {
            CommonUtilities.hideKeyboard(EnquiryActivity.this);
            snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter your locality");
            return false;
        }
        if (cityEditText.length() == 0) {
            CommonUtilities.hideKeyboard(EnquiryActivity.this);
            snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter your city");
            return false;
        }
        return true;
    }


    /**
     * Must run after setContentView, because findViewById looks these ids up in the inflated
     * activity_enquiry layout; it also creates the snackbarToast that validate and the callbacks
     * use.
     */
    void init(){
        nameEditText = findViewById(R.id.name_et);
        mobileEditText = findViewById(R.id.mobileNo_et);
        localityEditText = findViewById(R.id.locality_et);
        cityEditText = findViewById(R.id.city_et);

        
        submitButton = findViewById(R.id.submit_btn);
        snackbarToast = new SnackbarToast();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        init();



        submitButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {


                // Once validate passes, every field is non-empty, so the empty-text branches below
                // are not taken and the final else posts the enquiry.
                if (validate()) {
                    if(nameEditText.getText().toString().equals("")){
                        snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter you Name");
                    }else if(mobileEditText.getText().toString().equals("")){
                        snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter you Mobile Number");
                    }
                    else if(localityEditText.getText().toString().equals("")){
                        snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter you Locality");
                    }else if(cityEditText.getText().toString().equals("")){
                        snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Please enter you City Name");
                    }else {
                        // Arguments follow postEnquiryWs's order: name, mobile, city, then
                        // locality; swapping city and locality here would send each under the
                        // other's form key.
                        postEnquiryWs(nameEditText.getText().toString(),
                                mobileEditText.getText().toString(),
                                cityEditText.getText().toString(),
                                localityEditText.getText().toString());

                        // The spinner is non-cancelable, so back presses and outside taps leave it
                        // up; only the Volley callbacks close it.
                        progressDialog = new ProgressDialog(EnquiryActivity.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    }

                }
            }
        });



    }


    /**
     * Shows DialogProgress, builds a fresh request queue and a POST StringRequest whose body comes
     * from getParams, then queues it; the result arrives later in onResponse or onErrorResponse on
     * the main thread.
     */
    public void postEnquiryWs(final String name, final String mobileNo,
                              final String city, final String location) {
        Log.d("EnquiryActivity", "postEnquiryWs: called");

        dialogProgress = new DialogProgress();
        dialogProgress.showProgress(EnquiryActivity.this);
        RequestQueue queue = Volley.newRequestQueue(this);

        String url = AppConstants.BASE_URL + "/commercial/enquiry";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators close before parsing, so they are gone whichever status
                        // branch runs.
                        dialogProgress.dismissProgress();
                        progressDialog.dismiss();
                        AppConstants.logInfo("EnquiryActivity", " ENQUIRY RESPONSE  " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Status is matched ignoring case, so "SUCCESS" also counts. optString
                            // returns an empty string when status is missing; that matches neither
                            // branch, so no message appears.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                                // With the inputs cleared and submit disabled, no second post can
                                // start from this screen before the success dialog ends it.
                                nameEditText.setText("");
                                mobileEditText.setText("");
                                localityEditText.setText("");
                                cityEditText.setText("");

                                snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), "Successfully Posted\nOur Customer Support will contact you shortly.", -2);
                                submitButton.setEnabled(false);
                                showSuccessDialog();
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                // The server's message is shown as sent; optString gives an empty
                                // string if the key is absent.
                                String message = jsonObject.optString("message");
                                snackbarToast.setMessage(EnquiryActivity.this, findViewById(android.R.id.content), message);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON lands here; these dismiss calls repeat the ones at
                            // the top of onResponse.
                            e.printStackTrace();
                            dialogProgress.dismissProgress();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgress.dismissProgress();
                Snackbar.make(findViewById(android.R.id.content), String.valueOf(error), Snackbar.LENGTH_LONG).show();
                AppConstants.logInfo("EnquiryActivity", "ERROR " + error.toString());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city", city);
                params.put("name", name);
                params.put("mobileNumber", mobileNo);
                params.put("location", location);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Non-cancelable alert whose Done button is the only way out; it closes the dialog and
     * finishes this activity.
     */
    private void showSuccessDialog() {
        Log.d("EnquiryActivity", "showDialog: called");

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(EnquiryActivity.this);

        alertDialogBuilder.setMessage("Successfully Posted\nOur Customer Support will contact you shortly.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Done",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }







}
