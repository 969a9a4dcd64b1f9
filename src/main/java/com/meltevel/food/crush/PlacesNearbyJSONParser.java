/*
 * Turns a Places search result array into two outputs. One is a list of string maps returned to
 * the caller; the other is NearByPlacesData objects appended to the static
 * HelixTechnoHelper.array_nearby_places list. getPlaces is the entry point: it stores the Context
 * and reads the distance-unit preference that getPlace relies on, then clears the per-call
 * nearbyPlaces buffer. For each place, getPlace fills defaults, reads the optional fields, builds
 * a photo URL, downloads the photo over HTTP, and computes the distance from the stored current
 * position. Downloads run inline, so the calling thread blocks for each place that has a photo.
 */
package com.meltevel.food.crush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.meltevel.food.crush.classes.NearByPlacesData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesNearbyJSONParser {

    /**
     * Set by getPlaces and used by getPlace to decode the fallback photo resource.
     */
    Context context;
    /**
     * Reassigned for each place and holds the object being built.
     */
    NearByPlacesData currentPlace;
    boolean distanceInMile = false;
    /**
     * Per-call buffer of fully parsed places. It is cleared at the start of getPlaces and then
     * appended to the static list.
     */
    ArrayList<NearByPlacesData> nearbyPlaces = new ArrayList<>();

    public PlacesNearbyJSONParser() {
    }

    /**
     * Fetches the image at the URL and decodes it. Any exception, such as a malformed URL, a
     * network failure or an error status raised by getInputStream, yields null. Undecodable data
     * also yields null from decodeStream. Either way the caller uses a fallback drawable.
     */
    private Bitmap downloadPlacePhoto(String photo_url) {

        Bitmap place_photo_bitmap = null;
        HttpURLConnection connect = null;

        try {
            URL downloadPhotoRequestUrl = new URL(photo_url);

            connect = (HttpURLConnection) downloadPhotoRequestUrl.openConnection();

            connect.connect();
            InputStream in = connect.getInputStream();

            place_photo_bitmap = BitmapFactory.decodeStream(in);

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes a stream left open by a failure.
            if (connect != null)
                connect.disconnect();
        }
        return place_photo_bitmap;
    }

    /**
     * Parse the Google Place JSONObject and extract out the required fields
     */
    private HashMap<String, String> getPlace(JSONObject googlePlaceJson) {

        HashMap<String, String> googlePlaceMap = new HashMap<String, String>();
        // Text fields default to -NA-, while ids, rating and coordinates default to empty. When
        // formatted_address is absent, the vicinity value is used, which may itself be -NA-.
        String formatted_address = "-NA-";
        String place_icon = "-NA-";
        String place_id = "", reference = "", latitude = "", longitude = "", rating = "", vicinity = "-NA-", placeName = "-NA-";

        try {
            boolean place_is_open_now = false;

            if (!googlePlaceJson.isNull("name")) {
                placeName = googlePlaceJson.getString("name");
            }
            if (!googlePlaceJson.isNull("vicinity")) {
                vicinity = googlePlaceJson.getString("vicinity");
            }
            if (!googlePlaceJson.isNull("formatted_address")) {
                formatted_address = googlePlaceJson.getString("formatted_address");
            } else {
                formatted_address = vicinity;
            }
            if (!googlePlaceJson.isNull("icon")) {
                place_icon = googlePlaceJson.getString("icon");
            }

            if (!googlePlaceJson.isNull("rating")) {
                rating = googlePlaceJson.getString("rating");
            }
            if (!googlePlaceJson.isNull("geometry")) {
                JSONObject geometryObject = googlePlaceJson.getJSONObject("geometry");
                if (!geometryObject.isNull("location")) {
                    JSONObject locationObject = geometryObject.getJSONObject("location");
                    if (!locationObject.isNull("lat")) {
                        // getString converts JSON numbers to text, so a lat of 12.5 is stored as
                        // "12.5".
                        latitude = locationObject.getString("lat");
                    }
                    if (!locationObject.isNull("lng")) {
                        longitude = locationObject.getString("lng");
                    }
                }
            }

            if (!googlePlaceJson.isNull("reference")) {
                reference = googlePlaceJson.getString("reference");
            }
            if (!googlePlaceJson.isNull("place_id")) {
                place_id = googlePlaceJson.getString("place_id");
            }

            if (!googlePlaceJson.isNull("opening_hours")) {
                JSONObject openingHoursObject = googlePlaceJson.getJSONObject("opening_hours");
                // A missing open_now key reads as closed.
                place_is_open_now = openingHoursObject.optBoolean("open_now");
            }

            String place_photo_reference = "";
            if (!googlePlaceJson.isNull("photos")) {
                JSONArray photoRefArray = googlePlaceJson.getJSONArray("photos");

                if (photoRefArray.length() > 0) {
                    // Each pass overwrites the reference, so the last photo in the array is the
                    // one used. optString gives an empty string when the key is missing.
                    for (int p = 0; p < photoRefArray.length(); p++) {
                        JSONObject photoObject = photoRefArray.getJSONObject(p);
                        place_photo_reference = photoObject.optString("photo_reference");
                    }
                }
            }

            googlePlaceMap.put("place_name", placeName);
            // The map's vicinity entry carries the formatted address, not the raw vicinity.
            googlePlaceMap.put("vicinity", formatted_address);
            googlePlaceMap.put("icon", place_icon);
            googlePlaceMap.put("rating", rating);
            googlePlaceMap.put("lat", latitude);
            googlePlaceMap.put("lng", longitude);
            googlePlaceMap.put("reference", reference);
            googlePlaceMap.put("place_id", place_id);
            googlePlaceMap.put("open_now", String.valueOf(place_is_open_now));

            // Values are trimmed for the data object but not for the map.
            currentPlace = new NearByPlacesData();
            currentPlace.place_name = placeName.trim();
            currentPlace.place_address = formatted_address.trim();
            currentPlace.place_icon_url = place_icon.trim();
            currentPlace.place_rating = rating.trim();
            currentPlace.place_latitude = latitude.trim();
            currentPlace.place_longitude = longitude.trim();
            currentPlace.place_reference = reference.trim();
            currentPlace.place_id = place_id.trim();
            currentPlace.place_open_now = String.valueOf(place_is_open_now).trim();
            currentPlace.place_is_open_now = place_is_open_now;

            // The photo URL is the Places base URL plus photo?key=...&maxwidth=640&maxheight=180.
            // The photoreference parameter is appended only when a reference was found.
            String key = "key=" + HelixTechnoHelper.google_browser_key;
            String maxWidth = "maxwidth=" + 640;
            String maxHeight = "maxheight=" + 180;

            String photoreference = "photoreference=" + place_photo_reference;

            String photoUrl = HelixTechnoHelper.places_api_url + "photo?" + key + "&" + maxWidth + "&" + maxHeight;
            // Without a reference, place_photo_url and place_photo_bitmap are left unset and no
            // download happens.
            if (place_photo_reference.length() > 0) {
                photoUrl = photoUrl + "&" + photoreference;

                currentPlace.place_photo_url = photoUrl;

                Bitmap downloaded_place_photo_bitmap = downloadPlacePhoto(photoUrl);

                if (downloaded_place_photo_bitmap != null) {
                    currentPlace.place_photo_bitmap = downloaded_place_photo_bitmap;
                } else {
                    // Falls back to a bundled drawable, which needs the context stored by
                    // getPlaces.
                    currentPlace.place_photo_bitmap = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.ic_place_navigation_press);
                }
            }


            // An empty latitude or longitude throws NumberFormatException here. The place is then
            // left out of nearbyPlaces, and its map is emptied below, so it is listed nowhere.
            double lat = Double.parseDouble(currentPlace.place_latitude);
            double lng = Double.parseDouble(currentPlace.place_longitude);

            // Distance from the stored current position to this place, formatted in miles or
            // kilometres according to the preference read in getPlaces.
            float distanceDiff = AppUtils.distanceDiff(HelixTechnoHelper.current_latitude, HelixTechnoHelper.current_longitude, lat, lng);

            if (distanceInMile) {
                currentPlace.place_distance = AppUtils.formatDistance(true, distanceDiff);
            } else {
                currentPlace.place_distance = AppUtils.formatDistance(false, distanceDiff);
            }

            // Reached only when every step above succeeded, so the buffer holds only fully parsed
            // places.
            nearbyPlaces.add(currentPlace);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed place returns an empty map, and getPlaces still adds it to its list.
            googlePlaceMap.clear();
        }
        return googlePlaceMap;
    }

    /**
     * Parse the collection of Google Place JSONObjects and return a List
     */
    public List<HashMap<String, String>> getPlaces(JSONArray jsonArray, Context ctx) {
        context = ctx;
        // Read once per call, so every place in the array uses the same unit.
        distanceInMile = StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, context);
        int placesCount = jsonArray.length();
        List<HashMap<String, String>> placesList = new ArrayList<>();
        HashMap<String, String> place;

        // Only this parser's buffer is cleared. This method appends to the static list and never
        // clears it.
        nearbyPlaces.clear();

        for (int i = 0; i < placesCount; i++) {
            try {
                // Each object element yields one map, which is empty when getPlace failed.
                place = getPlace((JSONObject) jsonArray.get(i));
                placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only fully parsed places reach the static list. The returned list can be longer, because
        // it also holds the empty maps of failed places.
        if (nearbyPlaces.size() > 0) {
            HelixTechnoHelper.array_nearby_places.addAll(nearbyPlaces);
            Log.e("Places Data Count ::", "Places Count :: " + HelixTechnoHelper.array_nearby_places.size());
        }

        return placesList;
    }
}
