package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Records 2 as the activity's current page index, then closes its drawer layout.
 */
public final class MainMenuOption2ClickListener implements View.OnClickListener {

    public final ActivityPrincipal activity;

    public MainMenuOption2ClickListener(ActivityPrincipal activityPrincipal){
        activity=activityPrincipal;
    }

    @Override
    public final void onClick(View v){
        activity.currentPageIndex=2;
        activity.drawerLayout.closeDrawers();
    }
}
