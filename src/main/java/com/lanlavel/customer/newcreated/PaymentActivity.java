/*
 * Starts a payment through the Instamojo SDK as soon as the activity is created. The activity
 * implements the SDK's callback interface itself and receives the outcome there. Each of the three
 * callbacks only writes a log line through AppConstants.logInfo.
 */
package com.lanlavel.customer.newcreated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.instamojo.android.Instamojo;
import com.lanlavel.customer.R;
import com.lanlavel.customer.webservice.AppConstants;

public class PaymentActivity extends AppCompatActivity implements Instamojo.InstamojoPaymentCallback {
    private static String logTag = PaymentActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the splash layout as the screen shown behind the payment flow.
        setContentView(R.layout.activity_splash);
        // initialize must run before initiatePayment, and it selects the SDK's TEST environment.
        Instamojo.getInstance().initialize(this,Instamojo.Environment.TEST);
        // Passing this as the callback sends completion, failure and cancellation to the three
        // methods below.
        Instamojo.getInstance().initiatePayment(PaymentActivity.this, "157649546789876", this);
    }

    @Override
    public void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String paymentStatus) {
        AppConstants.logInfo(logTag, "Payment complete. Order ID: " + orderID + ", Transaction ID: " + transactionID + ", Payment ID:" + paymentID + ", Status: " + paymentStatus);
    }

    @Override
    public void onInitiatePaymentFailure(String errorMessage) {
        AppConstants.logInfo(logTag, "Payment FAiled  " + errorMessage);
    }

    @Override
    public void onPaymentCancelled() {
        AppConstants.logInfo(logTag, "Payment cancelled");
    }
}
