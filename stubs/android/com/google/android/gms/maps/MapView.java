// Stand-in for Google Maps' MapView: a plain map surface showing its GoogleMap's markers (a dot each,
// the title of the one whose info window is open) around the camera target; dragging moves the
// camera and a tap on a marker clicks it. Its controls sit in one RelativeLayout: the compass
// (id 1), the my-location button (id 2, moving to the LocationManager's last known location) and
// the zoom-in button (id 5).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final float density;
    private final Surface surface;
    private final View compass;
    private final View myLocation;
    private final View zoomIn;

    private final OnClickListener controlClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CameraPosition camera = map.getCameraPosition();
            if (v == compass) {
                map.moveTo(new CameraPosition(camera.target, camera.zoom, camera.tilt, 0), true);
            } else if (v == zoomIn) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
            } else {
                Location location = lastKnownLocation();
                // With no last fix from any provider, the button does nothing; this stub also
                // draws no my-location dot, unlike the library's location layer.
                if (location != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        surface = new Surface(context);
        addView(surface);
        RelativeLayout controls = new RelativeLayout(context);
        compass = control(controls, 1, "N", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
        myLocation = control(controls, 2, "\u25CE", RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
        zoomIn = control(controls, 5, "+", RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controls);
        refresh();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // The stand-in keeps nothing across the host's lifecycle.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    void refresh() {
        surface.invalidate();
        compass.setVisibility(map.uiSettings.compassEnabled && map.getCameraPosition().bearing != 0 ? VISIBLE : GONE);
        myLocation.setVisibility(map.myLocationEnabled && map.uiSettings.myLocationButtonEnabled ? VISIBLE : GONE);
        // This button stands in for zoom gestures, because the stub has no pinch or double-tap
        // zoom; it follows zoomGesturesEnabled, while the library's zoom buttons follow
        // setZoomControlsEnabled.
        zoomIn.setVisibility(map.uiSettings.zoomGesturesEnabled ? VISIBLE : GONE);
    }

    private View control(RelativeLayout parent, int id, String text, int horizontal, int vertical) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(controlClick);
        int size = (int) (40 * density);
        int margin = (int) (8 * density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(horizontal);
        params.addRule(vertical);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(button, params);
        return button;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float lastX;
        private float lastY;
        private boolean dragged;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(229, 227, 223));
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        /** Pixels per world width at the camera's zoom. */
        private double scale() {
            return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
        }

        private float x(LatLng point) {
            return (float) (getWidth() / 2.0 + (GoogleMap.worldX(point.longitude) - GoogleMap.worldX(map.getCameraPosition().target.longitude)) * scale());
        }

        private float y(LatLng point) {
            return (float) (getHeight() / 2.0 + (GoogleMap.worldY(point.latitude) - GoogleMap.worldY(map.getCameraPosition().target.latitude)) * scale());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Marker marker : map.markers) {
                if (!marker.isVisible()) {
                    continue;
                }
                float x = x(marker.getPosition());
                float y = y(marker.getPosition());
                paint.setColor(Color.RED);
                // Every marker is the same red dot, with its title drawn as plain text while the
                // info window is open; the library draws the marker's icon and an info-window
                // bubble.
                canvas.drawCircle(x, y, 6 * density, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x, y - 10 * density, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    dragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (map.uiSettings.scrollGesturesEnabled && (dragged || Math.hypot(dx, dy) > touchSlop)) {
                        dragged = true;
                        CameraPosition camera = map.getCameraPosition();
                        double scale = scale();
                        LatLng target = new LatLng(GoogleMap.latitude(GoogleMap.worldY(camera.target.latitude) - dy / scale),
                                GoogleMap.longitude(GoogleMap.worldX(camera.target.longitude) - dx / scale));
                        map.moveTo(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), false);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        map.settled();
                    } else {
                        performClick();
                        Marker tapped = markerAt(event.getX(), event.getY());
                        if (tapped != null) {
                            map.markerTapped(tapped);
                        }
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private Marker markerAt(float x, float y) {
            Marker nearest = null;
            // A tap counts if it lands within 24dp of a marker's point, and the nearest such
            // marker wins; the library tests the tap against the marker's icon instead.
            double best = 24 * density;
            for (Marker marker : map.markers) {
                double distance = Math.hypot(x(marker.getPosition()) - x, y(marker.getPosition()) - y);
                if (marker.isVisible() && distance <= best) {
                    nearest = marker;
                    best = distance;
                }
            }
            return nearest;
        }
    }
}
