// Stand-in for Huawei Ads (not served): only logs.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    public static void init(Context context) {
        Log.i("HwAds", "init");
    }

    public static void setVideoMuted(boolean muted) {
        Log.i("HwAds", "setVideoMuted " + muted);
    }
}
