/*
 * Switches the app background to option 2 on a click. When the stored index differs, it sets the
 * in-memory index and saves it under AparienciaIndexFondo. It then recreates the appearance screen
 * so its colours are drawn again.
 */
package app.ui.listeners;

import androidx.preference.PreferenceManager;
import android.content.Context;
import android.view.View;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeBackground2Listener implements View.OnClickListener {

    // Activity
    public final ActivityApariencia aparienciaActivity;

    // Constructor
    public ThemeBackground2Listener(ActivityApariencia activity) {
        this.aparienciaActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicking the background already chosen does nothing, so the screen is not recreated
        // without a change. For example, stored 1 leads to saving 2, while stored 2 is left alone.
        int backgroundIndex = AppSettings.getInstance().getBackgroundIndex(this.aparienciaActivity.getApplicationContext());

        // Cambiamos el Fondo de la App
        if (backgroundIndex != 2) {
            AppSettings settings = AppSettings.getInstance();
            Context applicationContext = this.aparienciaActivity.getApplicationContext();
            // Cambiando la Seleccion
            settings.backgroundIndex = 2;
            // The same value goes into the settings field and the preference so both stay in step.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putInt("AparienciaIndexFondo", 2).apply();
            // Actualizando colores
            this.aparienciaActivity.recreate();
        }
    }

}
