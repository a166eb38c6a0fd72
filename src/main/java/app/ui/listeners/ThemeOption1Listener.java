/*
 * Click handler for theme 1 on the appearance screen. If the stored theme index is not already 1,
 * it saves 1 and recreates the screen.
 */
package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.view.View;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption1Listener implements View.OnClickListener {

    // Activity
    public final ActivityApariencia aparienciaActivity;

    // Constructor
    public ThemeOption1Listener(ActivityApariencia activity) {
        this.aparienciaActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int themeIndex = AppSettings.getInstance().getThemeIndex(this.aparienciaActivity.getApplicationContext());

        // Cambiamos el Tema General de la App
        if (themeIndex != 1) {
            // applyTheme saves the index before recreating, so the rebuilt screen reads 1 and a
            // second tap does nothing.
            BroadcastHelper.applyTheme(this.aparienciaActivity, AppSettings.getInstance(), 1);
        }
    }

}
