package app.drag;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.settings.AppSettings;

public class DragItemCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter listener;
    public int fromPosition;
    public int toPosition;
    public boolean dragging;

    public DragItemCallback(ItemTouchAdapter listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid: up, down, start and end; list: up and down
        int dragFlags = AppSettings.getInstance().isGridMode(
                viewHolder.itemView.getContext().getApplicationContext())
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // No swipe flags
        return makeMovementFlags(dragFlags, 0);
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
        // Restores the row's elevation and translation.
        super.clearView(recyclerView, viewHolder);
        ((DragCompleteListener) viewHolder).onDragCompleted(fromPosition, toPosition);
        // A later drag that ends without moving then reports no move.
        fromPosition = toPosition;
    }
}
