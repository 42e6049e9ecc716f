package icg.android.surfaceControls.touch;

/** What a touch is doing: its action, where it went down, and the item it went down on. */
public class TouchInfo {
    public TouchAction action = TouchAction.NONE;
    public int xDown, yDown;
    public Object touchedItem;
}
