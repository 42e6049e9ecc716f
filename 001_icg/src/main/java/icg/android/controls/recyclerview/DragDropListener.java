package icg.android.controls.recyclerview;

/** Told when a dragged item is dropped, and where it moved if it did. */
public interface DragDropListener {
    default void onItemPlaced() { }

    default void onItemMoved(int fromPosition, int toPosition) { }
}
