package com.meltevel.food.crush;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;

import host.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 20: every ad request fails here; each screen hides its ad area and goes on. */
public class AdsTest extends AppTestCase {

    @Test
    public void failedBannerAndNativeAdsHideTheAdArea() throws Exception {
        StartActivity start = open(StartActivity.class);
        await("the native ad to fail", () -> !visible(start, R.id.helix_ad_layout));

        PlacesNearByActivity nearby = nearby("restaurant", "Restaurants");
        await("the banner to fail", () -> !visible(nearby, R.id.helix_ad_layout));
        assertTrue(visible(nearby, R.id.near_by_place_list));
    }

    @Test
    public void aFailedInterstitialStillLeadsToTheStartScreen() throws Exception {
        Host.app().getSharedPreferences("FastSave", Context.MODE_PRIVATE).edit()
                .putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).commit();
        Activity splash = host.launch();
        Host.idle(100);
        assertFalse(splash.isFinishing());
        Host.idle(3000);
        follow(StartActivity.class);
        assertTrue(splash.isFinishing());
    }
}
