/*
 * Keeps a static reference to the Application and to one FirebaseAnalytics instance, both set in
 * onCreate. Each time any screen resumes, it installs UnCaughtException for that screen as the
 * default handler for uncaught exceptions.
 */
package com.lanlavel.customer.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application (named in the manifest). It keeps itself and the analytics instance so
 * screens can log events through getInstance().getFirebaseAnalytics().
 */
public class AnalyticsApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null if called before the Application is
     * created, for example from a content provider's onCreate.
     */
    private static AnalyticsApplication instance;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The crash report (UnCaughtException) offers itself in a dialog over the screen in front,
        // so each screen that comes to the front installs it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the previous handler, so the handler always belongs to the
                // most recently resumed screen, even after that screen pauses.
                Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(activity));
            }

            // The interface requires all seven callbacks, and only the resume callback does any
            // work.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static AnalyticsApplication getInstance() {
        return instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
