// Stand-in for Huawei Ads (not served): a banner is an empty view whose load reports loaded.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/**
 * loadAd calls onAdLoaded synchronously, unlike Huawei Ads, which loads asynchronously;
 * setBannerAdSize ignores its size.
 */
public class BannerView extends FrameLayout {
    private String adId;
    private AdListener listener = new AdListener();

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        Log.i("BannerView", "loadAd " + adId);
        listener.onAdLoaded();
    }

    public void pause() { }

    public void resume() { }

    public void destroy() { }
}
