package app.drag;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import c.h.k.p;
import c.s.c.k;

import app.settings.AppSettings;

import brivorio.miradioarg.R;

public class DragItemCallback extends k.d_2 {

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
    public int e(RecyclerView recyclerView, RecyclerView.z viewHolder) {
        // Grid: up, down, start and end; list: up and down
        int dragFlags = AppSettings.getInstance().isGridMode(
                viewHolder.a_4.getContext().getApplicationContext()) ? 51 : 3;
        // Drag flags in the drag and idle slots, no swipe flags
        return dragFlags << 16 | dragFlags;
    }

    /**
     * Runs when a drag ends. The holder must implement DragCompleteListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.z viewHolder) {
        dragging = false;
        View itemView = viewHolder.a_4;
        if (Build.VERSION.SDK_INT >= 21) {
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                p.C(itemView, (Float) tag);
            }

            // Clearing the tag keeps a stale elevation from being reapplied on the next drag.
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        ((DragCompleteListener) viewHolder).onDragCompleted(fromPosition, toPosition);
    }
}
