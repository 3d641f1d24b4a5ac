/*
 * Computes a point between two LatLng positions for a fraction, where 0 gives the first point and
 * 1 the second. Three strategies share one interface. Spherical follows the great-circle arc.
 * Linear blends raw degree values. LinearFixed blends them too, but first wraps the longitude gap
 * so the path crosses the 180th meridian when that is shorter.
 */
package com.lanlavel.customer.utils;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Slerp over the unit sphere: both points become 3D vectors, are blended with sine weights,
     * and are turned back into latitude and longitude.
     */
    class Spherical implements LatLngInterpolator {
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude),
                    fromLng = Math.toRadians(from.longitude),
                    toLat = Math.toRadians(to.latitude),
                    toLng = Math.toRadians(to.longitude),
                    cosFromLat = Math.cos(fromLat),
                    cosToLat = Math.cos(toLat);
            // Angle between the points in radians, from the haversine helper below.
            double angle = centralAngle(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);

            // Coincident points give an angle near 0 and antipodal points an angle near π. Both
            // make sinAngle tiny, so returning from avoids dividing by it.
            if (sinAngle < 1E-6) {
                return from;
            }

            // Slerp weights: fraction 0 gives a=1 and b=0, so the result is from, and fraction 1
            // gives the reverse. For an angle of 1.0 rad and fraction 0.5, both equal
            // sin(0.5)/sin(1.0) ≈ 0.57.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;
            double x =
                    a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y =
                    a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);
            // Latitude is the blended vector's height over its horizontal length and longitude is
            // atan2 of y and x; both stay in radians until the return converts them.
            double lat =
                    Math.atan2(z, Math.sqrt(x * x + y * y));

            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }

        /**
         * Haversine formula: a is the squared half-chord, and the result lies between 0 and π
         * radians.
         */
        private double centralAngle(double lat1, double lng1, double lat2, double lng2) {
            double dlng = lng1 - lng2, dlat = lat1 - lat2;
            double sinlat = Math.sin(dlat / 2),
                    sinlng = Math.sin(dlng / 2);
            double a =
                    sinlat * sinlat + Math.cos(lat1) * Math.cos(lat2) * sinlng * sinlng;

            return 2 * Math.asin(Math.sqrt(a));
        }
    }

    /**
     * No wrapping: from 170 to -170 it travels 340 degrees the long way through 0.
     */
    class Linear implements LatLngInterpolator {
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    class LinearFixed implements LatLngInterpolator {
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // Example: a at 170 and b at -170 give a delta of -340, corrected to +20. Fraction
                // 0.5 yields 180, and fraction 1 yields 190, which LatLng wraps to -170.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
