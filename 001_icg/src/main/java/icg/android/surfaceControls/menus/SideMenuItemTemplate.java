/*
 * Draws each visible entry as a row moved by the menu's scroll. A touched row gets a green fill,
 * then comes an optional icon centred on the row's height, then the caption after it, and for a
 * group a grey line on its last pixel row. Groups are 50 scaled pixels tall and other entries 45.
 */
package icg.android.surfaceControls.menus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/** Menu entries as rows on a dark popup: icon and caption, groups in bold with a rule under them, touched rows shaded. */
public class SideMenuItemTemplate extends SceneTemplate implements IMenuItemTemplate {
    /**
     * One font serves every row, so draw sets its bold flag and colour before each caption;
     * otherwise a row would keep the previous row's style.
     */
    private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(20), 0xFFEEEEEE, Layout.Alignment.ALIGN_NORMAL, false);
    private final Rect rect = new Rect();

    @Override
    public int getItemHeight(SceneMenuItem item) {
        return ScreenHelper.getScaled(item.getItemType() == SceneMenuItem.ItemType.group ? 50 : 45);
    }

    @Override
    public void draw(Canvas canvas, int scrollX, int scrollY, SceneMenuItem item, boolean isDisabled) {
        if (!item.isVisible)
            return;
        rect.set(item.getBounds());
        // Bounds are in menu coordinates and the scroll moves them onto the screen: a top of 90
        // with scrollY -40 is drawn at 50.
        rect.offset(scrollX, scrollY);
        if (item.isTouched)
            drawRectangle(canvas, rect.left, rect.top, rect.right, rect.bottom, 0xFF70A965, 0xFF70A965);
        int x = rect.left + ScreenHelper.getScaled(10);
        if (item.getImage() != null) {
            canvas.drawBitmap(item.getImage(), x, rect.top + (rect.height() - item.getImage().getHeight()) / 2f, null);
            x += item.getImage().getWidth() + ScreenHelper.getScaled(10);
        }
        boolean group = item.getItemType() == SceneMenuItem.ItemType.group;
        font.isBold = group;
        font.setTextColor(isDisabled || !item.isEnabled ? 0xFF888888 : 0xFFEEEEEE);
        // Centres the text height in the row and raises it by 2 scaled pixels; the width is what
        // is left to the right of the icon.
        drawText(canvas, item.getCaption(), x, rect.top + (rect.height() - font.textSize) / 2 - ScreenHelper.getScaled(2), rect.right - x, rect.height(), font);
        if (group)
            drawLine(canvas, rect.left, rect.bottom - 1, rect.right, rect.bottom - 1, 0xFF666666);
    }
}
