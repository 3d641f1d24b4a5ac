/*
 * Saves each refreshed Firebase Cloud Messaging token. When the instance-ID service reports a
 * refresh, onTokenRefresh fetches the current token, logs it and hands it to saveToken, which
 * writes it into PreferencesManager.
 */
package com.lanlavel.customer.firebasecloudmessaging;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanlavel.customer.utils.PreferencesManager;

public class FirebaseIDService extends FirebaseInstanceIdService

{

    private void saveToken(String token) {

        PreferencesManager.getInstance(FirebaseIDService.this).setFCM_ID(token);
    }

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + token);
        saveToken(token);
    }
}
