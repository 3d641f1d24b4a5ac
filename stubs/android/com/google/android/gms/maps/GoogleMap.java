// Stand-in for Google Maps' GoogleMap: keeps the markers and the camera position it is given, tells
// the camera-idle listener (on the main thread) after each move, and the marker-click listener when a
// marker is tapped on its MapView. Positions are placed on the Web Mercator projection.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final UiSettings uiSettings = new UiSettings(this);
    final List<Marker> markers = new ArrayList<>();
    boolean myLocationEnabled;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private boolean idlePending;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            changed();
        }
    };

    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            idlePending = false;
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, while the library throws SecurityException when location
        // permission has not been granted.
        myLocationEnabled = enabled;
        changed();
    }

    /** The stand-in draws no traffic, indoor or building layers. */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        changed();
        return marker;
    }

    /** Stand-in only: the markers now on the map, for a test to read. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.apply(camera), true);
    }

    /**
     * Jumps at once, where the library animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Ignores durationMs and jumps at once, then posts onFinish; onCancel is never called, while
     * the library animates and cancels when another move interrupts.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Moves the camera (zoom kept within 2..21); settled: the move has ended, so tell the listener. */
    void moveTo(CameraPosition position, boolean settled) {
        camera = new CameraPosition(position.target, Math.max(2, Math.min(21, position.zoom)), position.tilt, position.bearing);
        changed();
        if (settled) {
            settled();
        }
    }

    void settled() {
        if (!idlePending) {
            idlePending = true;
            main.post(idle);
        }
    }

    /** Without a listener, or when it leaves the tap to the map, the map shows the info window and centres the marker. */
    void markerTapped(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    void changed() {
        view.refresh();
    }

    // Web Mercator: the world as a unit square, x growing east and y growing south.
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
