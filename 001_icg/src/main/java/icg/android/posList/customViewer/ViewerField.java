/*
 * Holds a viewer field's position, texts and state, and tests touches against its edit box.
 */
package icg.android.posList.customViewer;

import android.graphics.Bitmap;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

/** A caption and an edit box of a viewer part, the box's top 23 scaled px above the baseline py. */
public class ViewerField {
    public final int fieldType;
    public final String caption;
    public final int pxLabel, px, py, width;
    public int height = ScreenHelper.getScaled(32);
    public String value;
    public boolean isEnabled = true, isPressed;
    public Bitmap buttonImage;
    private final Rect bounds = new Rect();

    public ViewerField(int fieldType, String caption, int pxLabel, int px, int py, int width) {
        this.fieldType = fieldType;
        this.caption = caption;
        this.pxLabel = pxLabel;
        this.px = px;
        this.py = py;
        this.width = width;
    }

    /**
     * The box runs from 23 scaled px above py down for height pixels; at scale 1 with px 10, py
     * 100 and width 200 it spans 10,77 to 210,109, with the right and bottom edges excluded.
     */
    public boolean testHit(int x, int y) {
        int top = py - ScreenHelper.getScaled(23);
        bounds.set(px, top, px + width, top + height);
        return bounds.contains(x, y);
    }
}
