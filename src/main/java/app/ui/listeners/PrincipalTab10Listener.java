package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class PrincipalTab10Listener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PrincipalTab10Listener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.principalActivity.currentPageIndex = 10;
        this.principalActivity.drawerLayout.closeDrawers();
    }

}
