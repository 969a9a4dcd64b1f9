/*
 * Robolectric tests of the place details screen. Each test opens a fixture place by id through
 * details(), then either reads the views it filled or clicks one control and follows it to the
 * screen, dialog, toast or intent it produces. Three fixture places cover the cases: FC001 has a
 * phone, a website, photos and two reviews; FC002 is open but has neither phone nor website; FC005
 * has no reviews. Several checks compare against the static selected-place fields of
 * HelixTechnoHelper instead of literals, so they test that later screens agree with the place left
 * selected.
 */
package com.meltevel.food.crush;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.meltevel.food.crush.sqlite.SqliteFavourites;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's details and what its buttons open. */
public class PlaceDetailsTest extends AppTestCase {

    @Test
    public void detailsShowTheFieldsAndHideEmptyRows() throws Exception {
        PlaceDetailsActivity full = details("FC001");
        assertEquals("Spice Kitchen", text(full, R.id.place_detail_txt_name));
        // The open-now row shows fixed words, "Close" for a shut place and "Open" for an open one
        // (FC002 below), not a boolean.
        assertEquals("Close", text(full, R.id.place_detail_txt_opennow));
        assertEquals("17 Aurobindo Marg, Mehrauli, New Delhi 110030, India", text(full, R.id.place_detail_txt_address));
        // Kilometres with two decimals, because nothing in this test changes the distance unit,
        // whose default is kilometres (see RulesTest).
        assertEquals("0.20 km", text(full, R.id.place_detail_txt_distance));
        assertEquals("+91 11 2601 1013", text(full, R.id.place_detail_txt_calldetail));
        assertEquals("https://example.com/spice-kitchen", text(full, R.id.place_detail_txt_webdetail));
        // getRating returns a float, so the rating is compared with a 0.01 tolerance.
        assertEquals(3.4f, ((RatingBar) full.findViewById(R.id.place_detail_place_rating)).getRating(), 0.01f);
        // The first slide's URL is built from the configured API base, the browser key, fixed
        // limits of 640 by 300 and the slide's photo reference. Changing either constant, the size
        // limits or the slide order breaks this line.
        assertEquals(HelixTechnoHelper.places_api_url + "photo?key=" + HelixTechnoHelper.google_browser_key
                        + "&maxwidth=640&maxheight=300&photoreference=ph-001-0",
                ((SliderLayout) full.findViewById(R.id.place_detail_photo_slider)).getCurrentSlider().getUrl());

        // Royal House has neither phone nor website: both rows and both buttons are hidden.
        PlaceDetailsActivity bare = details("FC002");
        assertEquals("Open", text(bare, R.id.place_detail_txt_opennow));
        // A missing field must hide both its detail row and its matching action button. The
        // distance row is asserted visible as a control, which shows that only the empty rows were
        // hidden.
        assertFalse(visible(bare, R.id.place_detail_rel_map_calldetail));
        assertFalse(visible(bare, R.id.place_detail_rel_place_call));
        assertFalse(visible(bare, R.id.place_detail_rel_map_webdetail));
        assertFalse(visible(bare, R.id.place_detail_rel_place_website));
        assertTrue(visible(bare, R.id.place_detail_rel_map_distance));
    }

    @Test
    public void theHeartSavesTheFavouriteOnce() throws Exception {
        PlaceDetailsActivity screen = details("FC001");
        // One click both writes the row and swaps the heart to the filled drawable. The drawable
        // is checked by resource id, because the shadow records which resource created it.
        screen.findViewById(R.id.place_detail_img_place_favourite).performClick();
        // A fresh SqliteFavourites on the app context finds the row, so the click reached the
        // database and did not only change the icon.
        assertTrue(new SqliteFavourites(Host.app()).CheckPlaceDetailExist("FC001"));
        assertEquals("Place add successfully as your favourite...", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_place_favourite,
                shadowOf(((android.widget.ImageView) screen.findViewById(R.id.place_detail_img_place_favourite)).getDrawable()).getCreatedFromResId());

        // A second click on the same place must not add a row: the toast changes and the table
        // still holds exactly one entry.
        screen.findViewById(R.id.place_detail_img_place_favourite).performClick();
        assertEquals("Place is already in your favourite list...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SqliteFavourites(Host.app()).getFavouritePlacesDataList().size());
    }

    @Test
    public void mapButtonShowsThePlaceWithItsOpenStateAndRating() throws Exception {
        // Royal House is used because it is open, so the info window must read "Open".
        PlaceDetailsActivity screen = details("FC002");
        screen.findViewById(R.id.place_detail_rel_place_map).performClick();
        PlaceMapActivity mapScreen = follow(PlaceMapActivity.class);
        GoogleMap map = StartScreenTest.map(mapScreen, R.id.fragment_place_map);
        // The marker appears only after the map is ready, so the test polls for it instead of
        // reading at once.
        await("the marker", () -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        View info = map.getInfoWindowAdapter().getInfoContents(marker);
        assertEquals("Open", text(info, R.id.infowindow_txt_opennow));
        // The expected rating and latitude come from the shared selected-place fields, so the map
        // must show exactly the place the details screen selected.
        assertEquals(Float.parseFloat(HelixTechnoHelper.selected_place_rating),
                ((RatingBar) info.findViewById(R.id.infowindow_place_rating)).getRating(), 0.01f);
        assertEquals(Double.parseDouble(HelixTechnoHelper.selected_place_latitude), marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void websiteButtonLoadsTheSite() throws Exception {
        PlaceDetailsActivity screen = details("FC001");
        screen.findViewById(R.id.place_detail_rel_place_website).performClick();
        PlaceWebsiteActivity web = follow(PlaceWebsiteActivity.class);
        WebView view = web.findViewById(R.id.placeweb_webView);
        // The URL reaching the WebView must equal the website field character for character, so no
        // scheme may be added or stripped on the way.
        assertEquals("https://example.com/spice-kitchen", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void callButtonConfirmsThenDials() throws Exception {
        PlaceDetailsActivity screen = details("FC001");
        // Call does not dial directly. It opens a confirm dialog headed by the place name, and
        // only Yes starts the intent.
        screen.findViewById(R.id.place_detail_rel_place_call).performClick();
        Dialog dialog = latestDialog();
        assertEquals("Spice Kitchen", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        press(dialog, R.id.dialog_conform_btn_yes);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
        // The number keeps its spaces inside the tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+91 11 2601 1013"), dial.getData());
    }

    @Test
    public void reviewsAreListedAndNoneShowsNoData() throws Exception {
        PlaceDetailsActivity screen = details("FC001");
        screen.findViewById(R.id.place_detail_rel_place_reviews).performClick();
        ReviewsActivity reviews = follow(ReviewsActivity.class);
        ListView list = reviews.findViewById(R.id.reviews_places_list);
        // FC001 carries two reviews. Row 0 is the first one, and its integer rating of 5 is shown
        // as five stars.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Asha Verma", text(first, R.id.review_row_txt_user_name));
        assertEquals("Lovely food and quick service.", text(first, R.id.review_row_txt_user_review));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.review_row_user_rating)).getRating(), 0.01f);
        assertFalse(visible(reviews, R.id.txt_nodata));

        // Spice Kitchen's reviews are not handed on to a place that has none.
        PlaceDetailsActivity none = details("FC005");
        none.findViewById(R.id.place_detail_rel_place_reviews).performClick();
        ReviewsActivity empty = follow(ReviewsActivity.class);
        assertTrue(visible(empty, R.id.txt_nodata));
    }

    @Test
    public void streetViewMenuSetsThePanoramaAndShowsNoDataWithoutImagery() throws Exception {
        PlaceDetailsActivity screen = details("FC001");
        // Street view is reached from the options menu, not a button. The screen must end on its
        // no-data text when there is no imagery, while still keeping the requested position.
        shadowOf(screen).clickMenuItem(R.id.place_detail_action_street_view);
        StreetViewActivity street = follow(StreetViewActivity.class);
        await("the no-data text", () -> visible(street, R.id.txt_nodata));
        assertEquals("Spice Kitchen", text(street, R.id.toolbar_title));
        // position is read straight from the activity's field, so renaming or hiding that field
        // breaks this test.
        assertEquals(Double.parseDouble(HelixTechnoHelper.selected_place_latitude), street.position.latitude, 1e-9);
    }
}
