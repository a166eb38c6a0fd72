/*
 * Keeps the audio focus preference in step with a toggle: each check change sets the AppSettings
 * flag, saves it under "UsarAudioFocus", reports it as a "Si"/"No" analytics property, and then
 * sends a broadcast.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class AudioFocusToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityConfiguracion activity;

    public AudioFocusToggleListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        final AppSettings settings = AppSettings.getInstance();
        Context context = activity.getApplicationContext();
        settings.audioFocus = isSelected;
        BroadcastHelper.saveBoolean(context, "UsarAudioFocus", isSelected);
        AnalyticsManager.getInstance(context).setUserProperty("UsarAudioFocus", isSelected ? "Si" : "No");
        // The intent carries only the flavor extra and not the new on/off value, and it is sent
        // after the setting has been stored.
        activity.sendBroadcast(new Intent("Servicio.Notificar.Usar.AudioFocus").putExtra("App_Flavor", "miRadio_ARG"));
    }

}
