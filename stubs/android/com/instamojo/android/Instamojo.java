// Stand-in for the Instamojo payment SDK, a billing service that can't be reached here: a payment
// started answers unpaid. On the main thread, as when the SDK's screen closes, the callback hears
// onPaymentCancelled (or onInitiatePaymentFailure when the SDK was not initialised).
package com.instamojo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Instamojo {

    public enum Environment {
        TEST, PRODUCTION
    }

    public interface InstamojoPaymentCallback {
        void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String paymentStatus);

        void onPaymentCancelled();

        void onInitiatePaymentFailure(String errorMessage);
    }

    private static final Instamojo instance = new Instamojo();

    private Environment environment;

    private Instamojo() {
    }

    public static Instamojo getInstance() {
        return instance;
    }

    public void initialize(Context context, Environment environment) {
        this.environment = environment;
    }

    /**
     * The activity and orderID are ignored here and no payment screen opens, unlike the SDK, which
     * opens its payment screen for the order.
     */
    public void initiatePayment(Activity activity, String orderID, final InstamojoPaymentCallback callback) {
        final boolean initialised = environment != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    callback.onPaymentCancelled();
                } else {
                    callback.onInitiatePaymentFailure("Instamojo is not initialised");
                }
            }
        });
    }
}
