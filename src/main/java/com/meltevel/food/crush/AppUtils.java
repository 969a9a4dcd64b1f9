package com.meltevel.food.crush;

import android.location.Location;

import java.util.Locale;

/**
 * Distance helpers for the nearby list.
 */
public class AppUtils {

    static final float METRES_PER_MILE = 1609.344f;

    /**
     * The distance in metres between two points.
     */
    public static float distanceDiff(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * The text a row shows, such as "1.25 km" or "0.78 mi".
     */
    public static String formatDistance(boolean inMiles, float metres) {
        if (inMiles) {
            return String.format(Locale.US, "%.2f mi", metres / METRES_PER_MILE);
        }
        return String.format(Locale.US, "%.2f km", metres / 1000f);
    }
}
