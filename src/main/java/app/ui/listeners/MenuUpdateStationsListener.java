package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 1 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuUpdateStationsListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuUpdateStationsListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=1;
        activity.drawerLayout.closeDrawers();
    }
}
