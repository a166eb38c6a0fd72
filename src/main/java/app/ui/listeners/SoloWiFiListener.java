/*
 * Applies the Wi-Fi-only switch. Each toggle sets the wifiOnly flag in the shared settings, saves
 * the same value under the key DatosMoviles and reports Si or No as the SoloWiFi user property.
 */
package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class SoloWiFiListener implements CompoundButton.OnCheckedChangeListener {

    // Activity
    public final ActivityConfiguracion configuracionActivity;

    // Constructor
    public SoloWiFiListener(ActivityConfiguracion activity) {
        this.configuracionActivity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = this.configuracionActivity.getApplicationContext();
        // Guardamos la Preferencia del Usuario
        settings.wifiOnly = isChecked;
        // The key is DatosMoviles while the field is wifiOnly; the checked state is saved as is,
        // with no inversion.
        BroadcastHelper.saveBoolean(applicationContext, "DatosMoviles", isChecked);

        // Información
        final String infoUsuario = (isChecked) ? "Si" : "No";
        // Analytics
        AnalyticsManager.getInstance(applicationContext).setUserProperty("SoloWiFi", infoUsuario);
    }

}
