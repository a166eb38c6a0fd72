/*
 * Holds one interstitial per ad network and uses adProvider to pick which one to load, check and
 * show. Listeners on the ads call back into it: an open raises shownCount, and a close goes
 * through markShown, which stores the time and reloads. shouldShow then spaces shows apart using
 * that stored time.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

import com.google.android.gms.ads.AdRequest;

import app.settings.AppSettings;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Singleton over two ad objects. adProvider 2 selects huaweiAd; any other value selects
 * adMobAd.
 */
public class InterstitialManager {

    /**
     * Created lazily by getInstance on its first call.
     */
    public static InterstitialManager instance;

    public InterstitialAd huaweiAd;
    public com.google.android.gms.ads.InterstitialAd adMobAd;

    /**
     * Set to true by AdInitListener once the AdMob ad is set up.
     */
    public boolean adsInitialized = false;

    public static int adProvider = 1;
    public int shownCount = 0;
    public int showAttempts = 0;

    /**
     * Keeps the time both in AppSettings and in the default preferences, so the spacing in
     * shouldShow survives a restart; the reload then fetches the next ad.
     */
    public static void markShown(InterstitialManager manager, Context context) {
        AppSettings.getInstance().lastInterstitialTime = Calendar.getInstance().getTimeInMillis();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("UltimoInterstitial", AppSettings.getInstance().lastInterstitialTime).apply();
        manager.loadAd();
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    public void loadAd() {
        if (adProvider == 2) {
            // Skipping an ad that is loading or already loaded keeps repeated calls, such as one
            // per close, from starting a second request.
            if (huaweiAd != null && !huaweiAd.isLoading() && !huaweiAd.isLoaded()) {
                huaweiAd.loadAd(new AdParam.Builder().build());
            }
        } else {
            if (adMobAd != null) {
                if (!adMobAd.isLoading() && !adMobAd.isLoaded()) {
                    adMobAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Both load hooks are empty here; subclasses can override them.
     */
    protected void onAdFailed(String code) {
        // Do nothing
    }

    protected void onLoaded() {
        // Do nothing
    }

    public boolean isLoaded() {
        if (adProvider == 2) {
            return huaweiAd != null && huaweiAd.isLoaded();
        } else {
            return adMobAd != null && adMobAd.isLoaded();
        }
    }

    public void show() {
        if (adProvider == 2) {
            if (huaweiAd != null && huaweiAd.isLoaded()) {
                // The counter resets only when an ad really shows; with nothing loaded the call
                // does nothing.
                showAttempts = 0;
                huaweiAd.show();
            }
        } else if (adMobAd != null && adMobAd.isLoaded()) {
            showAttempts = 0;
            adMobAd.show();
        }
    }

    public boolean shouldShow(Context context) {
        // Checks both ads, whatever adProvider says.
        if ((adMobAd != null && adMobAd.isLoaded()) || (huaweiAd != null && huaweiAd.isLoaded())) {
            long now = Calendar.getInstance().getTimeInMillis();
            AppSettings settings = AppSettings.getInstance();
            if (settings.lastInterstitialTime == -1L) {
                // -1 means not read yet. With nothing stored the time is 0, so elapsed is very
                // large and the first check passes the time limit.
                settings.lastInterstitialTime = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getLong("UltimoInterstitial", 0L);
            }
            // Counts whole minutes, rounded down: 9 minutes 59 seconds counts as 9.
            long elapsed = TimeUnit.MILLISECONDS.toMinutes(now - settings.lastInterstitialTime);
            // Example: last show 9 minutes ago and showAttempts 3 gives false.
            boolean show = elapsed >= 10 || showAttempts >= 10;
            // While shownCount is 0, the first show skips the spacing rule.
            return shownCount == 0 || show;
        }
        return false;
    }
}
