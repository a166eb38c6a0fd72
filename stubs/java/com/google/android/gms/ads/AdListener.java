// Stand-in for Google Mobile Ads (not served): the ad event callbacks, empty by default.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdLoaded() { }

    public void onAdOpened() { }
}
