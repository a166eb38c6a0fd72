// Stand-in for Huawei Ads (not served): the ad event callbacks, empty by default.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() { }

    public void onAdFailed(int errorCode) { }

    public void onAdLoaded() { }

    public void onAdOpened() { }
}
