/*
 * Collects the company name, contact name, mobile number and email, checks them with
 * PersonalRegistration.validate and sends them with PersonalRegistration.post. A Success reply
 * carries the OTP, which goes with the mobile number to PersonalRegistration.openOtp, and this
 * screen closes. Sharing these helpers keeps the checks, progress dialog and error messages the
 * same as on the personal tab.
 */
package com.lanlavel.customer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The "Corporate" tab of Registration: registers a company account, then signs it in through
 * OtpAuthentication. The company name becomes the name the corporate screens show.
 */
public class CorporateRegistartion extends Fragment {

    /**
     * Read only when the button is pressed, so register always sends the current text.
     */
    private EditText companyNameEditText, contactNameEditText, mobileEditText, emailEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_corporate_registration, container, false);
        companyNameEditText = rootView.findViewById(R.id.company_name);
        contactNameEditText = rootView.findViewById(R.id.contact_name);
        mobileEditText = rootView.findViewById(R.id.mobile_number);
        emailEditText = rootView.findViewById(R.id.email);
        Button registerButton = rootView.findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the company name and mobile number are required; the contact name and email
                // may be empty.
                if (PersonalRegistration.validate(CorporateRegistartion.this, companyNameEditText, "Please enter your company name", mobileEditText)) {
                    register();
                }
            }
        });
        return rootView;
    }

    private void register() {
        Map<String, String> params = new HashMap<>();
        params.put("companyName", companyNameEditText.getText().toString().trim());
        params.put("firstName", contactNameEditText.getText().toString().trim());
        // Sent untrimmed, as typed; validate only checks that its length is at least 10.
        params.put("mobileNumber", mobileEditText.getText().toString());
        params.put("email", emailEditText.getText().toString().trim());
        PersonalRegistration.post(this, AppConstants.CORPORATE_REGISTRATION, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                // The store code is passed as an empty string, since the corporate form has none.
                PersonalRegistration.openOtp(CorporateRegistartion.this, mobileEditText.getText().toString(), reply.optString("mobileOtp"), "");
            }
        });
    }
}
