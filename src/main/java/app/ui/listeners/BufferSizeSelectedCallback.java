package app.ui.listeners;

import android.app.Activity;
import android.content.Context;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class BufferSizeSelectedCallback implements d.a.a.g_2.f_2 {

    private final ActivityConfiguracion activity;

    public BufferSizeSelectedCallback(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    /**
     * Elige el valor del menu de dialogo (Radiobutton) y actualiza el valor del tamaño del Buffer de conexion
     */
    @Override
    public final void a(d.a.a.g_2 dialog, d.a.a.b_2 which) {

        final Activity act = activity;
        final AppSettings settings = AppSettings.getInstance();

        Context context = act.getApplicationContext();
        d.a.a.g_2.a builder = dialog.c_4;
        // Reads the selection from the dialog's builder. If builder.y is null, -1 is stored
        // instead.
        int value = builder.y != null ? builder.E : -1;
        settings.bufferSize = value;
        c.r.a.a(context).edit().putInt("TamanoBuffer", value).apply();
        // The index plus one is reported as seconds: index 2 becomes "3 Segundos", and -1 becomes
        // "0 Segundos".
        AnalyticsManager.getInstance(context).setUserProperty("Buffer", (value + 1) + " Segundos");
        // The label is read from bufferSizes at the stored index, so a value of -1 would throw
        // here.
        activity.bufferSizeText.setText(activity.bufferSizes.get(AppSettings
                .getInstance().getBufferSize(activity.getApplicationContext())));

    }

//End
}
