package app.station.ui;

import android.content.Intent;
import android.view.View;

import app.radio2.StationManager;

import com.google.gson.Gson;

public final class PlayStationBroadcastListener implements View.OnClickListener {

    private final View view;
    private final GroupStationAdapter.StationHolder holder;

    public PlayStationBroadcastListener(GroupStationAdapter.StationHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Unlike the other play broadcasts this sends only the item's title, encoded as a JSON
        // string: Foo becomes "Foo" with the quotes.
        Intent intent = new Intent("Activity.Reproducir.Emisora")
                .putExtra(
                        "String_Extra",
                        new Gson().toJson(StationManager.getInstance().items.get(holder.getAdapterPosition()).title)
                )
                .putExtra("App_Flavor", "miRadio_ARG");
        view.getContext().sendBroadcast(intent);
    }
}
