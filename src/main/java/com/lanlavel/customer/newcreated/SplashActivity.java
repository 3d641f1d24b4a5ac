/*
 * Shows a splash screen with the action bar hidden and logs the Firebase instance token and id.
 * After a 3000 ms delay posted on a Handler, it starts WelcomeActivity and finishes itself. goHome
 * holds a separate routing choice between WelcomeActivity and DashboardActivity, based on a login
 * flag stored in shared preferences.
 */
package com.lanlavel.customer.newcreated;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlavel.customer.R;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.initial.WelcomeActivity;
import com.lanlavel.customer.webservice.AppConstants;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created with the activity on the main thread, so the delayed Runnable posted in onCreate
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    private static final String logTag = SplashActivity.class.getSimpleName();


    public void getGcmId() {
        // The token can be null until Firebase has issued one; here it is only logged.
        String id = FirebaseInstanceId.getInstance().getToken();
        AppConstants.logInfo(logTag, "GCM ID   " + id + " \n" + FirebaseInstanceId.getInstance().getId());
    }

    public void goHome() {
        Log.d(logTag, "goHome: called");
        // The preference file name must match, spelled exactly as here, the name used wherever the
        // login flag is written.
        SharedPreferences final_prefs = getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE);

        String isLogin = final_prefs.getString("isLogin", "-1");

        // A missing key yields the default "-1", which is treated the same as "0" and leads to the
        // welcome screen. Any other stored value, such as "1", goes to the dashboard.
        if (isLogin.equals("-1") || (isLogin.equals("0"))) {
            Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
            startActivity(intent);
            // Finishing right after startActivity removes the splash from the back stack, so
            // pressing back on the next screen does not return here.
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        getSupportActionBar().hide();
        Log.d(logTag, "onCreate: called");
        getGcmId();
        // The 3000 ms delay sets how long the splash stays. This Runnable goes to WelcomeActivity
        // without reading the login flag.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }, 3000);
    }
}
