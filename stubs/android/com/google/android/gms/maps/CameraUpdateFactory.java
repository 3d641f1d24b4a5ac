// Stand-in for Google Maps' CameraUpdateFactory: camera moves to a position, a point, a zoom, or
// to frame a box (fitted on the Web Mercator projection the GoogleMap stand-in uses).
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return move(target, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return move(target, zoom, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return move(null, zoom, 0);
    }

    public static CameraUpdate zoomIn() {
        return move(null, null, 1);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double x1 = GoogleMap.worldX(bounds.southwest.longitude);
        double x2 = GoogleMap.worldX(bounds.northeast.longitude);
        double y1 = GoogleMap.worldY(bounds.northeast.latitude);
        double y2 = GoogleMap.worldY(bounds.southwest.latitude);
        double tile = 256 * Resources.getSystem().getDisplayMetrics().density;
        // A box crossing the 180th meridian gives x2 below x1, so the width falls to 1e-9 and the
        // zoom rises to the cap of 21 that moveTo applies; the library frames such a box properly.
        double zoomX = Math.log(Math.max(1, width - 2 * padding) / (tile * Math.max(x2 - x1, 1e-9))) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height - 2 * padding) / (tile * Math.max(y2 - y1, 1e-9))) / Math.log(2);
        LatLng center = new LatLng(GoogleMap.latitude((y1 + y2) / 2), GoogleMap.longitude((x1 + x2) / 2));
        return move(center, (float) Math.min(zoomX, zoomY), 0);
    }

    private static CameraUpdate move(final LatLng target, final Float zoom, final float zoomBy) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(target != null ? target : from.target,
                        (zoom != null ? zoom : from.zoom) + zoomBy, from.tilt, from.bearing);
            }
        };
    }
}
