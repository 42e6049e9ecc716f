package icg.android.controls;

import android.graphics.Bitmap;
import android.graphics.Point;

/** An entry of a MenuPopup: an option (id, caption, image) or a text caption, with its place and state. */
public class MenuItem {
    public int id, idParent;
    public String caption;
    public Bitmap image;
    public int itemWidth, itemHeight;
    public Point position = new Point();
    public boolean isTextCaption, isSelectable, isSelected, changeTextColorWhenSelected;
    public boolean isEnabled = true, isVisible = true, isLiteDisabled, isPushed, showAlert;
    public boolean imageRightAligned;

    public boolean isImageRightAligned() {
        return imageRightAligned;
    }

    public boolean isInBounds(int x, int y) {
        return x >= position.x && x < position.x + itemWidth && y >= position.y && y < position.y + itemHeight;
    }
}
