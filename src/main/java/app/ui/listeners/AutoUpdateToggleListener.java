/*
 * Copies a toggle's state into the AppSettings singleton, a value saved through BroadcastHelper,
 * and an analytics user property. Unlike the audio focus toggle, it sends no intent after saving.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class AutoUpdateToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityConfiguracion activity;

    public AutoUpdateToggleListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    /**
     * Sets updateOnStart, saves it under "ActInicio" and reports it as "AutoActualizar" with
     * "Si"/"No"; all three take the same boolean.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        final AppSettings settings = AppSettings.getInstance();
        Context context = activity.getApplicationContext();
        settings.updateOnStart = isSelected;
        BroadcastHelper.saveBoolean(context, "ActInicio", isSelected);
        // The analytics property name is not the saved key "ActInicio", so searching for one will
        // not find the other.
        AnalyticsManager.getInstance(context).setUserProperty("AutoActualizar", isSelected ? "Si" : "No");

    }
}
