package app.ui.listeners;

import android.os.Build;
import android.view.View;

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
        int hourOfDay = this.despertadorActivity.alarmHour;
        int minute = this.despertadorActivity.alarmMinute;

        // Creando un Nuevo Time Picker
        d.h.a.d.q timePickerDialog = new d.h.a.d.q();
        timePickerDialog.i0 = timeSetListener;
        // The picker opens at the stored alarm time with seconds at 0. For example, hour 7 and
        // minute 30 start at 07:30:00.
        timePickerDialog.B0 = new Timepoint(hourOfDay, minute, 0);
        timePickerDialog.C0 = true;
        timePickerDialog.Y0 = false;
        timePickerDialog.D0 = "";
        timePickerDialog.E0 = false;
        timePickerDialog.F0 = false;
        timePickerDialog.G0 = true;
        timePickerDialog.I0 = false;
        timePickerDialog.J0 = false;
        timePickerDialog.K0 = true;
        timePickerDialog.L0 = R.string.mdtp_ok;
        timePickerDialog.O0 = R.string.mdtp_cancel;
        // API 22 and below get VERSION_1, and API 23 and above get VERSION_2.
        timePickerDialog.R0 = Build.VERSION.SDK_INT < 23 ? d.h.a.d.q.e_2.VERSION_1 : d.h.a.d.q.e_2.VERSION_2;
        timePickerDialog.v0 = null;

        // E0 and F0 become true only when this check passes. Otherwise the false values set above
        // remain.
        if (d.h.a.b_2.k(this.despertadorActivity.getApplicationContext())) {
            timePickerDialog.E0 = true;
            timePickerDialog.F0 = true;
        }

        // These assignments run after the ones above, so the values here win for G0, O0 and L0.
        timePickerDialog.G0 = false;
        timePickerDialog.P0 = null;
        timePickerDialog.O0 = R.string.msjCancelar;
        timePickerDialog.M0 = null;
        timePickerDialog.L0 = R.string.msjAceptar;

        // Abriendo en nuevo Time Picker
        c.l.c.o fragmentManager = this.despertadorActivity.n();
        timePickerDialog.g0 = false;
        timePickerDialog.h0 = true;
        c.l.c.a transaction = new c.l.c.a(fragmentManager);
        // The picker is added under the tag miRadio_ARG_TimePicker.
        transaction.c(0, timePickerDialog, "miRadio_ARG_TimePicker", 1);
        transaction.f(false);
    }


}
