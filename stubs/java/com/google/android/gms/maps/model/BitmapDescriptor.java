// Stand-in for the Google Maps SDK's BitmapDescriptor (a renderer's model; not rebuilt).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
