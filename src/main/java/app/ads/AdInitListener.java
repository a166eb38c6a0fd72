package app.ads;

import android.content.Context;
import android.os.RemoteException;

import d.c.b.b.m1.e_2;
import d.c.b.c.a.j_2;
import d.c.b.c.a.k;
import d.c.b.c.a.n;
import d.c.b.c.e.a.yk2;

import java.util.ArrayList;
import java.util.List;

import brivorio.miradioarg.R;

/**
 * Runs when ad setup completes. It sets an empty request configuration, mutes ad audio, creates
 * the interstitial with its unit id, wires the callbacks and starts the first load.
 */
public class AdInitListener implements d.c.b.c.a.u.c_2 {
    public final InterstitialManager manager;
    public final Context context;

    public AdInitListener(InterstitialManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void a(d.c.b.c.a.u.b_2 status) {
        List<String> list = new ArrayList<>();
        n requestConfiguration = new n(-1, -1, null, list, null);
        yk2 mobileAds = yk2.e();
        mobileAds.getClass();
        e_2.d(true, "Null passed to setRequestConfiguration.");
        synchronized (mobileAds.b) {
            n requestConfiguration2 = mobileAds.g;
            mobileAds.g = requestConfiguration;
            if (mobileAds.c != null) {
                requestConfiguration2.getClass();
            }
        }
        yk2 mobileAds2 = yk2.e();
        synchronized (mobileAds2.b) {
            e_2.p(mobileAds2.c != null, "MobileAds.initialize() must be called prior to setting app muted state.");
            // A remote failure while muting is only logged, so setup still continues.
            try {
                mobileAds2.c.setAppMuted(true);
            } catch (RemoteException e) {
                d.c.b.c.b.j.e_2.R1("Unable to set app mute state.", e);
            }
        }
        this.manager.adMobAd = new j_2(context);
        this.manager.adMobAd.d(this.context.getResources().getString(R.string.id_interstitial_ARG));
        // Same handling as InterstitialListener: c records the show and reloads, D and t forward
        // to the manager, and E counts a show.
        this.manager.adMobAd.c(new d.c.b.c.a.c_2() {
            @Override
            public void c() {
                InterstitialManager.markShown(AdInitListener.this.manager, AdInitListener.this.context);
            }

            @Override
            public void D() {
                AdInitListener.this.manager.onLoaded();
            }

            @Override
            public void t(k error) {
                AdInitListener.this.manager.onAdFailed(error.b);
            }

            @Override
            public void E() {
                InterstitialManager interstitialManager = AdInitListener.this.manager;
                interstitialManager.shownCount = interstitialManager.shownCount + 1;
            }
        });
        this.manager.loadAd();
        // Set once loading has been started, not when an ad has actually loaded.
        this.manager.adReady = true;
    }
}
