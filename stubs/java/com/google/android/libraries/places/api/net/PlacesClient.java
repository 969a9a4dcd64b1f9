// Stand-in for the Places SDK's client (it talks only to Google's servers; not rebuilt).
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
