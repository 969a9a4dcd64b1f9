// Stand-in for the Google Maps SDK's UiSettings (a renderer; not rebuilt).
package com.google.android.gms.maps;

public final class UiSettings {

    /** Nothing is drawn here, so there are no controls to show. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
