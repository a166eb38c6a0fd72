/*
 * Fixes one User-Agent string from the device maker, model and Android release.
 */
package app.useragent;

import android.os.Build;

public class UserAgent {
    public static final String USER_AGENT = Build.MANUFACTURER + "/" + Build.MODEL + " (Linux;Android " + Build.VERSION.RELEASE + ")";
}
