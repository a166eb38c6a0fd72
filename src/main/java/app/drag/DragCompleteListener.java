package app.drag;

/**
 * Implemented by view holders. DragItemCallback casts the holder to this type when a drag ends.
 */
public interface DragCompleteListener {

    /**
     * Called when an item is dropped
     *
     * @param oldPosition The old position of the item.
     * @param newPosition The new position of the item.
     */
    void onDragCompleted(int oldPosition, int newPosition);
}
