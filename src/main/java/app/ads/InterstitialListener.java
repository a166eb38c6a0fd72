/*
 * Forwards HMS interstitial events to the shared InterstitialManager. A close records the show
 * time and requests the next ad. Load and failure results go to the manager's hooks, with the
 * error code passed as text, and an open counts a show.
 */
package app.ads;

import android.content.Context;

import com.huawei.hms.ads.AdListener;

public class InterstitialListener extends AdListener {
    public final InterstitialManager manager;
    public final Context context;

    public InterstitialListener(InterstitialManager manager, Context context) {
        super();
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        InterstitialManager.markShown(manager, context);
    }

    @Override
    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        manager.onAdFailed(Integer.toString(errorCode));
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        manager.onLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        ++manager.shownCount;
    }
}
