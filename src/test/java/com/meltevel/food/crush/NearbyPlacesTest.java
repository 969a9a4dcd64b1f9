/*
 * Tests PlacesNearByActivity against the places server. It checks the first page of 20 results in
 * distance order with matching map markers, paging on scroll including a refused token, and
 * zero-result searches that retry within a saved radius. It also covers searches around a place
 * returned by the picker, the all-places map, navigation prompts, and location updates after GPS
 * comes on or after returning from the details. Screens are reached through nearby, rows through
 * row, and markers through a helper on StartScreenTest.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.meltevel.food.crush.classes.NearByPlacesData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby list, a search around a picked place, all places on a map, navigation. */
public class NearbyPlacesTest extends AppTestCase {

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.near_by_place_list);
    }

    @Test
    public void nearbyPlacesAreListedByDistanceWithTheirMarkers() throws Exception {
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        ListView list = list(screen);
        // The first page holds 20 places.
        assertEquals(20, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Spice Kitchen", text(first, R.id.place_row_txt_place_name));
        assertEquals("17 Aurobindo Marg, New Delhi", text(first, R.id.place_row_txt_place_address));
        // The first row is closed and the second open, so both status texts are covered.
        assertEquals("CLOSE", text(first, R.id.place_row_txt_place_status));
        // Distances are shown with two decimals and a unit, such as "0.20 km".
        assertEquals("0.20 km", text(first, R.id.place_row_txt_place_distance));
        assertEquals(3.4f, ((RatingBar) first.findViewById(R.id.place_row_place_rating)).getRating(), 0.01f);
        assertEquals("OPEN", text(row(list, 1), R.id.place_row_txt_place_status));
        float previous = 0;
        // Each distance is read back by stripping " km". Starting from 0, no value may be smaller
        // than the one before, so the list runs from nearest to farthest.
        for (int i = 0; i < 20; i++) {
            float km = Float.parseFloat(HelixTechnoHelper.array_nearby_places.get(i).place_distance.replace(" km", ""));
            assertTrue("ranked by distance", km >= previous);
            previous = km;
        }
        // One marker per listed place, each titled with the name, " - " and the address.
        List<Marker> markers = StartScreenTest.markers(screen, R.id.nearbyplace_map);
        assertEquals(20, markers.size());
        assertEquals("Spice Kitchen - 17 Aurobindo Marg, New Delhi", markers.get(0).getTitle());
        // The loading animation is hidden once the first page is shown.
        assertFalse(visible(screen, R.id.lottie_animation_view));
    }

    @Test
    public void scrollingToTheBottomFetchesTheNextPageOnce() throws Exception {
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        ListView list = list(screen);
        // Selecting row 19 and laying the list out puts the last row on screen, as after a scroll
        // to the bottom.
        list.setSelection(19);
        row(list, 19);
        // AbsListView keeps its scroll listener in the private field mOnScrollListener; reading it
        // by reflection lets the test send a scroll-idle event directly.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        AbsListView.OnScrollListener onScroll = (AbsListView.OnScrollListener) listener.get(list);

        // A page the service refuses, as it does a token that is not valid yet, keeps the list
        // and the token for the next scroll.
        String token = screen.nextPageToken;
        screen.nextPageToken = "not-valid-yet";
        onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The refused request has ended once the loading animation is hidden again.
        await("the refused page", () -> !visible(screen, R.id.lottie_animation_view));
        assertTrue(visible(screen, R.id.near_by_place_list));
        assertFalse(visible(screen, R.id.txt_nodata));
        // The token is unchanged, so the same page can be asked for again.
        assertEquals("not-valid-yet", screen.nextPageToken);
        screen.nextPageToken = token;

        // With the real token back, the same event fetches the second page: 20 rows plus 8 give
        // 28, and the token becomes "" because this is the last page.
        onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await("the second page", () -> list.getAdapter().getCount() == 28);
        assertEquals("", screen.nextPageToken);

        // The last page leaves no token, so a further scroll asks for nothing.
        row(list, 27);
        onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The idle leaves time for a request; none comes, so the count stays 28 and the loading
        // animation stays hidden.
        idle();
        assertEquals(28, list.getAdapter().getCount());
        assertFalse(visible(screen, R.id.lottie_animation_view));
    }

    @Test
    public void zeroResultsRetryWithinTheSavedRadiusThenShowNoData() throws Exception {
        // With no saved radius, the search around the device finds no ice cream place.
        PlacesNearByActivity screen = nearby("ice_cream", "Ice Cream");
        await("the no-data text", () -> visible(screen, R.id.txt_nodata));
        assertFalse(visible(screen, R.id.near_by_place_list));
        // The screen's count of zero results ends back at 0.
        assertEquals(0, screen.zeroResultCount);

        // The only ice cream place lies 70 km away: within a saved radius of 100 km the retry
        // finds it.
        StorePreferenceValue.setSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, 100, Host.app());
        // A new screen, so the saved radius applies from its first search.
        PlacesNearByActivity wider = nearby("ice_cream", "Ice Cream");
        ListView list = list(wider);
        await("the radius search", () -> list.getAdapter() != null);
        assertEquals("Lakeside Ice Cream", text(row(list, 0), R.id.place_row_txt_place_name));
        assertFalse(visible(wider, R.id.txt_nodata));
    }

    @Test
    public void eachLaterSearchRetriesWithinTheRadiusAndShowsItsResults() throws Exception {
        StorePreferenceValue.setSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, 100, Host.app());
        PlacesNearByActivity screen = nearby("ice_cream", "Ice Cream");
        ListView list = list(screen);
        await("the radius search", () -> list.getAdapter() != null);

        // Picking the device's own point searches there again, and the retry within the radius
        // must find the same single place.
        pick(screen, new LatLng(Host.DEVICE_LATITUDE, Host.DEVICE_LONGITUDE));
        await("the second radius search", () -> HelixTechnoHelper.array_nearby_places.size() == 1
                || visible(screen, R.id.txt_nodata));
        assertFalse(visible(screen, R.id.txt_nodata));

        // Nothing lies within the radius of this point, so the no-data text replaces the list.
        pick(screen, new LatLng(10, 10));
        await("the no-data text", () -> visible(screen, R.id.txt_nodata));
        assertFalse(visible(screen, R.id.near_by_place_list));

        // Back at the device's point, a search after a no-data result must show the list again
        // with the place in its first row.
        pick(screen, new LatLng(Host.DEVICE_LATITUDE, Host.DEVICE_LONGITUDE));
        await("the results", () -> !visible(screen, R.id.txt_nodata));
        assertTrue(visible(screen, R.id.near_by_place_list));
        assertEquals("Lakeside Ice Cream", text(row(list, 0), R.id.place_row_txt_place_name));
    }

    /** Picks a place in the place picker, as its result comes back. */
    private static void pick(PlacesNearByActivity screen, LatLng picked) {
        // The search menu opens the place picker for a result. The result carries a Place at the
        // given point under Autocomplete.EXTRA_PLACE, as the picker would return it.
        shadowOf(screen).clickMenuItem(R.id.nearme_menu_search);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(picked));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void searchAroundAPickedPlace() throws Exception {
        PlacesNearByActivity screen = nearby("cafe", "Cafes");
        shadowOf(screen).clickMenuItem(R.id.nearme_menu_search);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Autocomplete.ACTION_PICK_PLACE, picker.intent.getAction());

        // The picked point is the exact position of the server's cafe at index 26, so that cafe
        // must come first, at "0.00 km".
        com.google.gson.JsonObject cafe = stubs.PlacesServer.places().get(26);
        LatLng picked = new LatLng(cafe.get("lat").getAsDouble(), cafe.get("lng").getAsDouble());
        Intent result = new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(picked));
        // A device whose language writes a decimal comma.
        Locale locale = Locale.getDefault();
        // The locale is restored in finally even if delivering the result throws. Under this
        // locale the search must still find the four cafes, and current_latitude must match the
        // pick.
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        } finally {
            Locale.setDefault(locale);
        }
        // The search around the pick returns four cafes, with the picked cafe first.
        await("the new search", () -> HelixTechnoHelper.array_nearby_places.size() == 4
                && HelixTechnoHelper.array_nearby_places.get(0).place_name.equals(cafe.get("name").getAsString()));
        assertEquals(picked.latitude, HelixTechnoHelper.current_latitude, 1e-6);
        assertEquals("0.00 km", HelixTechnoHelper.array_nearby_places.get(0).place_distance);
    }

    @Test
    public void mapMenuShowsEveryListedPlace() throws Exception {
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        // The map menu opens AllPlacesMapActivity with one marker per listed place; marker 1
        // belongs to the second row's place.
        shadowOf(screen).clickMenuItem(R.id.nearme_menu_map);
        AllPlacesMapActivity mapScreen = follow(AllPlacesMapActivity.class);
        List<Marker> markers = StartScreenTest.markers(mapScreen, R.id.all_places_map);
        assertEquals(20, markers.size());
        assertEquals("Royal House - 24 Lado Sarai Lane, New Delhi", markers.get(1).getTitle());
    }

    @Test
    public void navigationIconConfirmsThenAsksForDirections() throws Exception {
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        row(list(screen), 0).findViewById(R.id.place_row_img_navigation).performClick();
        Dialog dialog = latestDialog();
        // The yes button must start a VIEW intent aimed at the maps app's package, with the
        // place's name as daddr.
        assertEquals("Map Navigation", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        press(dialog, R.id.dialog_conform_btn_yes);
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("Spice Kitchen", directions.getData().getQueryParameter("daddr"));
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

        // A place without a rating, bound into a recycled row, asks for its own directions, its
        // name whole.
        NearByPlacesData second = HelixTechnoHelper.array_nearby_places.get(1);
        // The name gets an "&" and the rating is emptied to cover a place with no rating.
        second.place_name = "Dal & Roti";
        second.place_rating = "";
        // Row 0's view is passed as the view to reuse for position 1. Its icon must then ask for
        // position 1's place, so the click has to use the data bound last.
        View recycled = list(screen).getAdapter().getView(1, row(list(screen), 0), list(screen));
        recycled.findViewById(R.id.place_row_img_navigation).performClick();
        press(latestDialog(), R.id.dialog_conform_btn_yes);
        assertEquals("Dal & Roti", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("daddr"));
    }

    @Test
    public void gpsTurnedOnInTheSettingsStartsTheLocationUpdates() throws Exception {
        // With GPS off, the nearby screen asks first; yes opens the location settings for a
        // result.
        Host.setGps(false);
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        press(latestDialog(), R.id.dialog_conform_btn_yes);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        Host.setGps(true);
        Host.moveDevice(28.6000, 77.2000);
        // Even a cancelled result, with GPS now on, must start the location updates that report
        // the moved device.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // 28.6000 and 28.6 are the same double, so the exact comparison holds once the update
        // arrives.
        await("the device's location", () -> HelixTechnoHelper.current_latitude == 28.6);
    }

    @Test
    public void theLocationFollowsTheDeviceAfterTheDetails() throws Exception {
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        list(screen).performItemClick(null, 0, 0);
        // Back from the details returns the same list screen; after that, moving the device must
        // still update current_latitude.
        follow(PlaceDetailsActivity.class).onBackPressed();
        assertEquals(screen, host.follow());
        Host.moveDevice(28.6100, 77.2000);
        await("the moved location", () -> HelixTechnoHelper.current_latitude == 28.61);
    }

    @Test
    public void mapsOpenWithoutTheLocationPermission() throws Exception {
        // Without the permission, the nearby map still shows 20 markers, and each single-place map
        // shows one marker for the selected place.
        Host.grantLocation(false);
        PlacesNearByActivity screen = nearby("restaurant", "Restaurants");
        assertEquals(20, StartScreenTest.markers(screen, R.id.nearbyplace_map).size());

        // Both map screens read the selected place, which is set before either is opened.
        HelixTechnoHelper.selected_place_latitude = "28.5344";
        HelixTechnoHelper.selected_place_longitude = "77.1855";
        HelixTechnoHelper.selected_place_name = "Spice Kitchen";
        assertEquals(1, StartScreenTest.markers(open(PlaceMapActivity.class), R.id.fragment_place_map).size());
        assertEquals(1, StartScreenTest.markers(open(MyPlaceMapActivity.class), R.id.fragment_place_map).size());
    }
}
