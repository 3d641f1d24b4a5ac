// Stand-in for the Paytm payment SDK's PaytmPGService, a billing service that can't be reached here:
// every transaction answers unpaid. Shortly after it starts (on the main thread, as when the
// gateway's screen closes) the app's onBackPressedCancelTransaction is called: the customer left
// the gateway without paying. Only a test's own call to payNextTransaction() makes the next
// transaction answer paid, through onTransactionResponse with STATUS=TXN_SUCCESS.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PaytmPGService {

    private static boolean payNext;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** For tests only: the next transaction started is paid. */
    public static synchronized void payNextTransaction() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** certificate: the client certificate (the app passes none). */
    public void initialize(PaytmOrder order, Object certificate) {
        // The certificate is ignored here, while Paytm's SDK uses it for client authentication.
        this.order = order;
    }

    /**
     * The context, hideHeader and sendAllChecksumResponseParamsToPG are ignored here, and no
     * gateway page opens, unlike Paytm's SDK, which shows its payment page.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder paidOrder = takePayNext() ? order : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paidOrder != null) {
                    callback.onTransactionResponse(paidResponse(paidOrder));
                } else {
                    callback.onBackPressedCancelTransaction();
                }
            }
        });
    }

    private static Bundle paidResponse(PaytmOrder order) {
        Bundle response = new Bundle();
        response.putString("STATUS", "TXN_SUCCESS");
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("CHECKSUMHASH", order.params.get("CHECKSUMHASH"));
        response.putString("TXNID", UUID.randomUUID().toString());
        response.putString("BANKTXNID", UUID.randomUUID().toString());
        response.putString("RESPCODE", "01");
        response.putString("RESPMSG", "Txn Success");
        response.putString("CURRENCY", "INR");
        response.putString("BANKNAME", "TEST BANK");
        response.putString("GATEWAYNAME", "TEST");
        response.putString("PAYMENTMODE", "NB");
        // The bank, gateway, payment mode and codes are fixed here, while Paytm fills them from
        // the actual transaction.
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH).format(new Date()));
        return response;
    }
}
