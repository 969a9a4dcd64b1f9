/*
 * Robolectric tests that reach the settings screen through the start screen's settings icon. Each
 * setting row is checked by what it saves or starts: the distance unit radio buttons, the share
 * chooser, the store link, the licence dialog and the privacy policy page.
 */
package com.meltevel.food.crush;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: the distance unit, share, rate, licences and the privacy policy. */
public class SettingsTest extends AppTestCase {

    private SettingActivity settings() throws Exception {
        StartActivity start = open(StartActivity.class);
        start.findViewById(R.id.start_rel_icon_settings).performClick();
        return follow(SettingActivity.class);
    }

    @Test
    public void milesAreSavedAndTheNearbyListUsesThem() throws Exception {
        SettingActivity screen = settings();
        // Kilometres is checked at first because nothing has been saved yet. Clicking the mile
        // button saves the preference at once, with no separate save step.
        assertTrue(((RadioButton) screen.findViewById(R.id.setting_rb_km)).isChecked());
        ((RadioButton) screen.findViewById(R.id.setting_rb_mile)).performClick();
        assertTrue(StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, Host.app()));

        nearby("restaurant", "Restaurants");
        // The nearby list formats distances in the saved unit: 0.12 mi is about 193 m.
        assertEquals("0.12 mi", HelixTechnoHelper.array_nearby_places.get(0).place_distance);

        // Opening settings a second time shows that the radio state is restored from the
        // preference. Switching back to kilometres then saves false.
        SettingActivity again = settings();
        assertTrue(((RadioButton) again.findViewById(R.id.setting_rb_mile)).isChecked());
        ((RadioButton) again.findViewById(R.id.setting_rb_km)).performClick();
        assertEquals(false, StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, Host.app()));
    }

    @Test
    public void shareRateLicensesAndPrivacyPolicy() throws Exception {
        SettingActivity screen = settings();
        String storePage = "details?id=com.meltevel.food.crush";

        screen.findViewById(R.id.setting_rel_share_app).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent rides inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        screen.findViewById(R.id.setting_rel_rate_app).performClick();
        assertEquals("market://" + storePage, shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.setting_rel_license).performClick();
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());

        screen.findViewById(R.id.setting_rel_privacy).performClick();
        PrivacyPolicyActivity privacy = follow(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacy_Policy/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        // The asset must also exist and be non-empty, because the WebView shadow only records the
        // URL and would not fail on a missing file.
        assertTrue(Host.app().getAssets().open("Privacy_Policy/privacy_policy.html").available() > 0);
    }
}
