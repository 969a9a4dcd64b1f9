// Stand-in for the device's geocoder, the host's part under Robolectric (whose own geocoder
// answers nothing unless given): a shadow of android.location.Geocoder that answers the address of
// the place in the Places stand-in's data nearest to the asked point.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject place : PlacesServer.places()) {
            double distance = PlacesServer.distance(latitude, longitude, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        List<Address> addresses = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, nearest.get("formatted_address").getAsString());
            address.setLatitude(nearest.get("lat").getAsDouble());
            address.setLongitude(nearest.get("lng").getAsDouble());
            addresses.add(address);
        }
        return addresses;
    }
}
