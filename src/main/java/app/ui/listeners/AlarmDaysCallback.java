package app.ui.listeners;

import brivorio.miradio.activities.ActivityDespertador;

/**
 * Only holds the alarm activity. It declares no methods of its own.
 */
public final class AlarmDaysCallback implements d.a.a.g_2.c_2 {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public AlarmDaysCallback(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

}
