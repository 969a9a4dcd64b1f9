// Stand-in for the Google Maps SDK's street view callback (a renderer; not rebuilt).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
