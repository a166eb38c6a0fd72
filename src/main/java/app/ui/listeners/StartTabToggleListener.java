/*
 * Stores the start tab choice from a toggle in AppSettings and in the saved "PestanaInicio" value.
 * It also reports the choice to analytics as the "InicioFavoritos" property with "Si" or "No".
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class StartTabToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityConfiguracion activity;

    public StartTabToggleListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        final AppSettings settings = AppSettings.getInstance();
        Context context = activity.getApplicationContext();
        // Only stored state is updated here; the tab currently on screen is not changed.
        settings.startTab = isSelected;
        BroadcastHelper.saveBoolean(context, "PestanaInicio", isSelected);
        AnalyticsManager.getInstance(context).setUserProperty("InicioFavoritos", isSelected ? "Si" : "No");
    }
}
