/*
 * Settings screen that stores the distance unit, opens the share, rate, privacy and license
 * actions, and manages ads. When online, onResume runs the consent check and then loads a native
 * ad. It also loads an interstitial for users flagged GOOGLE_PLAY_STORE_USER_ONLY in FastSave;
 * offline, it hides the ad layout instead. Back goes through ShowInterstitialAd, which either
 * shows a loaded interstitial and closes the screen when the ad is dismissed, or closes at once.
 * onPause and onDestroy pause and destroy the native ad through
 * HelixTechnoCPPClass.helix_techno_app.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingActivity extends AppCompatActivity {

    public static Activity setting_activity;
    RelativeLayout rateAppLayout, privacyLayout, licenseLayout, shareAppLayout;
    TextView titleTextView;
    ActionBar actionBar;

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    RadioGroup distanceUnitGroup;
    RadioButton mileButton, kmButton;
    /**
     * Loaded from preferences in SetView to choose the initially checked button.
     */
    boolean distanceInMile = false;

    private void AdLoadProcess() {
        if (HelixTechnoClass.isOnline(this)) {
            ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    LoadAdMobNativeAd(consentSDK);
                    // An interstitial is requested only when this stored flag is true; otherwise
                    // none is created here.
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        AdMobInterstitialAd(consentSDK);
                    }
                }
            });
        } else {
            RelativeLayout helixAdLayout = findViewById(R.id.helix_ad_layout);
            HelixTechnoCPPClass.HideAdLayout(helixAdLayout);
        }

    }

    private void AdMobInterstitialAd(ConsentSDK consentSDK) {
        try {
            // A new ad object replaces any earlier one on each resume.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(HelixTechnoHelper.ad_mob_interstitial_ad_id);

            adRequest = ConsentSDK.getAdRequest(this);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the shown ad is what finishes the screen after back was pressed.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finishes without calling the exit transition helper.
     */
    private void BackScreen() {
        finish();
    }

    private void LicenseDialog() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    private void LoadAdMobNativeAd(ConsentSDK consentSDK) {
        RelativeLayout helixAdLayout = findViewById(R.id.helix_ad_layout);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        // Inflated with no parent and passed to the helper together with both containers.
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.helix_unified_ad_layout, null);
        HelixTechnoCPPClass.DisplayAdMobNativeAd(this, frameLayout, helixAdLayout, nativeAdView, consentSDK);
    }

    private void SetView() {
        setContentView(R.layout.activity_settings);
        setUpActionBar();

        shareAppLayout = findViewById(R.id.setting_rel_share_app);
        rateAppLayout = findViewById(R.id.setting_rel_rate_app);
        privacyLayout = findViewById(R.id.setting_rel_privacy);
        licenseLayout = findViewById(R.id.setting_rel_license);

        distanceUnitGroup = findViewById(R.id.setting_rdgrp_distanceunit);
        mileButton = findViewById(R.id.setting_rb_mile);
        kmButton = findViewById(R.id.setting_rb_km);
        // The stored unit decides which of the two buttons starts checked; exactly one of them is
        // set.
        distanceInMile = StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, SettingActivity.this);
        if (distanceInMile) {
            mileButton.setChecked(true);
            kmButton.setChecked(false);
        } else {
            mileButton.setChecked(false);
            kmButton.setChecked(true);
        }

        StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, SettingActivity.this);


        // The listener is attached after the initial setChecked calls, so restoring the stored
        // choice does not write it back. Each later change saves true for mile or false for km
        // immediately.
        distanceUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.setting_rb_mile:
                        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, true, SettingActivity.this);
                        break;
                    case R.id.setting_rb_km:
                        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, false, SettingActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelixTechnoClass.ShareApp(SettingActivity.this);
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelixTechnoClass.RateApp(SettingActivity.this);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
        licenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or showing the licenses dialog is caught, so the
                // screen stays open.
                try {
                    LicenseDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ShowInterstitialAd() {
        if (interstitialAd != null) {
            // The ad shows only when it has loaded and the app process is at least started, so it
            // is not shown while the app is in the background. In every other case the screen
            // closes directly.
            if (interstitialAd.isLoaded() && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                interstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText("Settings");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    protected void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The screen closes in ShowInterstitialAd, or once a shown ad is dismissed.
        ShowInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HelixTechnoCPPClass.helix_techno_app.DestroyNativeAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow closes the screen directly, without the interstitial step that back
            // uses.
            BackScreen();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the native ad held by the application object while this screen is not in the
        // foreground.
        HelixTechnoCPPClass.helix_techno_app.PauseNativeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the privacy screen repeats the consent check and
        // the ad requests.
        AdLoadProcess();
    }
}
