package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 2 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuSleepTimerListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuSleepTimerListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=2;
        activity.drawerLayout.closeDrawers();
    }
}
