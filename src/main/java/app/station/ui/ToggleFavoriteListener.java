/*
 * On each click asks StationManager to toggle the favorite state of the station given at
 * construction; the featured adapter attaches one per bind with the application context.
 */
package app.station.ui;

import android.content.Context;
import android.view.View;

import app.model.Station;
import app.radio2.StationManager;

final class ToggleFavoriteListener implements View.OnClickListener {

    private final Station station;
    private final Context context;

    ToggleFavoriteListener(Station station, Context context) {
        this.station = station;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StationManager.getInstance().toggleFavorite(station, context);
    }
}
