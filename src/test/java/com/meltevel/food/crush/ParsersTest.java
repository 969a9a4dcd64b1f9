/*
 * Unit-tests the two parsers of nearby search results, PlacesNearbyJSONParser and the older
 * NearbyPlaceJSONParser. Each is fed a JSONArray of place objects, and the test reads both the
 * returned list of string maps and HelixTechnoHelper.array_nearby_places, which the parsers fill
 * as they go. Most cases run once through each parser via parse. device resets the device
 * position, the photo base URL, the shared list and the unit to kilometres, so both runs start
 * alike. No server is started, so photo fetches fail.
 */
package com.meltevel.food.crush;

import com.meltevel.food.crush.classes.NearByPlacesData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The two nearby search parsers: fields read, defaults, units and the shared list. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * The place lies 0.01 degrees of latitude north of the device position set in device, about
     * 1.11 km, and has two photos so the choice between them shows.
     */
    static final String FULL = "{'name':'Spice Kitchen','vicinity':'17 Aurobindo Marg','icon':'http://i/r.png','rating':4.5,"
            + "'geometry':{'location':{'lat':28.5344,'lng':77.1855}},'reference':'R1','place_id':'P1',"
            + "'opening_hours':{'open_now':true},'photos':[{'photo_reference':'first'},{'photo_reference':'last'}]}";

    @Before
    public void device() {
        HelixTechnoHelper.current_latitude = 28.5244;
        HelixTechnoHelper.current_longitude = 77.1855;
        HelixTechnoHelper.places_api_url = "http://localhost:9/maps/api/place/";
        HelixTechnoHelper.array_nearby_places = new ArrayList<>();
        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, false, RuntimeEnvironment.getApplication());
    }

    private static JSONArray array(String... places) throws Exception {
        // Wraps the given JSON objects into one array, so array() with no arguments gives an empty
        // page.
        return new JSONArray("[" + String.join(",", places) + "]");
    }

    @Test
    public void aFullPlaceIsReadIntoTheMapAndTheSharedList() throws Exception {
        for (boolean older : new boolean[]{false, true}) {
            // Called again on each pass so the second parser starts with an empty shared list;
            // otherwise get(0) below could return the first pass's place.
            device();
            List<HashMap<String, String>> maps = parse(older, array(FULL));
            HashMap<String, String> map = maps.get(0);
            assertEquals("Spice Kitchen", map.get("place_name"));
            assertEquals("17 Aurobindo Marg", map.get("vicinity"));
            // The map keeps numbers as their JSON text: the rating as "4.5" and the latitude as
            // "28.5344".
            assertEquals("4.5", map.get("rating"));
            assertEquals("28.5344", map.get("lat"));
            assertEquals("P1", map.get("place_id"));
            assertEquals("true", map.get("open_now"));

            NearByPlacesData place = HelixTechnoHelper.array_nearby_places.get(0);
            assertTrue(place.place_is_open_now);
            assertEquals("R1", place.place_reference);
            // 0.01 degrees of latitude times about 111 km per degree gives 1.11 km.
            assertEquals("1.11 km", place.place_distance);
            // The last photo's reference is used; a photo that can't be fetched gets the app's
            // own picture.
            assertTrue(place.place_photo_url.startsWith("http://localhost:9/maps/api/place/photo?key="));
            // maxwidth is 640 for both parsers, while maxheight is 180 for the newer parser and
            // 300 for the older one.
            assertTrue(place.place_photo_url.endsWith("&maxwidth=640&maxheight=" + (older ? 300 : 180) + "&photoreference=last"));
            assertNotNull(place.place_photo_bitmap);
        }
    }

    @Test
    public void missingFieldsTakeTheirDefaults() throws Exception {
        // bare has only coordinates. withAddress has both vicinity and formatted_address, and
        // formatted_address wins.
        String bare = "{'geometry':{'location':{'lat':28.5244,'lng':77.1955}}}";
        String withAddress = "{'vicinity':'V','formatted_address':'Full address','geometry':{'location':{'lat':1,'lng':2}}}";
        for (boolean older : new boolean[]{false, true}) {
            device();
            List<HashMap<String, String>> maps = parse(older, array(bare, withAddress));
            assertEquals("-NA-", maps.get(0).get("place_name"));
            assertEquals("-NA-", maps.get(0).get("vicinity"));
            assertEquals("-NA-", maps.get(0).get("icon"));
            // A missing rating becomes "", while missing text fields become "-NA-" and a missing
            // open state becomes "false".
            assertEquals("", maps.get(0).get("rating"));
            assertEquals("false", maps.get(0).get("open_now"));
            assertEquals("Full address", maps.get(1).get("vicinity"));

            NearByPlacesData place = HelixTechnoHelper.array_nearby_places.get(0);
            assertFalse(place.place_is_open_now);
            // With no photos there is no URL and no bitmap.
            assertEquals("", place.place_photo_url);
            assertNull(place.place_photo_bitmap);
        }
    }

    @Test
    public void placesWithoutCoordinatesStayOffBothListsWhileMissingFlagsTakeDefaults() throws Exception {
        // The first place has opening hours without open_now and a photo without a reference; the
        // second has no geometry at all.
        String noOpenNow = "{'name':'A','opening_hours':{},'photos':[{}],'geometry':{'location':{'lat':1,'lng':2}}}";
        String noLocation = "{'name':'B'}";
        for (boolean older : new boolean[]{false, true}) {
            device();
            List<HashMap<String, String>> maps = parse(older, array(noOpenNow, noLocation, FULL));
            // All three maps are returned, but the place without coordinates yields an empty map
            // and is not added to the shared list. The other two keep their order.
            assertEquals(3, maps.size());
            assertEquals("false", maps.get(0).get("open_now"));
            assertTrue(maps.get(1).isEmpty());
            assertEquals(2, HelixTechnoHelper.array_nearby_places.size());
            assertEquals("A", HelixTechnoHelper.array_nearby_places.get(0).place_name);
            // A photo without a reference gives no URL.
            assertEquals("", HelixTechnoHelper.array_nearby_places.get(0).place_photo_url);
            assertEquals("Spice Kitchen", HelixTechnoHelper.array_nearby_places.get(1).place_name);
        }
    }

    @Test
    public void milesFollowTheSavedUnit() throws Exception {
        // Overrides the kilometres set in device. 1.11 km divided by 1.609 gives 0.69 mi.
        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, true, RuntimeEnvironment.getApplication());
        new PlacesNearbyJSONParser().getPlaces(array(FULL), RuntimeEnvironment.getApplication());
        assertEquals("0.69 mi", HelixTechnoHelper.array_nearby_places.get(0).place_distance);
    }

    @Test
    public void pagesAddToTheSharedListWhileTheOlderParserReplacesIt() throws Exception {
        // The newer parser appends each page to the shared list: 1 place and then 2 make 3.
        new PlacesNearbyJSONParser().getPlaces(array(FULL), RuntimeEnvironment.getApplication());
        new PlacesNearbyJSONParser().getPlaces(array(FULL, FULL), RuntimeEnvironment.getApplication());
        assertEquals(3, HelixTechnoHelper.array_nearby_places.size());

        NearbyPlaceJSONParser older = new NearbyPlaceJSONParser();
        // The older parser replaces the list with its page, so after a one-place page the list
        // holds 1.
        older.getPlaces(array(FULL), RuntimeEnvironment.getApplication());
        assertEquals(1, HelixTechnoHelper.array_nearby_places.size());
        // An empty page leaves the list as it was, also when the same parser reads it.
        older.getPlaces(array(), RuntimeEnvironment.getApplication());
        assertEquals(1, HelixTechnoHelper.array_nearby_places.size());
    }

    private static List<HashMap<String, String>> parse(boolean older, JSONArray places) {
        // Picks the older parser when the flag is set; both get the Robolectric application as
        // their context.
        return older ? new NearbyPlaceJSONParser().getPlaces(places, RuntimeEnvironment.getApplication())
                : new PlacesNearbyJSONParser().getPlaces(places, RuntimeEnvironment.getApplication());
    }
}
