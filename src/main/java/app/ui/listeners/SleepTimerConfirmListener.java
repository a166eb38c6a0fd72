/*
 * Handles the confirm button of the sleep-timer picker dialog by turning the picker's selected
 * index into milliseconds and starting the timer on the bound playback service. The minutes list
 * and picker are the same objects the dialog shows, so index and label line up.
 */
package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.os.Bundle;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import app.analytics.AnalyticsManager;
import brivorio.miradio.activities.ActivityPrincipal;

public final class SleepTimerConfirmListener implements MaterialDialog.SingleButtonCallback {


    public final ActivityPrincipal activity;
    public final ArrayList<String> minutesList;
    public final NumberPicker picker;

    public SleepTimerConfirmListener(final ActivityPrincipal activity, final ArrayList<String> minutesList, final NumberPicker picker) {
        this.activity = activity;
        this.minutesList = minutesList;
        this.picker = picker;
    }

    @Override
    public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        if (activity.serviceBound) {
            // Index to minutes to milliseconds: index 5 gives "30", and 30 * 60 * 1000 = 1,800,000
            // ms; when the service is not bound nothing is started or logged.
            activity.reproductor.startSleepTimer((1000 * 60 * Integer.parseInt(minutesList.get(picker.getValue()))), false);
            Bundle bundle = new Bundle();
            bundle.putString("Accion", "Programar Apagado Automático");
            AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", bundle);
        }
    }


}
