package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class PrincipalTab8Listener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PrincipalTab8Listener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Page 8 is recorded before the drawer call, so the index is already set when that call
        // runs.
        this.principalActivity.currentPageIndex = 8;
        this.principalActivity.drawerLayout.closeDrawers();
    }

}
