package icg.android.surfaceControls.menus;

import android.graphics.Canvas;

public interface IMenuItemTemplate {
    int getItemHeight(SceneMenuItem item);

    /** Draws the entry moved by the menu's scroll. */
    void draw(Canvas canvas, int scrollX, int scrollY, SceneMenuItem item, boolean isDisabled);
}
