/*
 * Finishes ad start-up once the mobile ads SDK reports initialization: it sets request options,
 * creates the AdMob interstitial on the shared InterstitialManager, wires that ad's callbacks back
 * into the manager and starts the first load. The manager holds the ad object and receives every
 * callback. Until this runs, adMobAd is null and the manager's AdMob paths do nothing.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import brivorio.miradioarg.R;

public class AdInitListener implements OnInitializationCompleteListener {
    public final InterstitialManager manager;
    public final Context context;

    public AdInitListener(InterstitialManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        List<String> list = new ArrayList<>();
        // The test-device list is empty, so no device is registered to receive test ads.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(list).build());
        MobileAds.setAppMuted(true);
        // The ad object is created only here, after initialization; loadAd, isLoaded and show
        // treat a null adMobAd as having no ad.
        this.manager.adMobAd = new InterstitialAd(context);
        this.manager.adMobAd.setAdUnitId(this.context.getResources().getString(R.string.id_interstitial_ARG));
        // Same handling as InterstitialListener: closing records the show and reloads, loading and failing forward
        // to the manager, and opening counts a show.
        this.manager.adMobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                InterstitialManager.markShown(AdInitListener.this.manager, AdInitListener.this.context);
            }

            @Override
            public void onAdLoaded() {
                AdInitListener.this.manager.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdInitListener.this.manager.onAdFailed(error.getMessage());
            }

            @Override
            public void onAdOpened() {
                AdInitListener.this.manager.shownCount++;
            }
        });
        // Called after the listener is attached so that load results reach the manager; with
        // adProvider 2 this call acts on huaweiAd instead.
        this.manager.loadAd();
        // Set last, after the ad exists and its first load was requested.
        this.manager.adsInitialized = true;
    }
}
