// Stand-in for AdMob's InterstitialAd (ad service; not rebuilt): every load fails, so the ad is
// never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The failure is posted, so a listener set right after loadAd still hears it.
        LoadAdError.reportNoFill(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (listener != null) {
                    listener.onAdFailedToLoad(adError);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
