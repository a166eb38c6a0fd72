package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 9 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuHelpListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuHelpListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=9;
        activity.drawerLayout.closeDrawers();
    }
}
