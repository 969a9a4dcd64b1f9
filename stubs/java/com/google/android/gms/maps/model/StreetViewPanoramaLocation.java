// Stand-in for the Google Maps SDK's StreetViewPanoramaLocation (a renderer's model; not
// rebuilt). links names the panoramas next to this one.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {

    public final String[] links;
    public final LatLng position;

    public StreetViewPanoramaLocation(String[] links, LatLng position) {
        this.links = links;
        this.position = position;
    }
}
