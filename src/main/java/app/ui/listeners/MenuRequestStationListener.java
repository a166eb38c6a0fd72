package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 7 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuRequestStationListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuRequestStationListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=7;
        activity.drawerLayout.closeDrawers();
    }
}
