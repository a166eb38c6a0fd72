package app.drag;

/**
 * Implemented by the adapter whose rows can be dragged: DragItemCallback reports each move of a
 * dragged row through it.
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
