package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 9 as the activity's current page index, then closes its drawer layout.
 */
public final class MainMenuOption9ClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MainMenuOption9ClickListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.currentPageIndex=9;
        activity.drawerLayout.closeDrawers();
    }
}
