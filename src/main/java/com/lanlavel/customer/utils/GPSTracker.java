/*
 * Reads the cached last fixes of the GPS and network providers without asking for new updates, and
 * keeps the chosen fix's coordinates for the two getters.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from the GPS and network providers. Latitude and longitude
 * stay 0 until getLocation finds a fix.
 */
public class GPSTracker {

    private final Context context;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
    }

    /**
     * Takes the newer of the two providers' last fixes. Returns null when neither has one or the
     * location permission is not granted.
     */
    public Location getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Both providers are always asked, so the newest fix wins whichever provider it came
            // from.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                // Compares fix times: a GPS fix at time 1000 and a network fix at 2000 give the
                // network fix, and an absent fix is skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission yet.
        }
        // With no fix the earlier coordinates stay, so after a failed call the getters still
        // return the last point found, or 0 if none ever was.
        if (best != null) {
            latitude = best.getLatitude();
            longitude = best.getLongitude();
        }
        return best;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
