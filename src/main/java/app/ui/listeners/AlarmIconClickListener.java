/*
 * Holds the main activity only to reach its application context, which both the time text and the
 * toast use; each click builds a new ToastHelper.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.alarm.AlarmScheduler;
import app.toast.ToastHelper;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Shows the text from AlarmScheduler.getTimeUntilAlarm as a short toast, built from the
 * application context.
 */
public final class AlarmIconClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public AlarmIconClickListener(final ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The text is computed at click time, so it reflects the alarm as scheduled at that
        // moment.
        new ToastHelper().showToast(activity.getApplicationContext(),
                AlarmScheduler.getTimeUntilAlarm(activity.getApplicationContext()), Toast.LENGTH_SHORT);
    }

}
