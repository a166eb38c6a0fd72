/*
 * Shows a dialog with the time left on the running sleep timer and starts a SleepCountdownTimer
 * that writes into the dialog's text view. The end time comes from the session, so each opening
 * counts down from the actual time left. The stop button runs StopPlaybackCallback, while continue
 * has no callback of its own. Both the dialog and the countdown are stored on the activity.
 */
package app.ui.listeners;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import app.radio.RadioXml;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradioarg.R;

public final class SleepTimerStatusClickListener implements View.OnClickListener {


    public final ActivityPrincipal activity;

    public SleepTimerStatusClickListener(final ActivityPrincipal activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        // Session end time minus now: an end 90,000 ms away gives 90000, about 90 one-second
        // ticks; an end already past gives zero or a negative value.
        long remainingMillis = ((SesionApp) activity.getApplicationContext()).sleepTimerEnd - Calendar.getInstance().getTimeInMillis();

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(activity, R.layout.activity_principal_dialogo_apagado_automatico_estado, null);

        TextView txtTiempoRestante = dialogView.findViewById(R.id.txtTiempoRestante);

        txtTiempoRestante.setTextColor(RadioXml.primaryTextColor(activity.getApplicationContext()));


        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);


        builder.title(R.string.txtApagarEn);

        builder.customView(dialogView, true);

        builder.dismissListener(new SleepDialogDismissListener(activity));

        builder.backgroundColor(RadioXml.cardBackgroundColor(activity.getApplicationContext()));

        builder.contentGravity(GravityEnum.CENTER);

        builder.positiveText(R.string.txtContinuar);

        // Both buttons use the same accent color.
        int continueColor = RadioXml.accentColor(activity.getApplicationContext());
        builder.positiveColor(continueColor);

        MaterialDialog.Builder stopBuilder = builder.negativeText(R.string.txtDetener);
        int stopColor = RadioXml.accentColor(activity.getApplicationContext());
        stopBuilder.negativeColor(stopColor);
        stopBuilder.dismissListener(new TimerDismissListener(activity));
        stopBuilder.onNegative(new StopPlaybackCallback(activity));

        // The dialog is stored on the activity in sleepDialog.
        activity.sleepDialog = builder.build();

        // The countdown starts only after the dialog is shown, from remainingMillis, writing into
        // txtTiempoRestante, and is kept on the activity in sleepTimer.
        activity.sleepDialog.show();

        // refreshes the remaining time every second
        activity.sleepTimer = new SleepCountdownTimer(activity, remainingMillis, 1000L, txtTiempoRestante).start();

    }
}
