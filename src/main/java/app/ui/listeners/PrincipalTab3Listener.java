package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class PrincipalTab3Listener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PrincipalTab3Listener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Page 3 is recorded before the drawer call, so the index is already set when that call
        // runs.
        this.principalActivity.currentPageIndex = 3;
        this.principalActivity.drawerLayout.closeDrawers();
    }

}
