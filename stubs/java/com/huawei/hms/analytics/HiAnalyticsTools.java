// Stand-in for Huawei Analytics (not served).
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    public static void enableLog() { }
}
