/*
 * Sends the play broadcast for a catalogue row: on a click it reads the holder's current adapter
 * position, takes that node from StationManager's items and serializes its item with Gson.
 */
package app.station.ui;

import android.content.Intent;
import android.view.View;

import app.radio2.StationManager;

import com.google.gson.Gson;

public final class PlayGroupStationListener implements View.OnClickListener {

    private final View view;
    private final GroupStationAdapter.StationHolder holder;

    public PlayGroupStationListener(GroupStationAdapter.StationHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Like the other play broadcasts this sends the node's station as JSON.
        Intent intent = new Intent("Activity.Reproducir.Emisora")
                .putExtra(
                        "String_Extra",
                        new Gson().toJson(StationManager.getInstance().items.get(holder.getAdapterPosition()).item)
                )
                .putExtra("App_Flavor", "miRadio_ARG");
        // Sent through the view captured at construction, not the clicked one.
        view.getContext().sendBroadcast(intent);
    }
}
