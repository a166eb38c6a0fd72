// Stand-in for Huawei AGConnect Crash (not served).
package com.huawei.agconnect.crash;

public class AGConnectCrash {
    private static final AGConnectCrash instance = new AGConnectCrash();

    public static AGConnectCrash getInstance() {
        return instance;
    }

    public void enableCrashCollection(boolean enable) { }
}
