package app.ui.listeners;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import app.radio.RadioXml;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradioarg.R;

/**
 * Opens a dialog showing the sleep timer's remaining time, with buttons to continue or to stop.
 */
public final class SleepTimerStatusClickListener implements View.OnClickListener {


    public final ActivityPrincipal activity;

    public SleepTimerStatusClickListener(final ActivityPrincipal activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        ActivityPrincipal instance = this.activity;

        // Remaining time is sleepTimerEnd minus now, in ms. An end 90 s ahead gives 90000, and it
        // turns negative once the end has passed.
        long remainingMillis = ((SesionApp) instance.getApplicationContext()).sleepTimerEnd - Calendar.getInstance().getTimeInMillis();

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(instance, R.layout.activity_principal_dialogo_apagado_automatico_estado, null);

        TextView txtTiempoRestante = dialogView.findViewById(R.id.txtTiempoRestante);

        txtTiempoRestante.setTextColor(RadioXml.getTextColor(instance.getApplicationContext()));


        d.a.a.g_2.a builder = new d.a.a.g_2.a(instance);


        builder.g(R.string.txtApagarEn);

        builder.b(dialogView, true);

        builder.M = new PrincipalDismissListener(instance);

        builder.P = RadioXml.getDialogBackgroundColor(instance.getApplicationContext());

        builder.d_5 = d.a.a.d_2.CENTER;

        builder.e(R.string.txtContinuar);

        int continueColor = RadioXml.getAccentColor(instance.getApplicationContext());
        // Both buttons take the accent color from RadioXml.
        builder.r = d.a.a.h_2.h(builder.a_4, continueColor);
        builder.Z = true;

        d.a.a.g_2.a stopBuilder = builder.d(R.string.txtDetener);
        int stopColor = RadioXml.getAccentColor(instance.getApplicationContext());
        stopBuilder.s = d.a.a.h_2.h(stopBuilder.a_4, stopColor);
        stopBuilder.a0 = true;
        stopBuilder.M = new TimerDismissListener(instance);
        stopBuilder.w = new StopPlaybackCallback(instance);

        // The dialog is stored on the activity in timerStatusDialog.
        instance.timerStatusDialog = new d.a.a.g_2(builder);

        // The countdown is created after show(), starting from remainingMillis with a 1000 ms
        // step.
        instance.timerStatusDialog.show();

        // refreshes the remaining time every second
        instance.sleepTimer = new PrincipalCountdownTimer(instance, remainingMillis, 1000L, txtTiempoRestante).start();

    }
}
