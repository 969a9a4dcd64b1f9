/*
 * Tests the favourites screens against rows written straight into SqliteFavourites. An empty list
 * must show the no-data text. Saved rows must be listed with a navigation prompt, and a tapped row
 * must open its details. On the details screen the test checks the reviews, the navigation menu
 * and the heart button that removes the favourite. save writes the database, and favourites
 * reaches the list through the start screen's favourite icon.
 */
package com.meltevel.food.crush;

import android.app.Dialog;
import android.widget.ListView;

import com.meltevel.food.crush.sqlite.SqliteFavourites;

import org.junit.Test;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites list and a favourite's details. */
public class FavouritesTest extends AppTestCase {

    private static void save(String id, String name) {
        // Each row gets type "Restaurants", an address of the name plus " Road", fixed coordinates
        // and two empty trailing values; the list shows this type for every row.
        new SqliteFavourites(Host.app()).open().InsertPlaceDetailData(id, "Restaurants", name, name + " Road", "28.5", "77.1", "", "");
    }

    private FavouritePlacesActivity favourites() throws Exception {
        StartActivity start = open(StartActivity.class);
        start.findViewById(R.id.start_rel_icon_favourite).performClick();
        return follow(FavouritePlacesActivity.class);
    }

    @Test
    public void savedPlacesAreListedAndATapOpensTheirDetails() throws Exception {
        // No rows are saved yet, so the first list shows the no-data text.
        FavouritePlacesActivity empty = favourites();
        assertTrue(visible(empty, R.id.txt_nodata));
        // host.follow takes the screen the back press leads to, before the next favourites call
        // starts a new list.
        empty.onBackPressed();
        host.follow();

        // Saved after the empty screen closed, so the next list is a new instance that reads all
        // three rows.
        save("FC001", "Spice Kitchen");
        save("FC002", "Royal House");
        save("FC003", "Dal & Roti");
        FavouritePlacesActivity screen = favourites();
        ListView list = screen.findViewById(R.id.favourite_places_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the third row saved. Its name, "&" included, must come back whole as the daddr
        // parameter of the directions intent started after the yes button.
        row(list, 2).findViewById(R.id.favourite_row_img_navigation).performClick();
        press(latestDialog(), R.id.dialog_conform_btn_yes);
        assertEquals("Dal & Roti", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("daddr"));
        // Rows here appear in the order they were saved.
        assertEquals("Royal House", text(row(list, 1), R.id.favourite_row_txt_place_name));
        assertEquals("Restaurants", text(row(list, 1), R.id.favourite_row_txt_place_type));
        assertFalse(visible(screen, R.id.txt_nodata));

        list.performItemClick(null, 1, 0);
        FavouritePlaceDetailsActivity details = follow(FavouritePlaceDetailsActivity.class);
        // The tap hands the place's id to the details screen, while the distance stays at its
        // reset value.
        assertEquals("FC002", HelixTechnoHelper.selected_place_ID);
        assertEquals("", HelixTechnoHelper.selected_place_distance);
        await("the details", () -> text(details, R.id.place_detail_txt_name).equals("Royal House"));
    }

    @Test
    public void favouriteDetailsShowThePlaceAndTheHeartRemovesIt() throws Exception {
        save("FC001", "Spice Kitchen");
        FavouritePlacesActivity list = favourites();
        ((ListView) list.findViewById(R.id.favourite_places_list)).performItemClick(null, 0, 0);
        FavouritePlaceDetailsActivity details = follow(FavouritePlaceDetailsActivity.class);
        await("the details", () -> text(details, R.id.place_detail_txt_name).equals("Spice Kitchen"));
        // Neither the phone number nor the open state is among the values saved for FC001, so the
        // details screen fetches them by the place's id.
        assertEquals("+91 11 2601 1013", text(details, R.id.place_detail_txt_calldetail));
        assertEquals("Close", text(details, R.id.place_detail_txt_opennow));
        // A favourite has no distance, so the distance area stays hidden.
        assertFalse(visible(details, R.id.place_detail_rel_map_distance));

        details.findViewById(R.id.place_detail_rel_place_reviews).performClick();
        ReviewsActivity reviews = follow(ReviewsActivity.class);
        assertEquals(2, ((ListView) reviews.findViewById(R.id.reviews_places_list)).getAdapter().getCount());
        // The back press returns to the details screen, which the following host.follow takes.
        reviews.onBackPressed();
        host.follow();

        shadowOf(details).clickMenuItem(R.id.place_detail_action_navigation);
        press(latestDialog(), R.id.dialog_conform_btn_yes);
        // getQuery holds the whole query, so the intent must carry the name as daddr and no other
        // parameter.
        assertEquals("daddr=Spice Kitchen", shadowOf(details).getNextStartedActivity().getData().getQuery());

        details.findViewById(R.id.place_detail_img_place_favourite).performClick();
        Dialog ask = latestDialog();
        // On a saved place the heart asks to remove it; after yes the row must be gone from the
        // database.
        assertEquals("Remove from Favourite", text(ask.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        press(ask, R.id.dialog_conform_btn_yes);
        assertFalse(new SqliteFavourites(Host.app()).CheckPlaceDetailExist("FC001"));

        details.onBackPressed();
        // Back from the details returns the same list instance, which now shows the no-data text
        // because its only favourite was removed.
        assertTrue(host.follow() == list);
        assertTrue(visible(list, R.id.txt_nodata));
    }
}
