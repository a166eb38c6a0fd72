package app.ui.listeners;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityDespertador;

/**
 * Stores the days picked in the weekday dialog, shows them, and moves a running alarm to the next
 * of those days.
 */
public final class AlarmDaysCallback implements MaterialDialog.ListCallbackMultiChoice {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public AlarmDaysCallback(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    /**
     * which holds the picked indices of diasSemana, Monday first: Monday and Wednesday are stored
     * as "1,0,1,0,0,0,0".
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        String[] flags = { "0", "0", "0", "0", "0", "0", "0" };
        for (Integer day : which) {
            flags[day] = "1";
        }
        AppSettings.getInstance().setAlarmDays(despertadorActivity.getApplicationContext(), TextUtils.join(",", flags));
        despertadorActivity.updateDaysLabel();
        // Recomputes the next ring from the new days; a switched-on alarm is scheduled again.
        despertadorActivity.setAlarmTime(despertadorActivity.hour, despertadorActivity.minute);
        return true;
    }
}
