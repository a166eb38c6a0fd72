package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class SectionSelect6Listener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public SectionSelect6Listener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Records page 6 as the current section before calling drawerLayout.closeDrawers().
     */
    @Override
    public final void onClick (View view){
        activity.currentPageIndex = 6;
        activity.drawerLayout.closeDrawers();
    }

//End
}
