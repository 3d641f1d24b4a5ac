// Stand-in for Google Maps' CameraUpdate: a move of the camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** Where the camera goes from the position given. */
    abstract CameraPosition apply(CameraPosition from);
}
