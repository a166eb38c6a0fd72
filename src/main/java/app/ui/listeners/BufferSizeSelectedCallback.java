package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.preference.PreferenceManager;
import android.content.Context;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class BufferSizeSelectedCallback implements MaterialDialog.SingleButtonCallback {

    private final ActivityConfiguracion activity;

    public BufferSizeSelectedCallback(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    /**
     * Elige el valor del menu de dialogo (Radiobutton) y actualiza el valor del tamaño del Buffer de conexion
     */
    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        final AppSettings settings = AppSettings.getInstance();

        Context context = activity.getApplicationContext();
        // Reads the selection from the dialog. Without a single-choice callback, -1 is stored
        // instead.
        int value = dialog.getSelectedIndex();
        settings.bufferSize = value;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("TamanoBuffer", value).apply();
        // The index plus one is reported as seconds: index 2 becomes "3 Segundos", and -1 becomes
        // "0 Segundos".
        AnalyticsManager.getInstance(context).setUserProperty("Buffer", (value + 1) + " Segundos");
        // The label is read from bufferSizes at the stored index, so a value of -1 would throw
        // here.
        activity.bufferSizeView.setText(activity.bufferSizes.get(AppSettings
                .getInstance().getBufferSize(activity.getApplicationContext())));

    }

}
