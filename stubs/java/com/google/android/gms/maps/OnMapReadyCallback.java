// Stand-in for the Google Maps SDK (a renderer needing Play services; not rebuilt).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
