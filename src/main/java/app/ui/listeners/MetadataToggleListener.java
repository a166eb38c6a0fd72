/*
 * Applies the ID3 metadata switch. Each toggle sets the shared settings flag, saves it under the
 * key ID3Metadata and reports Si or No as the Metadata user property. It then broadcasts an update
 * request tagged with its origin and flavor so the service can refresh its notification.
 */
package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class MetadataToggleListener implements CompoundButton.OnCheckedChangeListener {

    // Activity
    public final ActivityConfiguracion configuracionActivity;

    // Constructor
    public MetadataToggleListener(ActivityConfiguracion activity) {
        this.configuracionActivity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings settings = AppSettings.getInstance();
        // The application context, not the activity, is passed to storage and analytics.
        Context applicationContext = this.configuracionActivity.getApplicationContext();
        // Guardamos la Preferencia del Usuario
        settings.id3Metadata = isChecked;
        // The in-memory flag and the saved value change together; updating only one would leave
        // them out of step.
        BroadcastHelper.saveBoolean(applicationContext, "ID3Metadata", isChecked);

        // Información
        final String infoUsuario = (isChecked) ? "Si" : "No";
        // Analytics
        AnalyticsManager.getInstance(applicationContext).setUserProperty("Metadata", infoUsuario);

        // Actualizando Notificacion del Servicio
        Intent intentNotificacion = new Intent("Servicio.Actualizar.Notificacion").putExtra("String_Extra", "Notificacion.Origen.Configuracion.Metadata").putExtra("App_Flavor", "miRadio_ARG");
        // Enviando Broadcast
        this.configuracionActivity.sendBroadcast(intentNotificacion);
    }

}
