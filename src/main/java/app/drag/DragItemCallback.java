package app.drag;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.settings.AppSettings;

import brivorio.miradioarg.R;

public class DragItemCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter listener;
    public int fromPosition;
    public int toPosition;
    public boolean dragging;

    public DragItemCallback(ItemTouchAdapter listener) {
        this.listener = listener;
    }

    /**
     * Example: list mode gives 3 << 16 | 3 = 196611.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid: up, down, start and end; list: up and down
        int dragFlags = AppSettings.getInstance().isGridMode(
                viewHolder.itemView.getContext().getApplicationContext()) ? 51 : 3;
        // Drag flags in the drag and idle slots, no swipe flags
        return dragFlags << 16 | dragFlags;
    }

    /**
     * The first move of a drag records where it started; every move records where it is now and
     * moves the row.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (!dragging) {
            dragging = true;
            fromPosition = viewHolder.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();
        listener.onItemMove(viewHolder.getAdapterPosition(), toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Runs when a drag ends. The holder must implement DragCompleteListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        dragging = false;
        View itemView = viewHolder.itemView;
        if (Build.VERSION.SDK_INT >= 21) {
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) tag);
            }
            // Clearing the tag keeps a stale elevation from being reapplied on the next drag.
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        ((DragCompleteListener) viewHolder).onDragCompleted(fromPosition, toPosition);
        // A later drag that ends without moving then reports no move.
        fromPosition = toPosition;
    }
}
