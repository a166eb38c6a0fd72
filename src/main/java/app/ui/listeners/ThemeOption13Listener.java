/*
 * When its option is clicked, applies theme index 13 on the appearance screen, passing the
 * activity and the AppSettings singleton. If 13 is already the stored index, a repeated click does
 * nothing.
 */
package app.ui.listeners;

import android.view.View;

import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption13Listener implements View.OnClickListener {

    private final ActivityApariencia activity;

    public ThemeOption13Listener(ActivityApariencia activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.getInstance().getThemeIndex(activity
                .getApplicationContext()) != 13) {
            BroadcastHelper.applyTheme(activity, AppSettings.getInstance(), 13);
        }
    }

}
