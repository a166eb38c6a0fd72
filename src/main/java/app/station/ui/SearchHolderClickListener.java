/*
 * Reports a tapped search row to the adapter's listener, looking the station up in the currently
 * visible, filtered list by the holder's layout position.
 */
package app.station.ui;

import android.view.View;

final class SearchHolderClickListener implements View.OnClickListener {

    private final StationSearchAdapter.SearchViewHolder holder;

    SearchHolderClickListener(StationSearchAdapter.SearchViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        StationSearchAdapter adapter = holder.adapter;
        adapter.listener.onStationSelected(adapter.visibleStations.get(holder.getLayoutPosition()));
    }
}
