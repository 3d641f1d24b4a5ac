/*
 * Routes at startup: reads "isLogin" from the shared "UserPrefereces" file and either opens
 * MainDashboard, after handing it the device position through its static fields, or opens the
 * login screen. It finishes itself in either case.
 */
package com.lanlavel.customer.initial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.utils.GPSTracker;

/**
 * Routes on the login flag OtpAuthentication writes: a logged-in customer goes to the home
 * screen with the device position, anyone else to the login screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final String logTag = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences final_prefs = getSharedPreferences("UserPrefereces", MODE_PRIVATE);
        // The "-1" default means a missing flag, as after clearPreference, sends the user to
        // login. Only the exact value "1" counts as logged in.
        String isLogin = final_prefs.getString("isLogin", "-1");
        Log.d(logTag, "onCreate: isLogin " + isLogin);

        Intent intent;
        if (isLogin.equals("1")) {
            GPSTracker gps = new GPSTracker(this);
            // The coordinates are read right after getLocation and stored in MainDashboard's
            // static fields, which must happen before MainDashboard is started.
            gps.getLocation();
            MainDashboard.latitude_fromWelcomeAc = gps.getLatitude();
            MainDashboard.longitude__fromWelcomeAc = gps.getLongitude();
            intent = new Intent(WelcomeActivity.this, MainDashboard.class);
        } else {
            intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so back from either target does not
        // return here.
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
