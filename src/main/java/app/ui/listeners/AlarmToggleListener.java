/*
 * Turns the alarm on or off as the switch changes. Checking it asks the alarm activity to activate
 * the alarm. Unchecking it cancels the scheduled alarm through the scheduler, which is given only
 * the application context.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import app.alarm.AlarmScheduler;
import brivorio.miradio.activities.ActivityDespertador;

public final class AlarmToggleListener implements CompoundButton.OnCheckedChangeListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public AlarmToggleListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guardamos la Preferencia del Usuario
        if (isChecked) {
            this.despertadorActivity.activateAlarm();
        }
        else {
            AlarmScheduler.cancelAlarm(this.despertadorActivity.getApplicationContext());
        }
    }

}
