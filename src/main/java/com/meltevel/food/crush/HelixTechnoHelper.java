/*
 * Holds the values that screens pass to one another, as public static fields with no methods. They
 * cover the request base and keys, the ad unit ids, the exit dialog texts, the latest device
 * coordinates, the currently selected place, a street view target, shared result lists and flags
 * about which screen came before. A screen writes the fields before starting the next one, which
 * reads them during its own setup. The order of those calls therefore matters, and every value
 * lasts only as long as the process.
 */
package com.meltevel.food.crush;

import android.graphics.Bitmap;

import com.meltevel.food.crush.classes.NearByPlacesData;
import com.meltevel.food.crush.classes.PlaceReviewsData;
import com.meltevel.food.crush.classes.SinglePlaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state that screens hand to each other, as static fields.
 */
public class HelixTechnoHelper {

    /**
     * Base of every Places web API request. A setting may point it at another server, such as the
     * Places stand-in on this machine.
     */
    public static String places_api_url = "https://maps.googleapis.com/maps/api/place/";

    /**
     * Placeholders: the real values are secrets of the app's owner.
     */
    public static String google_browser_key = "YOUR_PLACES_API_KEY";
    /**
     * HelixTechnoCPPClass reads the banner and native ids here each time it builds an ad.
     */
    public static String ad_mob_banner_ad_id = "YOUR_ADMOB_BANNER_AD_ID";
    public static String ad_mob_native_ad_id = "YOUR_ADMOB_NATIVE_AD_ID";
    public static String ad_mob_interstitial_ad_id = "YOUR_ADMOB_INTERSTITIAL_AD_ID";

    /**
     * Texts for an exit confirmation dialog.
     */
    public static String exit_dialog_title = "Exit";
    public static String exit_dialog_message = "Are you sure you want to exit?";
    public static String exit_dialog_ok = "Exit";
    public static String exit_dialog_cancel = "No";

    /**
     * Shown in the photo slider when a place has no photos.
     */
    public static String no_photos_url = "android.resource://com.meltevel.food.crush/" + R.drawable.ic_no_photos;

    /**
     * The zoom level that AllPlacesMapActivity passes to newLatLngZoom with the device position.
     */
    public static float map_zoom_value = 15;

    /**
     * Written by HomeActivity's location callback. Both stay 0.0 until the first fix arrives, so a
     * map centred on them before then opens at latitude 0, longitude 0.
     */
    public static double current_latitude = 0.0;
    public static double current_longitude = 0.0;

    /**
     * All selected-place text fields start empty. FavouritePlacesActivity sets distance and
     * duration back to empty for a favourite.
     */
    public static String selected_place_ID = "";
    public static String selected_place_name = "";
    public static String selected_place_address = "";
    public static String selected_place_distance = "";
    public static String selected_place_duration = "";
    public static String selected_place_latitude = "";
    public static String selected_place_longitude = "";
    public static String selected_place_reference = "";
    public static String selected_place_icon_url = "";
    public static String selected_place_thumb_url = "";
    public static String selected_place_rating = "";
    public static String selected_place_open_now = "";
    public static String selected_place_photo_reference = "";
    public static String selected_place_web_url = "";
    public static String selected_place_type_code = "";
    public static String selected_place_type_name = "";
    public static boolean selected_place_is_open_now = false;
    public static Bitmap selected_place_photo_bitmap;

    public static String street_view_name = "";
    public static double street_view_latitude = 0.0;
    public static double street_view_longitude = 0.0;

    /**
     * Each list is created once, with the class. AllPlacesMapActivity reads list_all_places and
     * skips entries that have no keys.
     */
    public static ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<>();
    public static ArrayList<PlaceReviewsData> array_reviews = new ArrayList<>();
    public static ArrayList<SinglePlaceData> array_favourite_place_detail = new ArrayList<>();
    public static List<HashMap<String, String>> list_all_places = new ArrayList<>();

    /**
     * Flags about which screen came before; each starts false.
     */
    public static boolean is_come_from_home = false;
    public static boolean is_come_from_start = false;
    public static boolean is_come_from_place_detail = false;
}
