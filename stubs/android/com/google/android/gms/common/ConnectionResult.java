// Stand-in for Google Play services' ConnectionResult: the outcome of connecting; the stand-in's
// connections always succeed.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
