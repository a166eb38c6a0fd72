package app.ui.listeners;

import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Locale;

import brivorio.miradio.activities.ActivityDespertador;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public TimeSetListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    /**
     * setAlarmTime runs before the label update, so the stored and shown times match. The second
     * argument is ignored.
     */
    @Override
    public final void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        // Guardamos la hora y el minuto
        this.despertadorActivity.setAlarmTime(hourOfDay, minute);

        // Actualizando el Texto para mostrar
        TextView timeText = this.despertadorActivity.timeText;
        // Padded to two digits with Locale.US so the digits stay ASCII. For example, 7 and 5 show
        // as 07:05.
        String horaAMostrar = (String.format(Locale.US,"%02d", hourOfDay));
        String minutoAMostrar = (String.format(Locale.US,"%02d", minute));
        // Actualizando el Texto
        timeText.setText(horaAMostrar + ":" + minutoAMostrar);
    }

}
