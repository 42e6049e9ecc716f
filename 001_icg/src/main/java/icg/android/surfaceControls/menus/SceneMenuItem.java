/*
 * Holds one menu entry's data: settable properties, a rectangle in menu coordinates, and public
 * state flags that a drawing template reads directly. Hit tests go through contains, so setBounds
 * must run first, because the rectangle starts empty and matches no point.
 */
package icg.android.surfaceControls.menus;

import android.graphics.Bitmap;
import android.graphics.Rect;

/** An entry of a ScenePopupMenu: an item or a group, its caption and icon, bounds inside the menu and state. */
public class SceneMenuItem {
    public enum ItemType { item, group }
    public enum ControlType { label }

    private Object parent;
    private ItemType itemType = ItemType.item;
    private ControlType controlType = ControlType.label;
    private int id;
    private String caption;
    private Bitmap image;
    /**
     * Final and handed out by reference from getBounds, so a change made through the returned Rect
     * moves the entry.
     */
    private final Rect bounds = new Rect();
    public boolean isVisible = true, isEnabled = true, isCollapsed, isTouched;

    public void setParent(Object parent) { this.parent = parent; }
    public Object getParent() { return parent; }
    public void setItemType(ItemType itemType) { this.itemType = itemType; }
    public ItemType getItemType() { return itemType; }
    public void setControlType(ControlType controlType) { this.controlType = controlType; }
    public ControlType getControlType() { return controlType; }
    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getCaption() { return caption; }
    public void setImage(Bitmap image) { this.image = image; }
    public Bitmap getImage() { return image; }

    /**
     * Takes width and height, not right and bottom: setBounds(0, 90, 300, 45) gives the rectangle
     * from (0,90) to (300,135).
     */
    public void setBounds(int left, int top, int width, int height) {
        bounds.set(left, top, left + width, top + height);
    }

    public Rect getBounds() { return bounds; }

    /**
     * Rect.contains includes the left and top edges but not the right and bottom ones, so y = 135
     * misses the entry in the example above.
     */
    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }
}
