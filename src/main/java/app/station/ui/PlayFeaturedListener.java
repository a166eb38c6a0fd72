/*
 * Plays a featured station on click: the station at the holder's current adapter position in the
 * shared featured list is turned into JSON with Gson and broadcast with a fixed action.
 */
package app.station.ui;

import android.content.Intent;
import android.view.View;

import app.radio2.StationManager;

import com.google.gson.Gson;

public final class PlayFeaturedListener implements View.OnClickListener {

    private final StationListAdapter.StationViewHolder holder;

    public PlayFeaturedListener(StationListAdapter.StationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, not bind time.
        Intent intent = new Intent("Activity.Reproducir.Emisora")
                .putExtra(
                        "String_Extra",
                        new Gson().toJson(StationManager.getInstance().featured.get(holder.getAdapterPosition()))
                )
                .putExtra("App_Flavor", "miRadio_ARG");
        v.getContext().sendBroadcast(intent);
    }
}
