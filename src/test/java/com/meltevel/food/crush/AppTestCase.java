/*
 * Base for the app's screen tests. Before each test it starts the places server, readies the
 * device and makes a fresh Host, then empties HelixTechnoHelper's static fields; after the test it
 * stops the server. Subclasses start screens with open, take the screen the app started next with
 * follow, and poll with await up to 20 s. nearby and details chain these helpers to reach deeper
 * screens. row lays a list out so its rows exist as views.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltevel.food.crush.classes.NearByPlacesData;
import com.meltevel.food.crush.classes.PlaceReviewsData;
import com.meltevel.food.crush.classes.SinglePlaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import host.Host;
import stubs.PlacesServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app as the start does: the Places stand-in serving, the device ready, screens started
 * and followed by the host. The app's static hand-over state is reset before each test, since
 * Robolectric keeps it between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * One server per test: it is started in startDevice and stopped in stopPlaces.
     */
    protected PlacesServer places;
    /**
     * Created after the server and the device are ready; open, follow and the subclasses' launches
     * all go through it.
     */
    protected Host host;

    @Before
    public void startDevice() throws Exception {
        places = Host.startPlaces();
        Host.deviceReady();
        host = new Host();
        // Strings go back to "" and lists to new empty lists. Tests that compare against these
        // values, such as an empty distance, then start from a known state.
        HelixTechnoHelper.current_latitude = 0;
        HelixTechnoHelper.current_longitude = 0;
        HelixTechnoHelper.selected_place_type_code = "";
        HelixTechnoHelper.selected_place_type_name = "";
        HelixTechnoHelper.selected_place_ID = "";
        HelixTechnoHelper.selected_place_name = "";
        HelixTechnoHelper.selected_place_address = "";
        HelixTechnoHelper.selected_place_latitude = "";
        HelixTechnoHelper.selected_place_longitude = "";
        HelixTechnoHelper.selected_place_distance = "";
        HelixTechnoHelper.selected_place_rating = "";
        HelixTechnoHelper.array_nearby_places = new ArrayList<NearByPlacesData>();
        HelixTechnoHelper.array_reviews = new ArrayList<PlaceReviewsData>();
        HelixTechnoHelper.array_favourite_place_detail = new ArrayList<SinglePlaceData>();
        HelixTechnoHelper.list_all_places = new ArrayList<>();
    }

    /**
     * Runs even when a test fails, so the next test's startPlaces gets a stopped server.
     */
    @After
    public void stopPlaces() {
        places.stop();
    }

    protected <T extends Activity> T open(Class<T> screen) throws Exception {
        // Builds an explicit intent to the screen class from the application context and lets host
        // start it; the caller's type parameter gives the returned activity its type.
        return host.start(new Intent(Host.app(), screen));
    }

    /** Follows the app to the screen it started, which must be of the given type. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> screen) throws Exception {
        Activity next = host.follow();
        // If the app started another screen, or none, this fails and names what it got. The
        // unchecked cast below holds because isInstance passed.
        assertTrue("expected " + screen.getSimpleName() + " but was " + next, screen.isInstance(next));
        return (T) next;
    }

    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Fails with the given description if the condition is still false after 20000 ms.
        assertTrue("timed out waiting for " + what, Host.waitFor(condition, 20000));
    }

    protected static void idle() throws InterruptedException {
        // The condition is never true, so this only lets up to 200 ms of the host's waiting pass;
        // the result is dropped.
        Host.waitFor(() -> false, 200);
    }

    protected static String text(Activity screen, int id) {
        // The id must name a TextView on the screen: a missing id gives a NullPointerException and
        // another view type gives a ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity screen, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both return false.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static Dialog latestDialog() {
        // ShadowDialog reports the most recently created dialog, so a dialog that was shown and
        // then dismissed fails this check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static void press(Dialog dialog, int buttonId) throws InterruptedException {
        // The idle afterwards gives the click's follow-up work, such as starting an intent, time
        // to run before the caller checks it.
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** The nearby list of a food type around the device, as HomeActivity opens it. */
    protected PlacesNearByActivity nearby(String typeCode, String typeName) throws Exception {
        // These are set before open because they must already be in place when the screen starts.
        HelixTechnoHelper.selected_place_type_code = typeCode;
        HelixTechnoHelper.selected_place_type_name = typeName;
        HelixTechnoHelper.current_latitude = Host.DEVICE_LATITUDE;
        HelixTechnoHelper.current_longitude = Host.DEVICE_LONGITUDE;
        PlacesNearByActivity screen = open(PlacesNearByActivity.class);
        ListView list = screen.findViewById(R.id.near_by_place_list);
        // Either outcome ends the wait, so a search with no results does not time out.
        await("the nearby search", () -> list.getAdapter() != null || visible(screen, R.id.txt_nodata));
        return screen;
    }

    /** A row of a list as the screen shows it. */
    protected static View row(ListView list, int position) {
        // A ListView has no child views until it is laid out. Measuring and laying it out at an
        // exact 1080x1920 creates the rows that fit, and each call rebinds the rows after a
        // selection change.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible row. If row 25 is wanted and row 20 is first
        // on screen, child 5 is returned; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The details screen of a nearby restaurant, opened by tapping its row. */
    protected PlaceDetailsActivity details(String placeId) throws Exception {
        PlacesNearByActivity list = nearby("restaurant", "Restaurants");
        int position = 0;
        // A linear search of the shared list. An id that is not listed runs past the end and
        // throws IndexOutOfBoundsException.
        while (!HelixTechnoHelper.array_nearby_places.get(position).place_id.equals(placeId)) {
            position++;
        }
        ((ListView) list.findViewById(R.id.near_by_place_list)).performItemClick(null, position, 0);
        PlaceDetailsActivity screen = follow(PlaceDetailsActivity.class);
        // The details count as loaded once the name text is no longer empty.
        await("the place details", () -> text(screen, R.id.place_detail_txt_name).length() > 0);
        return screen;
    }
}
