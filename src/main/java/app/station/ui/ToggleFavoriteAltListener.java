/*
 * Toggles the favorite state of the station fixed at construction by calling StationManager's
 * toggleFavorite with the stored context on each click, whichever view was clicked.
 */
package app.station.ui;

import android.content.Context;
import android.view.View;

import app.model.Station;
import app.radio2.StationManager;

public final class ToggleFavoriteAltListener implements View.OnClickListener {

    private final Station station;
    private final Context context;

    public ToggleFavoriteAltListener(Station station, Context context) {
        this.station = station;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StationManager.getInstance().toggleFavorite(station, context);
    }
}
