package app.station.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.TreeNode;
import app.radio2.StationManager;
import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expands a collapsed group in the flat station list. A collapsed group keeps its stations in
 * children; after expanding, they sit in the list right after it and children is empty.
 */
public final class MoveGroupClickListener implements View.OnClickListener {

    private final Context context;
    private final ArrayList stations;
    private final TreeNode group;

    public MoveGroupClickListener(TreeNode group, ArrayList stations, Context context) {
        this.group = group;
        this.stations = stations;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Stored children mean the clicked group is collapsed and will be expanded.
        boolean moveOut = group.children.size() > 0;
        boolean moveIn = false;
        int offsetMove = 0;
        int positionStart = 0;

        // Collapse the first open group: move the station items that follow it back into its children
        for (Object o : stations) {
            TreeNode next = (TreeNode) o;
            // The first node with no children is treated as open, and the kind 1 nodes right after
            // it are moved back into it.
            if (next.children.size() == 0) {
                offsetMove = 0;
                next.children = new ArrayList<>();
                // indexOf is re-evaluated on each pass because every remove shifts the following
                // items left.
                while (stations.size() > stations.indexOf(next) + 1 && ((TreeNode) stations.get(stations.indexOf(next) + 1)).kind == 1) {
                    ((List) next.children).add(stations.remove(stations.indexOf(next) + 1));
                    offsetMove += 1;
                }
                positionStart = stations.indexOf(next) + 1;
                moveIn = true;
                // Breaking right after the removals keeps the for-each iterator from advancing
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }

        // Looked up after the collapse, so this is the group's position in the shortened list, or
        // -1 if the group is absent.
        int index = stations.indexOf(group);
        if (!moveOut) {
            StationManager.getInstance().moveFavoriteItem(positionStart, offsetMove);
        } else {
            int offsetInsert = 0;
            Iterator i = group.children.iterator();

            while (i.hasNext()) {
                stations.add(index + 1 + offsetInsert, i.next());
                offsetInsert += 1;
            }

            group.children.clear();

            if (moveIn) {
                StationManager manager = StationManager.getInstance();
                // Notifications apply in order. Example: [A, s1, s2, B] with B holding 3 children
                // gives positionStart 1, offsetMove 2 and index 1. Rows 1..2 are removed, then
                // rows 2..4 are inserted.
                manager.featuredAdapter.notifyItemChanged(positionStart - 1);
                manager.featuredAdapter.notifyItemRangeRemoved(positionStart, offsetMove);
                manager.featuredAdapter.notifyItemChanged(index);
                manager.featuredAdapter.notifyItemRangeInserted(index + 1, offsetInsert);
            } else {
                StationManager.getInstance().moveStationItem(index + 1, offsetInsert);
            }
        }

        StationManager manager = StationManager.getInstance();
        // Scrolls the group's row to the top using the layout manager for the current mode, which
        // may not be set up yet.
        if (AppSettings.getInstance().isGridMode(context)) {
            LinearLayoutManager gridLayoutManager = manager.featuredGridManager;
            if (gridLayoutManager != null) {
                gridLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        } else {
            LinearLayoutManager listLayoutManager = manager.featuredLinearManager;
            if (listLayoutManager != null) {
                listLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }
}
