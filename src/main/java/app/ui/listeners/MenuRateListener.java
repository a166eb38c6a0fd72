/*
 * Handles a side-menu tap by writing a choice code into the shared selectedMenuOption field of
 * ActivityPrincipal and closing its drawer; the click starts no other action itself.
 */
package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class MenuRateListener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public MenuRateListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Records option 6 as the chosen side-menu option before calling drawerLayout.closeDrawers().
     */
    @Override
    public final void onClick (View view){
        activity.selectedMenuOption = 6;
        activity.drawerLayout.closeDrawers();
    }

}
