package icg.android.surfaceControls.touch;

public interface OnTouchManagerListener {
    /** The scroll offsets now (not the change). */
    void onScrollChanged(int scrollX, int scrollY);

    void onItemClick(Object dataItem, int positionClicked);

    void onDragChanged(int xDelta, int yDelta);

    /** Called on touch down: the listener puts the touched item in touchInfo.touchedItem. */
    void onIdentifyItem(TouchInfo touchInfo);

    void onTouchEnd(TouchInfo touchInfo);
}
