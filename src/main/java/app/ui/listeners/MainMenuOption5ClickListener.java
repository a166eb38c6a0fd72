package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 5 as the activity's current page index, then closes its drawer layout.
 */
public final class MainMenuOption5ClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MainMenuOption5ClickListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.currentPageIndex=5;
        activity.drawerLayout.closeDrawers();
    }
}
