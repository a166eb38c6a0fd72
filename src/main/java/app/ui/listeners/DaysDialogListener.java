package app.ui.listeners;

import com.afollestad.materialdialogs.MaterialDialog;
import app.radio.RadioXml;
import android.view.View;

import app.alarm.AlarmScheduler;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradioarg.R;

public final class DaysDialogListener implements View.OnClickListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public DaysDialogListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    /**
     * Builds the weekday dialog from scratch on every click. Nothing is kept between clicks.
     */
    @Override
    public final void onClick(View v) {
        // Creando un nuevo Cuadro de Dialogo
        MaterialDialog.Builder listaDias = new MaterialDialog.Builder(v.getContext());
        listaDias.title(this.despertadorActivity.getResources().getString(R.string.txtDias));
        // The item labels come from the diasSemana array resource.
        listaDias.items(this.despertadorActivity.getResources().getStringArray(R.array.diasSemana));
        // Dias a seleccionar
        Integer[] days = AlarmScheduler.getAlarmDays(this.despertadorActivity.getApplicationContext());
        // Days are read from AlarmScheduler on each click, so the dialog reflects the currently
        // saved days. A new callback bound to this activity is created each time.
        AlarmDaysCallback callback = new AlarmDaysCallback(this.despertadorActivity);
        listaDias.itemsCallbackMultiChoice(days, callback);
        listaDias.positiveText(this.despertadorActivity.getResources().getString(R.string.msjAceptar));
        listaDias.negativeText(this.despertadorActivity.getResources().getString(R.string.msjCancelar));

        // Colour is computed from the application context at open time, the same way as in the alarm
        // warning dialog.
        listaDias.backgroundColor(RadioXml.cardBackgroundColor(this.despertadorActivity.getApplicationContext()));

        // Creando el Dialogo
        listaDias.show();
    }

}
