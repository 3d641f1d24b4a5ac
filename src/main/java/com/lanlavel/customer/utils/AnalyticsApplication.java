package com.lanlavel.customer.utils;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application (named in the manifest). It keeps itself and the analytics instance so
 * screens can log events through getInstance().getFirebaseAnalytics().
 */
public class AnalyticsApplication extends Application {

    private static AnalyticsApplication instance;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static AnalyticsApplication getInstance() {
        return instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
