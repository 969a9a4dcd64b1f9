/*
 * Robolectric tests of the start screen, driven against a simulated device position. They wait for
 * the address shown for that position, then exercise what the screen does with it and with its
 * icons. NEAREST_ADDRESS is the expected address at Host.DEVICE_LATITUDE/LONGITUDE, the same text
 * as FC001's address in PlaceDetailsTest. The map helpers are static so that PlaceDetailsTest can
 * reuse them to obtain a GoogleMap from a support map fragment.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's location, exit, my place map and food type choice. */
public class StartScreenTest extends AppTestCase {

    static final String NEAREST_ADDRESS = "17 Aurobindo Marg, Mehrauli, New Delhi 110030, India";

    private StartActivity startWithAddress() throws Exception {
        StartActivity start = open(StartActivity.class);
        // The address arrives asynchronously, so the helper polls until it matches instead of
        // asserting at once.
        await("the address", () -> text(start, R.id.start_txt_curloc).equals(NEAREST_ADDRESS));
        return start;
    }

    @Test
    public void currentLocationIsShownAndStoredAndTheIconAsksAgain() throws Exception {
        StartActivity start = startWithAddress();
        // Besides being shown, the address and latitude are stored in the shared selected-place
        // fields that other screens read.
        assertEquals(NEAREST_ADDRESS, HelixTechnoHelper.selected_place_address);
        assertEquals(String.valueOf(Host.DEVICE_LATITUDE), HelixTechnoHelper.selected_place_latitude);

        // Back from another screen, the address follows the device again.
        start.findViewById(R.id.start_rel_icon_settings).performClick();
        follow(SettingActivity.class).onBackPressed();
        // host.follow() returning start confirms that the start screen is in front again before
        // the device moves.
        assertEquals(start, host.follow());
        Host.moveDevice(28.6000, 77.2000);
        await("the new address", () -> !text(start, R.id.start_txt_curloc).equals(NEAREST_ADDRESS));
        // String.valueOf(28.6000) is "28.6", so the stored latitude is the double's shortest
        // string form, not a fixed number of decimals.
        assertEquals("28.6", HelixTechnoHelper.selected_place_latitude);

        // The device has moved back without telling anyone; the icon asks for its location again.
        Location back = new Location(LocationManager.GPS_PROVIDER);
        back.setLatitude(Host.DEVICE_LATITUDE);
        back.setLongitude(Host.DEVICE_LONGITUDE);
        // Setting only the last known location sends no update. The address can change back only
        // if the icon click reads the location itself.
        shadowOf((LocationManager) start.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, back);
        start.findViewById(R.id.start_img_curloc).performClick();
        await("the address again", () -> text(start, R.id.start_txt_curloc).equals(NEAREST_ADDRESS));
    }

    @Test
    public void gpsTurnedOnInTheSettingsStartsTheLocationUpdates() throws Exception {
        Host.setGps(false);
        StartActivity start = open(StartActivity.class);
        Dialog dialog = latestDialog();
        assertEquals("GPS Enable", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        press(dialog, R.id.dialog_conform_btn_yes);
        // The location settings are started for a result, so the screen is told when the user
        // comes back.
        Intent settings = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The settings screen always answers "cancelled".
        Host.setGps(true);
        // GPS is switched on before the result is delivered, and the result is RESULT_CANCELED.
        // The screen must therefore check the provider itself on return instead of trusting the
        // result code.
        shadowOf(start).receiveResult(settings, Activity.RESULT_CANCELED, null);
        await("the address", () -> text(start, R.id.start_txt_curloc).equals(NEAREST_ADDRESS));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        StartActivity start = open(StartActivity.class);
        start.onBackPressed();
        Dialog dialog = latestDialog();
        // The dialog shows the shared exit message and an "Exit" button. No must only dismiss it
        // and leave the activity running.
        assertEquals(HelixTechnoHelper.exit_dialog_message, text(dialog.getWindow().getDecorView(), R.id.dialog_exit_txt_message));
        assertEquals("Exit", text(dialog.getWindow().getDecorView(), R.id.dialog_exit_btn_yes));
        press(dialog, R.id.dialog_exit_btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        // A new dialog is shown for the second back press, so latestDialog() is read again instead
        // of reusing the dismissed one.
        press(latestDialog(), R.id.dialog_exit_btn_yes);
        assertTrue(start.isFinishing());
    }

    @Test
    public void tappingTheAddressShowsMyPlaceOnTheMap() throws Exception {
        StartActivity start = startWithAddress();
        start.findViewById(R.id.start_rel_txt_scroll).performClick();
        MyPlaceMapActivity mapScreen = follow(MyPlaceMapActivity.class);
        GoogleMap map = map(mapScreen, R.id.fragment_place_map);
        await("the marker", () -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(NEAREST_ADDRESS, marker.getTitle());
        // The marker sits at the device position and carries the address as its title.
        assertEquals(Host.DEVICE_LATITUDE, marker.getPosition().latitude, 1e-9);

        // The menu items switch the map type in place, and the same GoogleMap object reflects each
        // change.
        shadowOf(mapScreen).clickMenuItem(R.id.map_action_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(mapScreen).clickMenuItem(R.id.map_action_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void searchListsFoodTypesAndATapSearchesThatType() throws Exception {
        StartActivity start = startWithAddress();
        start.findViewById(R.id.start_rel_icon_search).performClick();
        HomeActivity home = follow(HomeActivity.class);
        // idle() lets the food type list be filled before its adapter is read.
        idle();
        ListView types = home.findViewById(R.id.home_place_types_list);
        // Position 1 is "Cafes", and tapping it stores the type code "cafe", which differs from
        // the display name.
        assertEquals("Cafes", types.getAdapter().getItem(1));
        types.performItemClick(null, 1, 1);
        assertEquals("cafe", HelixTechnoHelper.selected_place_type_code);
        PlacesNearByActivity nearby = follow(PlacesNearByActivity.class);
        ListView list = nearby.findViewById(R.id.near_by_place_list);
        await("the cafes", () -> list.getAdapter() != null);
        // The adapter appears only after the search answer arrives, hence the wait. Four cafes are
        // expected near the device.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Cafes", text(nearby, R.id.toolbar_title));
    }

    /** The map that a screen's map fragment hands over. */
    static GoogleMap map(androidx.fragment.app.FragmentActivity screen, int fragmentId) throws InterruptedException {
        // getMapAsync hands the map to a callback that may run later, so the map goes into an
        // AtomicReference that is polled until set.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(map::set);
        await("the map", () -> map.get() != null);
        return map.get();
    }

    static List<Marker> markers(androidx.fragment.app.FragmentActivity screen, int fragmentId) throws InterruptedException {
        // Each call waits for the map again, then returns the markers as they are at that moment.
        return map(screen, fragmentId).getMarkers();
    }
}
