package app.ui.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.alarm.AlarmScheduler;
import app.toast.ToastHelper;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Shows the text from AlarmScheduler.getTimeUntilAlarm as a short toast, built from the
 * application context.
 */
public final class ShowMessageClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public ShowMessageClickListener(final ActivityPrincipal addStationActivity) {
        this.activity = addStationActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity instance = this.activity;
        new ToastHelper().showToast(instance.getApplicationContext(),
                AlarmScheduler.getTimeUntilAlarm(instance.getApplicationContext()), Toast.LENGTH_SHORT);
    }

}
