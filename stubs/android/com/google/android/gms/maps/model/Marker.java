// Stand-in for Google Maps' Marker: a marker on a GoogleMap stand-in, with its position, title,
// image and visibility; at most one marker of a map shows its info window (its title).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final Runnable changed;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean visible;
    private boolean infoWindowShown;

    /** Made by the GoogleMap stand-in: map is its list of markers, changed redraws it. */
    public Marker(MarkerOptions options, List<Marker> map, Runnable changed) {
        this.map = map;
        this.changed = changed;
        position = options.position;
        title = options.title;
        icon = options.icon;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        for (Marker marker : map) {
            marker.infoWindowShown = marker == this;
        }
        changed.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed.run();
    }

    public void remove() {
        map.remove(this);
        changed.run();
    }
}
