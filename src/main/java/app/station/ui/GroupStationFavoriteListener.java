/*
 * Click handler for a station row in the catalogue. It toggles that station's favourite state
 * through the shared StationManager, then asks the adapter to rebind its own row.
 */
package app.station.ui;

import android.content.Context;
import android.view.View;

import app.model.TreeNode;
import app.radio2.StationManager;

/**
 * Toggles the station held by the catalogue node.
 */
public final class GroupStationFavoriteListener implements View.OnClickListener {

    private final TreeNode station;
    private final GroupStationAdapter adapter;
    private final int position;
    private final Context context;

    public GroupStationFavoriteListener(
            GroupStationAdapter adapter, TreeNode station, Context context, int position
    ) {
        this.adapter = adapter;
        this.station = station;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        StationManager.getInstance().toggleFavorite(station.item, context);
        // position is the one captured when the listener was built, and a range of one rebinds
        // only that row.
        adapter.notifyItemRangeChanged(position, 1);
    }
}
