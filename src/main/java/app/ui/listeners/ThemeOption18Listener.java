/*
 * When its option is clicked, applies theme index 18 on the appearance screen, passing the
 * activity and the AppSettings singleton. If 18 is already the stored index, a repeated click does
 * nothing.
 */
package app.ui.listeners;

import android.view.View;

import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption18Listener implements View.OnClickListener {

    private final ActivityApariencia activity;

    public ThemeOption18Listener(ActivityApariencia activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.getInstance().getThemeIndex(activity
                .getApplicationContext()) != 18) {
            BroadcastHelper.applyTheme(activity, AppSettings.getInstance(), 18);
        }
    }

}
