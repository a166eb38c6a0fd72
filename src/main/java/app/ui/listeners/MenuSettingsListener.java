/*
 * Handles a side-menu tap by storing 10 in ActivityPrincipal.selectedMenuOption and then closing
 * its drawer; writing the code first means it is already set when closeDrawers runs.
 */
package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class MenuSettingsListener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public MenuSettingsListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.principalActivity.selectedMenuOption = 10;
        this.principalActivity.drawerLayout.closeDrawers();
    }

}
