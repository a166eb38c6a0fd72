package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class MenuPrivacyListener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public MenuPrivacyListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Option 8 is recorded before the drawer call, so the choice is already set when that call
        // runs.
        this.principalActivity.selectedMenuOption = 8;
        this.principalActivity.drawerLayout.closeDrawers();
    }

}
