/*
 * Activity that only shows the activity_auto_verify_otp layout and has no logic of its own.
 */
package com.lanlavel.customer.initial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanlavel.customer.R;

public class AutoVerifyOTP extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_verify_otp);
    }
}
