// Stand-in for Google Mobile Ads (play-services-ads 19.x, not served): initialisation completes at once,
// settings are only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        listener.onInitializationComplete(new InitializationStatus() { });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i("MobileAds", "setRequestConfiguration");
    }

    public static void setAppMuted(boolean muted) {
        Log.i("MobileAds", "setAppMuted " + muted);
    }
}
