// Stand-in for AdMob's LoadAdError (ad service; not rebuilt).
package com.google.android.gms.ads;

public class LoadAdError {

    /**
     * There is no ad service here: every load reports this failure on the main looper.
     */
    static void reportNoFill(final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
