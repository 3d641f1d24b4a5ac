/*
 * Robolectric shadow for Geocoder backed by a static list of Address objects. Tests register
 * places with place(), and reverse lookups filter that list by the straight-line distance from
 * Location.distanceBetween. Every Geocoder instance sees the same list.
 */
package com.lanlavel.customer;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoding service, which Robolectric's own Geocoder lacks (it answers no
 * address): a run names the places it knows with place(), and getFromLocation answers the known places
 * within a kilometre of the point, nearest first. Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    private static final List<Address> places = new ArrayList<>();

    /** Makes the place at this point known, with its one address line and its parts. */
    public static void place(double latitude, double longitude, String line, String subLocality, String locality, String postalCode) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        address.setSubLocality(subLocality);
        address.setLocality(locality);
        address.setPostalCode(postalCode);
        places.add(address);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // The cut-off is inclusive: a place exactly 1000 m away is answered.
            if (metres(place, latitude, longitude) <= 1000) {
                found.add(place);
            }
        }
        // Nearest first: places 200 m and 50 m away come back as the 50 m one, then the 200 m one.
        Collections.sort(found, (a, b) -> Float.compare(metres(a, latitude, longitude), metres(b, latitude, longitude)));
        // maxResults caps the answer: with three places in range and maxResults 1, only the
        // nearest comes back. The result is a subList view of found.
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    private static float metres(Address place, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), latitude, longitude, result);
        return result[0];
    }
}
