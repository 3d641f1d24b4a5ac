/*
 * BroadcastReceiver whose onReceive reads the "pdus" object array from the incoming intent's
 * extras bundle.
 */
package com.lanlavel.customer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data = intent.getExtras();

        Object[] pdus = (Object[]) data.get("pdus");
    }

    public static void bindListener(SmsListener listener) {
    }
}
