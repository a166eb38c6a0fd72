/*
 * Sends analytics events, user properties and exceptions to either Firebase or Huawei analytics,
 * chosen once when the shared instance is built. getInstance creates that instance on first use
 * with the first Context it receives and returns it after that, ignoring later contexts. The
 * static analyticsProvider flag, set by the constructor, routes each call to the matching client.
 */
package app.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.Date;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

import app.alarm.AlarmScheduler;



public class AnalyticsManager {
    /**
     * Set lazily by getInstance; it stays null until the first call.
     */
    public static AnalyticsManager sAnalyticsManager;

    public FirebaseAnalytics firebaseAnalytics = null;

    public HiAnalyticsInstance huaweiAnalytics = null;

    public static int analyticsProvider = 1; // 1: Firebase, 2: Huawei

    /**
     * Provider 2 is chosen exactly when AlarmScheduler.useHuaweiServices is true. Only that
     * provider's field is set; the other stays null.
     */
    public AnalyticsManager(Context context) {
        if(!AlarmScheduler.useHuaweiServices(context)) {
            analyticsProvider = 1;
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } else {
            analyticsProvider = 2;
            HiAnalyticsTools.enableLog();
            huaweiAnalytics = HiAnalytics.getInstance(context);
            AGConnectCrash.getInstance().enableCrashCollection(true);
        }
    }

    public static AnalyticsManager getInstance(Context context) {
        if (sAnalyticsManager == null) {
            sAnalyticsManager = new AnalyticsManager(context);
        }

        return sAnalyticsManager;
    }

    /**
     * Under Huawei this becomes a user profile entry; a provider value other than 1 or 2 drops the
     * call.
     */
    public void setUserProperty(String userProperty, String userValue) {
        switch (analyticsProvider) {
            case 1:
                firebaseAnalytics.setUserProperty(userProperty, userValue);
                break;

            case 2:
                huaweiAnalytics.setUserProfile(userProperty, userValue);
                break;
        }
    }

    public void logEvent(String eventName, Bundle params) {
        switch (analyticsProvider) {
            case 1:
                firebaseAnalytics.logEvent(eventName, params);
                break;

            case 2:
                huaweiAnalytics.onEvent(eventName, params);
                break;
        }
    }

    /**
     * Only Firebase Crashlytics records the exception. Under provider 2 it is dropped here,
     * although the constructor turned on Huawei crash collection.
     */
    public void recordException(Exception e) {
        switch (analyticsProvider) {
            case 1:
                FirebaseCrashlytics.getInstance().recordException(e);
                break;

            case 2:
                break;
        }
    }
}
