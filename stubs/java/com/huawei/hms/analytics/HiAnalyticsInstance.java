// Stand-in for Huawei Analytics (not served): profiles and events are written to the log.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {
    public void setUserProfile(String name, String value) {
        Log.i("HiAnalytics", "setUserProfile " + name + "=" + value);
    }

    public void onEvent(String name, Bundle params) {
        Log.i("HiAnalytics", "onEvent " + name + " " + params);
    }
}
