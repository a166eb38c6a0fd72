package app.ui.listeners;

import app.radio.RadioXml;
import android.os.Build;
import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradioarg.R;

public final class TimePickerOpenListener implements View.OnClickListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public TimePickerOpenListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Creando un TimePickerListener
        TimeSetListener timeSetListener = new TimeSetListener(this.despertadorActivity);

        // Obteniendo la hora y minuto del despertador
        int hourOfDay = this.despertadorActivity.hour;
        int minute = this.despertadorActivity.minute;

        // Creando un Nuevo Time Picker
        // The picker opens at the stored alarm time with seconds at 0. For example, hour 7 and
        // minute 30 start at 07:30:00.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(timeSetListener, hourOfDay, minute, true);
        if (RadioXml.isNightMode(this.despertadorActivity.getApplicationContext())) {
            timePickerDialog.setThemeDark(true);
        }
        timePickerDialog.vibrate(false);
        timePickerDialog.setCancelText(R.string.msjCancelar);
        timePickerDialog.setOkText(R.string.msjAceptar);
        // Abriendo en nuevo Time Picker
        // The picker is added under the tag miRadio_ARG_TimePicker.
        timePickerDialog.show(this.despertadorActivity.getSupportFragmentManager(), "miRadio_ARG_TimePicker");
    }


}
