/*
 * Handles the personal sign-up form and also holds static helpers that CorporateRegistartion
 * reuses: validate for the form, post for a Volley POST with progress and error handling, and
 * openOtp for the handover to OtpAuthentication. Pressing register validates the form, then either
 * registers at once or first checks the store code and registers only if that check succeeds. The
 * reply's mobileOtp and the store code travel to the OTP screen as extras, and the host activity
 * is finished.
 */
package com.lanlavel.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.initial.OtpAuthentication;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Personal" tab of Registration. An optional store code is checked first; the new customer
 * then gets a one-time password and goes on to OtpAuthentication, which signs them in.
 */
public class PersonalRegistration extends Fragment {

    /**
     * Kept from onCreateView; the fields below are found inside it.
     */
    private View rootView;
    private EditText firstNameEditText, lastNameEditText, mobileEditText, emailEditText, storeCodeEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_registration, container, false);
        firstNameEditText = rootView.findViewById(R.id.first_name);
        lastNameEditText = rootView.findViewById(R.id.last_name);
        mobileEditText = rootView.findViewById(R.id.mobile_number);
        emailEditText = rootView.findViewById(R.id.email);
        storeCodeEditText = rootView.findViewById(R.id.store_code);
        Button registerButton = rootView.findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (validate(PersonalRegistration.this, firstNameEditText, "Please enter your name", mobileEditText)) {
                    String storeCode = storeCodeEditText.getText().toString().trim();
                    // An empty store code skips the check; any other code must pass
                    // CHECK_STORE_CODE_VALIDATION first, so a rejected code stops sign-up with the
                    // server's Failure message.
                    if (storeCode.isEmpty()) {
                        register();
                    } else {
                        checkStoreCode(storeCode);
                    }
                }
            }
        });
        return rootView;
    }

    private void register() {
        Map<String, String> params = new HashMap<>();
        params.put("firstName", firstNameEditText.getText().toString().trim());
        params.put("lastName", lastNameEditText.getText().toString().trim());
        params.put("mobileNumber", mobileEditText.getText().toString());
        params.put("email", emailEditText.getText().toString().trim());
        // Sent even when empty, so the request always has the storeCode key.
        params.put("storeCode", storeCodeEditText.getText().toString().trim());
        post(this, AppConstants.REGISTER_CUSTOMER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                // The number and store code are read from the fields again when the reply arrives,
                // not when the request was sent.
                openOtp(PersonalRegistration.this, mobileEditText.getText().toString(), reply.optString("mobileOtp"),
                        storeCodeEditText.getText().toString().trim());
            }
        });
    }

    private void checkStoreCode(String storeCode) {
        Map<String, String> params = new HashMap<>();
        params.put("storeCode", storeCode);
        post(this, AppConstants.CHECK_STORE_CODE_VALIDATION, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                // Only a Success reply gets here, so registration follows a valid code; the
                // check's reply body is not used.
                register();
            }
        });
    }

    /** The name and the mobile number, with the login screen's checks and messages for the number. */
    static boolean validate(Fragment fragment, EditText nameEditText, String nameMessage, EditText mobileEditText) {
        // The checks run in order and stop at the first failure, so only one message shows. For
        // example, a name with a 9-digit number gets "Please enter 10 digit Mobile Number", and
        // the connection is never checked.
        String message = null;
        // The name is trimmed, so a name of only spaces counts as empty; the mobile number is not
        // trimmed.
        if (nameEditText.getText().toString().trim().length() == 0) {
            message = nameMessage;
        } else if (mobileEditText.length() == 0) {
            message = "Please enter your Mobile Number";
        } else if (mobileEditText.length() < 10) {
            message = "Please enter 10 digit Mobile Number";
        } else if (!CheckInternetConnection.isConnected(fragment.getActivity())) {
            message = "Please enable your internet connection.";
        }
        if (message != null) {
            // Needs an attached activity; both callers in this document run it from a click
            // handler, when the fragment has one.
            new SnackbarToast().setMessage(fragment.getActivity(), fragment.getActivity().findViewById(android.R.id.content), message);
        }
        return message == null;
    }

    /** POSTs the form to the path; a Success reply goes to onSuccess, a Failure shows its message. */
    static void post(final Fragment fragment, String path, final Map<String, String> params, final Response.Listener<JSONObject> onSuccess) {
        // Both listeners dismiss the dialog before anything else, so it closes even when the
        // fragment has gone.
        final DialogProgress progressDialog = new DialogProgress();
        progressDialog.showProgress(fragment.getActivity());
        RequestQueue queue = Volley.newRequestQueue(fragment.getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismissProgress();
                        // The reply can arrive after the screen has closed; it is then dropped
                        // instead of touching a detached fragment.
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                onSuccess.onResponse(jsonObject);
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                // Shows the server's own message; a status that is neither Success
                                // nor Failure shows nothing.
                                new SnackbarToast().setMessage(fragment.getActivity(), fragment.getActivity().findViewById(android.R.id.content), jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged; the user sees the dialog
                            // close with no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismissProgress();
                if (fragment.getActivity() != null) {
                    // Shows the Volley error's string form as the message.
                    Snackbar.make(fragment.getActivity().findViewById(android.R.id.content), String.valueOf(error), Snackbar.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map as given; Volley encodes it as the form body.
                return params;
            }
        };
        queue.add(request);
    }

    /** Opens the OTP screen for the newly registered number, which sends the store code on. */
    static void openOtp(Fragment fragment, String mobileNumber, String mobileOtp, String storeCode) {
        Intent intent = new Intent(fragment.getActivity(), OtpAuthentication.class);
        // Read by OtpAuthentication; checkReg is "yes" on every registration path here.
        intent.putExtra("mobileOtp", mobileOtp);
        intent.putExtra("mobileNumber", mobileNumber);
        intent.putExtra("checkReg", "yes");
        intent.putExtra("storeCode", storeCode);
        // The field is static, so it is cleared before the start; otherwise a value left by an
        // earlier screen would carry over.
        OtpAuthentication.commercialLogin = "";
        fragment.startActivity(intent);
        // Finishing the host activity keeps the registration form off the back stack behind the
        // OTP screen.
        fragment.getActivity().finish();
        // Must follow startActivity and finish to set this transition's animation.
        fragment.getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
