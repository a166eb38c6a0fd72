package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 4 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuAlarmListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuAlarmListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=4;
        activity.drawerLayout.closeDrawers();
    }
}
