package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Headphones switch. Every toggle updates headphones and reports it to analytics as Si or
 * No.
 */
public final class HeadphonesStopListener implements CompoundButton.OnCheckedChangeListener {

    // Activity
    public final ActivityConfiguracion configuracionActivity;

    // Constructor
    public HeadphonesStopListener(ActivityConfiguracion activity) {
        this.configuracionActivity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = this.configuracionActivity.getApplicationContext();
        // Guardamos la Preferencia del Usuario
        settings.headphones = isChecked;
        // The in-memory flag is set first, and the same value then goes out under the Auriculares
        // key.
        BroadcastHelper.saveBoolean(applicationContext, "Auriculares", isChecked);

        // Información
        final String infoUsuario = (isChecked) ? "Si" : "No";
        // Analytics
        AnalyticsManager.getInstance(applicationContext).setUserProperty("StopAuriculares", infoUsuario);
    }

}
