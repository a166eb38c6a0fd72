package app.ui.listeners;

import android.view.View;

import app.radio.RadioXml;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;
import brivorio.miradioarg.R;

public final class BufferSizeClickListener implements View.OnClickListener {

    private final ActivityConfiguracion activity;

    public BufferSizeClickListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    /**
     * Ventana de dialogo para mostrar el cuadro de eleccion del tamaño del buffer de la interfaz general
     */
    @Override
    public final void onClick(View view) {

        d.a.a.g_2.a builder = new d.a.a.g_2.a(
                view.getContext());
        builder.b = activity.getResources().getString(R.string.txtBufferSize);
        builder.c(activity.getResources().getStringArray(R.array.tamanosBuffer));
        // The stored buffer size is preselected, and BufferSizeSelectedCallback reads this same
        // field back as the chosen value.
        builder.E = AppSettings.getInstance().getBufferSize(activity
                .getApplicationContext());
        // builder.y must stay non-null, because BufferSizeSelectedCallback stores -1 instead of
        // the selection when it is null.
        builder.y = DefaultDialogCallback.INSTANCE;
        builder.z = null;
        builder.m = activity.getResources().getString(R.string.msjAceptar);
        builder.o = activity.getResources().getString(R.string.msjCancelar);
        builder.P = RadioXml.cardBackgroundColor(activity.getApplicationContext());
        // The callback reads its result from this builder, so it must be set before f() is called.
        builder.v = new BufferSizeSelectedCallback(activity);
        builder.f();

    }

//End
}
