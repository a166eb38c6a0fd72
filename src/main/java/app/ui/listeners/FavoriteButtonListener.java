/*
 * Toggles the favourite state of the player's current station. Nothing happens until the activity
 * is bound to the player service and the player holds a station.
 */
package app.ui.listeners;

import android.view.View;

import app.radio2.StationManager;
import brivorio.miradio.activities.ActivityPrincipal;

public final class FavoriteButtonListener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public FavoriteButtonListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.serviceBound && activity.reproductor.hasStation()) {
            StationManager.getInstance().toggleFavorite(activity.reproductor.currentStation, activity.getApplicationContext());
        }
    }
}
