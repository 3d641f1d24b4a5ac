// Stand-in for Firebase Instance ID: the id and the token are random UUIDs made once on the device and
// kept in SharedPreferences. Making the token tells the app's FirebaseInstanceIdService
// (onTokenRefresh). The context comes from FirebaseInitProvider, which the manifest declares.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {

    static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    static Context context;
    static FirebaseInstanceId instance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (context == null) {
            throw new IllegalStateException("FirebaseInitProvider is not declared in the manifest");
        }
        if (instance == null) {
            instance = new FirebaseInstanceId(context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public String getId() {
        return value("id");
    }

    public String getToken() {
        boolean made = !prefs.contains("token");
        String token = value("token");
        if (made) {
            context.startService(new Intent(TOKEN_EVENT).setPackage(context.getPackageName()));
        }
        return token;
    }

    private synchronized String value(String key) {
        String v = prefs.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString();
            prefs.edit().putString(key, v).commit();
        }
        return v;
    }
}
