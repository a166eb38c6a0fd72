package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 4 as the activity's current page index, then closes its drawer layout.
 */
public final class MainMenuOption4ClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MainMenuOption4ClickListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.currentPageIndex=4;
        activity.drawerLayout.closeDrawers();
    }
}
