/*
 * Plays a favorite on click by sending a broadcast that carries, as Gson JSON, the station at the
 * holder's current position in the shared favorites list.
 */
package app.station.ui;

import android.content.Intent;
import android.view.View;

import app.radio2.StationManager;

import com.google.gson.Gson;

public final class PlayFavoriteListener implements View.OnClickListener {

    private final View view;
    private final FavoritesAdapter.FavoriteHolder holder;

    public PlayFavoriteListener(FavoritesAdapter.FavoriteHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("Activity.Reproducir.Emisora")
                .putExtra(
                        "String_Extra",
                        new Gson().toJson(StationManager.getInstance().favorites.get(holder.getAdapterPosition()))
                )
                .putExtra("App_Flavor", "miRadio_ARG");
        // Sent through the context of the view passed at construction rather than through the
        // clicked view.
        view.getContext().sendBroadcast(intent);
    }
}
