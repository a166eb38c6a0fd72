/*
 * Records a side-menu choice on the activity and closes the drawer, leaving the action itself to
 * code that reads selectedMenuOption.
 */
package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class MenuAppearanceListener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public MenuAppearanceListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Records option 11 as the chosen side-menu option before calling drawerLayout.closeDrawers().
     */
    @Override
    public final void onClick (View view){
        activity.selectedMenuOption = 11;
        activity.drawerLayout.closeDrawers();
    }

}
