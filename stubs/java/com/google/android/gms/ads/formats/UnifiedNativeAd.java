// Stand-in for AdMob's UnifiedNativeAd (ad service; not rebuilt). None is ever loaded here.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract String getHeadline();

    public abstract void pause();

    public abstract void destroy();
}
