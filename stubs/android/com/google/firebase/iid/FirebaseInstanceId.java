// Stand-in for Firebase Instance ID: the id and the token are random UUIDs made once on the device and
// kept in SharedPreferences. Making the token tells the app's FirebaseInstanceIdService
// (onTokenRefresh). Like the real SDK it needs no Context from the caller: it uses the running
// application's.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {

    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return new FirebaseInstanceId((Context) app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public String getId() {
        return value("id");
    }

    public String getToken() {
        // Firebase may return null while it fetches a token from its servers, but this stub never
        // does, because it makes a local token at once.
        boolean made = !prefs.contains("token");
        String token = value("token");
        if (made) {
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        }
        return token;
    }

    private String value(String key) {
        synchronized (FirebaseInstanceId.class) {
            String v = prefs.getString(key, null);
            if (v == null) {
                v = UUID.randomUUID().toString();
                prefs.edit().putString(key, v).commit();
            }
            return v;
        }
    }
}
