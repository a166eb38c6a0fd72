/*
 * Click handler that switches the app to theme 5 through BroadcastHelper.applyTheme, reading the
 * saved theme index from the AppSettings singleton first so that a tap on the already active theme
 * does nothing.
 */
package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.view.View;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption5Listener implements View.OnClickListener {

    // Activity
    public final ActivityApariencia aparienciaActivity;

    // Constructor
    public ThemeOption5Listener(ActivityApariencia activity) {
        this.aparienciaActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int themeIndex = AppSettings.getInstance().getThemeIndex(this.aparienciaActivity.getApplicationContext());

        // Cambiamos el Tema General de la App
        if (themeIndex != 5) {
            BroadcastHelper.applyTheme(this.aparienciaActivity, AppSettings.getInstance(), 5);
        }
    }

}
