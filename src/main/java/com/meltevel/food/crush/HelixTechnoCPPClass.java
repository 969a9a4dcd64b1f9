/*
 * The application object keeps a static reference to itself, initialises FastSave, and loads AdMob
 * banner and native ads into the layouts that screens pass in. Each ad's container is shown when
 * its ad loads and hidden when loading fails. A single native ad is held at a time in a static
 * field. Each newly loaded native ad destroys the previous one before taking its place, and
 * PauseNativeAd and DestroyNativeAd act on that same field.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The application: it sets up FastSave and shows the banner and native ads of the screens.
 */
public class HelixTechnoCPPClass extends Application {

    /**
     * Set in onCreate. The static native-ad callback reaches the instance through this field, so
     * it must not run before the application has been created.
     */
    public static HelixTechnoCPPClass helix_techno_app;

    /**
     * The native ad shown last, kept until it is destroyed.
     */
    static UnifiedNativeAd native_ad;

    @Override
    public void onCreate() {
        super.onCreate();
        helix_techno_app = this;
        FastSave.init(this);
    }

    public static void HideAdLayout(RelativeLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    public void DisplayAdMobBannerAd(Activity activity, final RelativeLayout adLayout, ConsentSDK consentSDK) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(HelixTechnoHelper.ad_mob_banner_ad_id);
        // removeAllViews drops any earlier banner, so repeated calls leave a single AdView in the
        // layout.
        adLayout.removeAllViews();
        adLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                HideAdLayout(adLayout);
            }
        });
        // The request is built by ConsentSDK from the activity.
        adView.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public static void DisplayAdMobNativeAd(final Activity activity, final FrameLayout adPlaceholder, final RelativeLayout adLayout,
                                            final UnifiedNativeAdView adView, ConsentSDK consentSDK) {
        AdLoader adLoader = new AdLoader.Builder(activity, HelixTechnoHelper.ad_mob_native_ad_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The previous native ad is destroyed before the new one is stored, so no
                        // more than one is held at a time.
                        helix_techno_app.DestroyNativeAd();
                        native_ad = unifiedNativeAd;
                        ((TextView) adView.findViewById(R.id.ad_headline)).setText(unifiedNativeAd.getHeadline());
                        adView.setNativeAd(unifiedNativeAd);
                        // Clearing the placeholder first keeps a single ad view in it when a
                        // native ad loads again.
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                        adLayout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        HideAdLayout(adLayout);
                    }
                })
                .build();
        adLoader.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public void PauseNativeAd() {
        if (native_ad != null) {
            native_ad.pause();
        }
    }

    public void DestroyNativeAd() {
        if (native_ad != null) {
            native_ad.destroy();
            native_ad = null;
        }
    }
}
