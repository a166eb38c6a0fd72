package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 5 as the chosen side-menu option, then closes the drawer; DrawerMenuListener acts on it.
 */
public final class MenuSortFavoritesListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MenuSortFavoritesListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.selectedMenuOption=5;
        activity.drawerLayout.closeDrawers();
    }
}
