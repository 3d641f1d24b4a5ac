/*
 * Test Application that runs TestSupport.settle when Robolectric terminates the app after each
 * test.
 */
package com.lanlavel.customer;

import com.lanlavel.customer.utils.AnalyticsApplication;

/**
 * The app's Application as the tests run it (named in robolectric.properties): the same, and when Robolectric
 * ends it after each test, it ends what the test left running, as the end of the process would.
 */
public class TestApplication extends AnalyticsApplication {

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Runs after super, so the app's own termination code runs before the statics are put
        // back.
        TestSupport.settle();
    }
}
