/*
 * Robolectric unit tests, run without any screens, of the pieces the screens depend on: distance
 * maths and formatting in AppUtils, the two saved settings in StorePreferenceValue, and the
 * SqliteFavourites table. Robolectric gives each test a fresh application, so the preferences and
 * the database start empty.
 */
package com.meltevel.food.crush;

import android.content.Context;

import com.meltevel.food.crush.classes.FavouritePlacesData;
import com.meltevel.food.crush.sqlite.SqliteFavourites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: distances, saved settings and the favourites table. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void distancesAreMeasuredInMetresAndShownInKilometresOrMiles() {
        // One degree of longitude on the equator is 2π × 6378137 / 360 ≈ 111319.49 m, checked to
        // within 1 m. Identical points must give exactly 0.
        assertEquals(111319.49f, AppUtils.distanceDiff(0, 0, 0, 1), 1f);
        assertEquals(0f, AppUtils.distanceDiff(28.5, 77.1, 28.5, 77.1), 0f);
        assertEquals("1.25 km", AppUtils.formatDistance(false, 1250));
        // 1250 m / 1609.344 m per mile = 0.7767, which rounds to "0.78 mi". Below, 4 m is 0.004 km
        // and rounds to "0.00 km".
        assertEquals("0.78 mi", AppUtils.formatDistance(true, 1250));
        assertEquals("1.00 mi", AppUtils.formatDistance(true, 1609.344f));
        assertEquals("0.00 km", AppUtils.formatDistance(false, 4));
    }

    @Test
    public void settingsHaveDefaultsAndKeepWhatIsSaved() {
        // These are the defaults when nothing is saved: a radius of 50 and kilometres. The caller
        // passes in each preference key.
        assertEquals(50, StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, context));
        assertFalse(StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, context));
        StorePreferenceValue.setSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, 10, context);
        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, true, context);
        assertEquals(10, StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, context));
        assertTrue(StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, context));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void favouritesAreAddedFoundListedAndDeleted() {
        SqliteFavourites favourites = new SqliteFavourites(context).open();
        assertFalse(favourites.CheckPlaceDetailExist("P1"));
        assertTrue(favourites.getFavouritePlacesDataList().isEmpty());

        // The values are padded with spaces to show they are stored trimmed, so " P1 " reads back
        // as "P1". CheckPlaceDetailExist does not trim its argument, so the padded id is not
        // found.
        favourites.InsertPlaceDetailData(" P1 ", " Cafes ", " Brew Bean ", " 1 Road ", "28.5", "77.1", " http://t ", "{\"a\":1}");
        favourites.InsertPlaceDetailData("P2", "Bars", "Hops", "2 Road", "28.6", "77.2", "", "");
        assertTrue(favourites.CheckPlaceDetailExist("P1"));
        assertFalse(favourites.CheckPlaceDetailExist(" P1 "));

        List<FavouritePlacesData> list = favourites.getFavouritePlacesDataList();
        assertEquals(2, list.size());
        // The list keeps insertion order, so P1 comes first.
        FavouritePlacesData first = list.get(0);
        assertEquals("P1", first.place_id);
        assertEquals("Cafes", first.place_type);
        assertEquals("Brew Bean", first.place_name);
        assertEquals("1 Road", first.place_address);
        assertEquals("http://t", first.place_thumb_url);
        assertEquals("{\"a\":1}", first.place_detail_json);

        favourites.deletePlace_byID("P1");
        assertFalse(favourites.CheckPlaceDetailExist("P1"));
        assertEquals("P2", ((List<FavouritePlacesData>) favourites.getFavouritePlacesDataList()).get(0).place_id);

        // An upgrade drops both tables and makes them again, empty.
        SqliteFavourites.SQLiteHelper helper = favourites.new SQLiteHelper(context, SqliteFavourites.DATABASE_NAME, null, 2);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertTrue(favourites.getFavouritePlacesDataList().isEmpty());
    }
}
