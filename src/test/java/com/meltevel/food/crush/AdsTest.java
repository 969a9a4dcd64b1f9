/*
 * Checks how screens behave when their ads fail or are handed a ready one. The start screen and
 * the nearby list must hide their ad area. A back press on the place map must show a loaded
 * interstitial instead of closing. The splash must still reach the start screen when its
 * interstitial fails. Each test drives real screens through AppTestCase's open, await and follow.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import host.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every ad request fails here; each screen hides its ad area and goes on. */
public class AdsTest extends AppTestCase {

    @Test
    public void failedBannerAndNativeAdsHideTheAdArea() throws Exception {
        // The native ad area hides on its own once its request fails, so the test polls for that
        // instead of checking at once.
        StartActivity start = open(StartActivity.class);
        await("the native ad to fail", () -> !visible(start, R.id.helix_ad_layout));

        // The list screen's banner area must hide as well, while the list itself stays shown.
        PlacesNearByActivity nearby = nearby("restaurant", "Restaurants");
        await("the banner to fail", () -> !visible(nearby, R.id.helix_ad_layout));
        assertTrue(visible(nearby, R.id.near_by_place_list));
    }

    @Test
    public void backWaitsForALoadedInterstitialToBeShownAndClosed() throws Exception {
        // The map screen is given a selected place before it is created; AppTestCase has reset
        // these fields to empty strings.
        HelixTechnoHelper.selected_place_latitude = "28.5244";
        HelixTechnoHelper.selected_place_longitude = "77.1855";
        MyPlaceMapActivity screen = open(MyPlaceMapActivity.class);
        AtomicBoolean shown = new AtomicBoolean();
        // This replaces the screen's interstitial with one that always reports itself loaded and
        // only records a call to show, so no ad request is needed to see whether a back press
        // shows it.
        screen.interstitialAd = new InterstitialAd(screen) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown.set(true);
            }
        };
        // The app is in the foreground, as the ad's check asks.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The process lifecycle is shared by every test in the run, so its state is saved here and
        // put back in the finally block, even if the back press throws.
        Lifecycle.State state = process.getCurrentState();
        process.setCurrentState(Lifecycle.State.STARTED);
        try {
            screen.onBackPressed();
        } finally {
            process.setCurrentState(state);
        }
        assertTrue(shown.get());
        // While the ad is showing, the screen must not have finished.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedInterstitialStillLeadsToTheStartScreen() throws Exception {
        // Uses commit rather than apply so the flag is written before the launch reads the
        // preferences.
        Host.app().getSharedPreferences("FastSave", Context.MODE_PRIVATE).edit()
                .putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).commit();
        Activity splash = host.launch();
        // At 100 ms the splash is still open; after a further 3000 ms (3.1 s in all) it must have
        // started the start screen and finished.
        Host.idle(100);
        assertFalse(splash.isFinishing());
        Host.idle(3000);
        follow(StartActivity.class);
        assertTrue(splash.isFinishing());
    }
}
