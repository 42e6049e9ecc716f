package icg.android.controls.listBox;

import android.graphics.Canvas;

/** How a ScrollListBox draws one item in its cell of getWidth() x getHeight(). */
public abstract class ListBoxItemTemplate {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext);
}
