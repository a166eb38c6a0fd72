/*
 * Expands or collapses a catalogue group in a flat list that mixes groups and stations. First, the
 * first node with no children takes back the station nodes that follow it. If the clicked group
 * holds children, they are then spliced in right after it and its children list is cleared. The
 * adapter is told of each removal and insertion, and the list scrolls so the group's row is at the
 * top.
 */
package app.station.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.TreeNode;
import app.radio2.StationManager;
import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupToggleListener implements View.OnClickListener {

    private final Context context;
    private final ArrayList<TreeNode> items;
    private final TreeNode group;

    public GroupToggleListener(TreeNode group, ArrayList<TreeNode> items, Context context) {
        this.group = group;
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A group that still holds children is closed, so this click opens it.
        boolean expand = group.children.size() > 0;
        boolean collapsedOther = false;
        int collapsedCount = 0;
        int collapsedStart = 0;

        // Collapse the first open group: move the station items that follow it back into its children
        for (TreeNode next : items) {
            // The first node with no children is treated as open, and the station nodes right after
            // it are moved back into it.
            if (next.children.size() == 0) {
                collapsedCount = 0;
                next.children = new ArrayList<>();
                // indexOf is recomputed on each pass because removals shift later positions. The
                // loop stops at the list's end or at the first node that is not a station.
                while (items.size() > items.indexOf(next) + 1 && items.get(items.indexOf(next) + 1).kind == TreeNode.NODE_STATION) {
                    next.children.add(items.remove(items.indexOf(next) + 1));
                    collapsedCount += 1;
                }
                collapsedStart = items.indexOf(next) + 1;
                collapsedOther = true;
                break;
            }
        }

        // This is read after the earlier collapse, so it is the group's position in the shortened
        // list.
        int index = items.indexOf(group);
        // In this branch only the collapse done by the loop is reported.
        if (!expand) {
            StationManager.getInstance().notifyGroupCollapsed(collapsedStart, collapsedCount);
        } else {
            int insertedCount = 0;
            Iterator<TreeNode> i = group.children.iterator();

            while (i.hasNext()) {
                items.add(index + 1 + insertedCount, i.next());
                insertedCount += 1;
            }

            group.children.clear();

            if (collapsedOther) {
                StationManager manager = StationManager.getInstance();
                // Notifications apply in order. Example: [A, s1, s2, B] with B holding 3 children
                // gives collapsedStart 1, collapsedCount 2 and index 1. Rows 1..2 are removed, then
                // rows 2..4 are inserted.
                manager.groupsAdapter.notifyItemChanged(collapsedStart - 1);
                manager.groupsAdapter.notifyItemRangeRemoved(collapsedStart, collapsedCount);
                manager.groupsAdapter.notifyItemChanged(index);
                manager.groupsAdapter.notifyItemRangeInserted(index + 1, insertedCount);
            } else {
                StationManager.getInstance().notifyGroupExpanded(index + 1, insertedCount);
            }
        }

        StationManager manager = StationManager.getInstance();
        // The scroll goes to the layout manager for the current grid setting. If that manager has
        // not been created yet, the scroll is skipped.
        if (AppSettings.getInstance().isGridMode(context)) {
            LinearLayoutManager gridLayoutManager = manager.groupsGridManager;
            if (gridLayoutManager != null) {
                gridLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        } else {
            LinearLayoutManager listLayoutManager = manager.groupsLinearManager;
            if (listLayoutManager != null) {
                listLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }
}
