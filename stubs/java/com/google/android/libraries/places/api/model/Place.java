// Stand-in for the Places SDK's Place (not rebuilt): a picked place, carried in a result Intent.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class Place implements Serializable {

    public enum Field { ID, NAME, LAT_LNG, ADDRESS, PHONE_NUMBER, OPENING_HOURS }

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
