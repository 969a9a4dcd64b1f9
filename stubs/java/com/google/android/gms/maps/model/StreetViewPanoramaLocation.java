// Stand-in for the Google Maps SDK's StreetViewPanoramaLocation (a renderer's model; not
// rebuilt). links names the panoramas next to this one.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {

    public String[] links;
}
