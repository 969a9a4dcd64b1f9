// Stand-in for the Google Maps SDK's CameraUpdate (a renderer; not rebuilt).
package com.google.android.gms.maps;

public final class CameraUpdate {
}
