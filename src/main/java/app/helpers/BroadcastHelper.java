package app.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.preference.PreferenceManager;

import app.settings.AppSettings;

/**
 * Small shared helpers: an app broadcast with one extra, a receiver of the app's own broadcasts,
 * a stored boolean setting, and a theme change.
 */
public final class BroadcastHelper {

    /** Signature permission that only this app holds; before API 33 its receivers require it of senders. */
    public static final String RECEIVER_PERMISSION = "brivorio.miradioarg.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    public static void send(String action, String key, String value, Context context) {
        context.sendBroadcast(new Intent(action).putExtra(key, value));
    }

    /**
     * Registers a receiver that only takes this app's broadcasts: not exported on API 33 and later,
     * and guarded by RECEIVER_PERMISSION before.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, RECEIVER_PERMISSION, null);
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the theme index, then rebuilds the screen in the new theme.
     */
    public static void applyTheme(Activity activity, AppSettings settings, int index) {
        settings.setThemeIndex(activity.getApplicationContext(), index);
        activity.recreate();
    }
}
