/*
 * Starts dragging a favorites row on touch, through the helper held in the adapter's lazyHelper
 * field.
 */
package app.station.ui;

import android.view.MotionEvent;
import android.view.View;

final class DragStartTouchListener implements View.OnTouchListener {

    private final FavoritesAdapter touchHelper;
    private final FavoritesAdapter.FavoriteHolder holder;

    DragStartTouchListener(FavoritesAdapter touchHelper, FavoritesAdapter.FavoriteHolder holder) {
        this.touchHelper = touchHelper;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        touchHelper.lazyHelper.startDrag(holder);
        // Returning true consumes the event, so the view handles no other touch behavior.
        return true;
    }
}
