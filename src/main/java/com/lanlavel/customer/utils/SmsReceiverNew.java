package com.lanlavel.customer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiverNew extends BroadcastReceiver {
    /**
     * This is static, so one listener is shared by all receiver instances, and binding replaces
     * any previous one.
     */
    private static SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public static void bindListener(SmsListener otpListener) {
        listener = otpListener;
    }

    /**
     * Does nothing when no listener is bound.
     */
    public static void unbindListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
