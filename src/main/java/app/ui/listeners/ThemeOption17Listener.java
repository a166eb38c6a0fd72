/*
 * Click handler for theme 17 on the appearance screen. If the stored theme index is not already
 * 17, it saves 17 and recreates the screen.
 */
package app.ui.listeners;

import app.helpers.BroadcastHelper;
import android.view.View;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption17Listener implements View.OnClickListener {

    // Activity
    public final ActivityApariencia aparienciaActivity;

    // Constructor
    public ThemeOption17Listener(ActivityApariencia activity) {
        this.aparienciaActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int themeIndex = AppSettings.getInstance().getThemeIndex(this.aparienciaActivity.getApplicationContext());

        // Cambiamos el Tema General de la App
        if (themeIndex != 17) {
            // applyTheme saves the index before recreating, so the rebuilt screen reads 17 and a
            // second tap does nothing.
            BroadcastHelper.applyTheme(this.aparienciaActivity, AppSettings.getInstance(), 17);
        }
    }

}
