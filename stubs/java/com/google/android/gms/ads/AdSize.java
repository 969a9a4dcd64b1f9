// Stand-in for AdMob's AdSize (ad service; not rebuilt).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
