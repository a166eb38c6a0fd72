/*
 * Click handler for theme 4 on the appearance screen. Unless 4 is already stored, it saves it and
 * rebuilds the screen.
 */
package app.ui.listeners;

import android.view.View;

import app.helpers.BroadcastHelper;

import app.settings.AppSettings;

import brivorio.miradio.activities.ActivityApariencia;

public final class ThemeOption4Listener implements View.OnClickListener {

    public final ActivityApariencia activity;

    public ThemeOption4Listener(ActivityApariencia activityApariencia){
        activity=activityApariencia;
    }

    @Override
    public final void onClick(View view) {

        // When 4 is already stored, the screen is not recreated.
        if(AppSettings.getInstance().getThemeIndex(activity.getApplicationContext())!=4)
            BroadcastHelper.applyTheme(activity, AppSettings.getInstance(), 4);

    }
}
