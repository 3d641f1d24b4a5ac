/*
 * Decodes each PDU in an incoming broadcast into an SmsMessage and passes its body text to one
 * statically bound SmsListener. bindListener replaces that listener and unbindListener clears it.
 * While none is bound, the loop sends nothing.
 */
package com.lanlavel.customer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiverNew extends BroadcastReceiver {
    /**
     * Static, so one listener is shared by every receiver instance until it is rebound or cleared.
     */
    private static SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        Object[] pdus = (Object[]) data.get("pdus");
        // Checking the listener in the loop condition skips all PDUs when nothing is bound.
        for (int i = 0; listener != null && i < pdus.length; i++) {
            // The "format" extra tells createFromPdu how the PDU bytes are encoded.
            listener.messageReceived(SmsMessage.createFromPdu((byte[]) pdus[i], data.getString("format")).getMessageBody());
        }
    }

    public static void bindListener(SmsListener otpListener) {
        listener = otpListener;
    }

    public static void unbindListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
