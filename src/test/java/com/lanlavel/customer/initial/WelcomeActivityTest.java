/*
 * Checks the WelcomeActivity routing at start-up. With nothing saved, it opens login. With the
 * login flag set, location permission granted and a GPS fix available, it opens MainDashboard and
 * hands the position over through MainDashboard's static fields.
 */
package com.lanlavel.customer.initial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.lanlavel.customer.ecom.MainDashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume, so any routing done there has happened. The started
     * screen is read from the application's shadow and is null if nothing started.
     */
    private Intent route() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewInstallGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void aLoggedInCustomerGoesHomeWithTheDevicePosition() {
        // commit writes synchronously, so the flag is in place before the activity reads it. The
        // file and key names must match the app's spelling exactly.
        app.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE).edit().putString("isLogin", "1").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.9716);
        location.setLongitude(77.64);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the fix before routing, so it is already there when the activity reads a position.
        shadowOf(locationManager).simulateLocation(location);

        assertEquals(MainDashboard.class.getName(), route().getComponent().getClassName());
        // Coordinates are compared within 1e-6.
        assertEquals(12.9716, MainDashboard.latitude_fromWelcomeAc, 1e-6);
        assertEquals(77.64, MainDashboard.longitude__fromWelcomeAc, 1e-6);
    }
}
