/*
 * Turns a JSON array of place results into a list of string maps and a list of NearByPlacesData
 * objects, the latter stored in HelixTechnoHelper.array_nearby_places. getPlaces stores the
 * context and distance unit, starts a new nearbyPlaces list and calls getPlace for each element.
 * getPlace reads each field with defaults, downloads the place photo when a photo reference is
 * present, computes the distance from the helper's current coordinates and appends the finished
 * object. getPlace reads context and distanceInMiles, so it depends on getPlaces setting them
 * first.
 */
package com.meltevel.food.crush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.meltevel.food.crush.classes.NearByPlacesData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlaceJSONParser {

    /**
     * Set by getPlaces; getPlace uses it to decode the fallback photo drawable.
     */
    Context context;
    boolean distanceInMiles = false;
    ArrayList<NearByPlacesData> nearbyPlaces = new ArrayList<>();
    /**
     * The object getPlace is building; replaced at the start of every successful parse.
     */
    NearByPlacesData currentPlace;

    /**
     * Returns null on any failure, such as a bad URL, a failed connection or bytes that
     * BitmapFactory cannot decode, and the caller then uses a fallback drawable.
     */
    private Bitmap downloadPlacePhoto(String google_photo_url) {
        Bitmap place_bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(google_photo_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            place_bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes a stream left open by a failure.
            if (connection != null)
                connection.disconnect();
        }
        return place_bitmap;
    }

    /**
     * Returns "" when anything fails while reading, because data is assigned only after the whole
     * body is read; the closing in finally is what can still throw IOException.
     */
    private String downloadUrlData(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                // Lines are joined without their line breaks, which leaves JSON text meaning the
                // same.
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * JSONObject.isNull is also true for a missing key, so every absent field keeps its default:
     * "-NA-" for name, vicinity and icon, "" for coordinates, rating and references.
     */
    private HashMap<String, String> getPlace(JSONObject jplace) {
        HashMap<String, String> place = new HashMap<>();
        try {
            String placeName = "-NA-";
            String vicinity = "-NA-";
            String latitude = "";
            String longitude = "";
            String formatted_address = "-NA-";
            String rating = "";
            String placeIcon = "-NA-";
            String reference = "";
            String photo_reference = "";
            String place_id = "";
            boolean place_is_open_now = false;
            if (!jplace.isNull("name")) {
                placeName = jplace.getString("name");
            }
            if (!jplace.isNull("vicinity")) {
                vicinity = jplace.getString("vicinity");
            }
            if (!jplace.isNull("formatted_address")) {
                formatted_address = jplace.getString("formatted_address");
            } else {
                // Without formatted_address the vicinity is used instead, which is itself "-NA-"
                // when missing.
                formatted_address = vicinity;
            }
            if (!jplace.isNull("icon")) {
                placeIcon = jplace.getString("icon");
            }
            if (!jplace.isNull("rating")) {
                // getString turns a numeric rating into text, for example 4.5 becomes "4.5".
                rating = jplace.getString("rating");
            }
            if (!jplace.isNull("geometry")) {
                JSONObject geometryObject = jplace.getJSONObject("geometry");
                if (!geometryObject.isNull("location")) {
                    JSONObject locationObject = geometryObject.getJSONObject("location");
                    if (!locationObject.isNull("lat")) {
                        latitude = locationObject.getString("lat");
                    }
                    if (!locationObject.isNull("lng")) {
                        longitude = locationObject.getString("lng");
                    }
                }
            }
            if (!jplace.isNull("reference")) {
                reference = jplace.getString("reference");
            }
            if (!jplace.isNull("place_id")) {
                place_id = jplace.getString("place_id");
            }
            if (!jplace.isNull("opening_hours")) {
                JSONObject openingHoursObject = jplace.getJSONObject("opening_hours");
                // optBoolean gives false when open_now is missing or not a boolean.
                place_is_open_now = openingHoursObject.optBoolean("open_now");
            }
            if (!jplace.isNull("photos")) {
                JSONArray photoArray = jplace.getJSONArray("photos");
                if (photoArray.length() > 0) {
                    // Each pass overwrites photo_reference, so the last photo's reference is the
                    // one kept.
                    for (int i = 0; i < photoArray.length(); i++) {
                        JSONObject photoObject = photoArray.getJSONObject(i);
                        photo_reference = photoObject.optString("photo_reference");
                    }
                }
            }
            place.put("place_name", placeName);
            // The "vicinity" key carries the formatted address, or the vicinity when no formatted
            // address exists.
            place.put("vicinity", formatted_address);
            place.put("icon", placeIcon);
            place.put("rating", rating);
            place.put("lat", latitude);
            place.put("lng", longitude);
            place.put("reference", reference);
            place.put("place_id", place_id);
            place.put("open_now", String.valueOf(place_is_open_now));
            currentPlace = new NearByPlacesData();
            currentPlace.place_name = placeName.trim();
            currentPlace.place_address = formatted_address.trim();
            currentPlace.place_icon_url = placeIcon.trim();
            currentPlace.place_rating = rating.trim();
            currentPlace.place_latitude = latitude.trim();
            currentPlace.place_longitude = longitude.trim();
            currentPlace.place_reference = reference.trim();
            currentPlace.place_id = place_id.trim();
            currentPlace.place_open_now = String.valueOf(place_is_open_now).trim();
            currentPlace.place_is_open_now = place_is_open_now;

            String key = "key=" + HelixTechnoHelper.google_browser_key;
            String maxWidth = "maxwidth=" + 640;
            String maxHeight = "maxheight=" + 300;
            String photo_ref = "photoreference=" + photo_reference;
            // With key K and reference R this builds places_api_url +
            // "photo?key=K&maxwidth=640&maxheight=300&photoreference=R"; the reference part is
            // added only below.
            String photoUrl = HelixTechnoHelper.places_api_url + "photo?" + key + "&" + maxWidth + "&" + maxHeight;
            // Without a photo reference, place_photo_url and place_photo_bitmap are not assigned
            // here.
            if (photo_reference.length() > 0) {
                photoUrl = photoUrl + "&" + photo_ref;
                currentPlace.place_photo_url = photoUrl;

                // One blocking download per place that has a photo, done while parsing.
                Bitmap place_bitmap = downloadPlacePhoto(photoUrl);
                if (place_bitmap != null)
                    currentPlace.place_photo_bitmap = place_bitmap;
                else
                    currentPlace.place_photo_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_place_navigation_press);
            }
            double place_latitude, place_longitude;
            // An empty coordinate string from a place without geometry throws here, so that place
            // goes to the catch and is never added to nearbyPlaces.
            place_latitude = Double.parseDouble(currentPlace.place_latitude);
            place_longitude = Double.parseDouble(currentPlace.place_longitude);
            float distance = AppUtils.distanceDiff(HelixTechnoHelper.current_latitude, HelixTechnoHelper.current_longitude, place_latitude, place_longitude);
            // The unit read from preferences in getPlaces chooses how formatDistance presents the
            // value.
            if (distanceInMiles)
                currentPlace.place_distance = AppUtils.formatDistance(true, distance);
            else
                currentPlace.place_distance = AppUtils.formatDistance(false, distance);

            // Reached only when every step above succeeded.
            nearbyPlaces.add(currentPlace);
        } catch (Exception e) {
            // A place that cannot be fully read, e.g. one without coordinates, is listed nowhere.
            e.printStackTrace();
            // The emptied map is still returned and added by getPlaces, so placesList keeps an
            // entry for this element while nearbyPlaces does not.
            place.clear();
        }
        return place;
    }

    /**
     * Downloads a photo per place, so it must run off the main thread. nearbyPlaces is a new list
     * on each call, so the list that the helper holds from an earlier call stays as it is.
     */
    public List<HashMap<String, String>> getPlaces(JSONArray jPlaces, Context context) {
        // Both values are stored before the loop because getPlace reads them for every element.
        this.context = context;
        distanceInMiles = StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, context);
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<>();
        HashMap<String, String> place;
        nearbyPlaces = new ArrayList<>();
        for (int i = 0; i < placesCount; i++) {
            try {
                // Each element is cast to JSONObject; a JSONException from reading it skips only
                // that element.
                place = getPlace((JSONObject) jPlaces.get(i));
                placesList.add(place);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty result leaves the helper's previous list untouched.
        if (nearbyPlaces.size() > 0) {
            // The helper receives this list itself, and later getPlaces calls build a new one
            // instead of changing it.
            HelixTechnoHelper.array_nearby_places = nearbyPlaces;
            Log.e("Places Data Count ::", "Places Count :: " + nearbyPlaces.size());
        }
        return placesList;
    }

}
