// Stand-in for Huawei Ads (not served): an interstitial loads at once, and show() runs the
// listener's opened and closed callbacks without showing anything.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        Log.i("HwInterstitialAd", "loadAd " + adId);
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
