package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityPrincipal;

public final class SectionSelect11Listener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public SectionSelect11Listener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Records page 11 as the current section before calling drawerLayout.closeDrawers().
     */
    @Override
    public final void onClick (View view){
        activity.currentPageIndex = 11;
        activity.drawerLayout.closeDrawers();
    }

//End
}
