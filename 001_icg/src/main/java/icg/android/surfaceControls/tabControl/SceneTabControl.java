/*
 * Draws a row of tabs above a nine-patch container and keeps exactly one item as the selected tab.
 * Tabs are placed left to right at index times width, in coordinates relative to the control. A
 * touch-down converts the screen point to control coordinates, finds the tab under it and calls
 * showTab. showTab shows the chosen item's views, hides every other item's views and tells the
 * listener the old and new ids. Drawing runs in two passes: unselected tabs first, then the
 * container, then the selected tab on top, so the selected tab overlaps the container.
 */
package icg.android.surfaceControls.tabControl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;

import java.util.ArrayList;
import java.util.List;

public class SceneTabControl extends SceneControl {
    private OnTabChangedListener onTabChangedListener = null;

    //tab's background
    private NinePatchDrawable background;
    private SceneTabButtonBackground tabFirstDisabled;
    private SceneTabButtonBackground tabFirstSelected;
    private SceneTabButtonBackground tabDisabled;
    private SceneTabButtonBackground tabSelected;

    //tab's text
    private TextPaint textPaint;

    private Rect tabBounds = new Rect();
    /**
     * Default width for addTab, and also the width every tab background is drawn at, whatever
     * width a tab was added with.
     */
    public int tabWidth = ScreenHelper.getScaled(170);
    /**
     * Unscaled height used for each item's bounds and to place the container just below the tab
     * strip.
     */
    private int tabHeight = 35;

    private List<SceneTabItem> items;
    /**
     * Null when there are no tabs, in which case getCurrentTabId reports -1.
     */
    private SceneTabItem selectedItem;

    public SceneTabControl() {
        //initializing the background drawables
        background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.tab_container2);

        Bitmap tabFirstDisabledLeft = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_left_disabled2);
        Bitmap tabFirstDisabledCenter = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_center_disabled2);
        Bitmap tabFirstDisabledRight = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_right_disabled2);
        tabFirstDisabled = new SceneTabButtonBackground(tabFirstDisabledLeft, tabFirstDisabledCenter, tabFirstDisabledRight);

        Bitmap tabFirstActiveLeft = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_left_active2);
        Bitmap tabFirstActiveCenter = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_center_active2);
        Bitmap tabFirstActiveRight = ImageLibrary.INSTANCE.getImage(R.drawable.tab_first_right_active2);
        tabFirstSelected = new SceneTabButtonBackground(tabFirstActiveLeft, tabFirstActiveCenter, tabFirstActiveRight);

        Bitmap tabDisabledLeft = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_left_disabled2);
        Bitmap tabDisabledCenter = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_center_disabled2);
        Bitmap tabDisabledRight = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_right_disabled2);
        tabDisabled = new SceneTabButtonBackground(tabDisabledLeft, tabDisabledCenter, tabDisabledRight);

        Bitmap tabActiveLeft = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_left_active2);
        Bitmap tabActiveCenter = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_center_active2);
        Bitmap tabActiveRight = ImageLibrary.INSTANCE.getImage(R.drawable.tab_second_right_active2);
        tabSelected = new SceneTabButtonBackground(tabActiveLeft, tabActiveCenter, tabActiveRight);

        //initializing the tab text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(ScreenHelper.getScaled(17));
        textPaint.setTextAlign(Paint.Align.CENTER);

        items = new ArrayList<>();
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Passes refresh=true so the current tab is shown again even though its id is unchanged.
        // While hidden, showTab deselects and hides every item, and this call brings the selection
        // back. The listener is notified again with the same id as both old and new.
        if (visible) this.showTab(getCurrentTabId(), true);
    }

    public SceneTabItem addTab(int id, String caption) {
        return addTab(id, caption, tabWidth);
    }

    public void deleteTab(int id) {
        for (SceneTabItem item : items)
            if (item.id == id) {
                // Removing during the for-each is only allowed because the break follows at once;
                // iterating further would throw ConcurrentModificationException.
                items.remove(item);
                if (item == selectedItem) {
                    // When the deleted tab was selected, the first remaining tab takes over, but
                    // its views are not shown and no change event is sent.
                    selectedItem = items.isEmpty() ? null : items.get(0);
                    if (selectedItem != null) selectedItem.isSelected = true;
                }
                break;
            }
    }

    public SceneTabItem addTab(int id, String caption, int width) {
        SceneTabItem item = new SceneTabItem(id, caption);
        // Each tab starts at count times width, so with width 170 the third tab spans 340 to 510.
        item.setBounds(items.size() * width, 0, width, tabHeight);

        // The first tab added becomes the initial selection and uses the first-tab artwork.
        if (items.size() == 0) {
            item.isSelected = true;
            selectedItem = item;
            item.isFirst = true;
        } else item.isFirst = false;

        items.add(item);

        return item;
    }

    public void clearTabs() {
        items.clear();
    }

    public void setTabCaption(int id, String caption) {
        for (SceneTabItem item : items)
            if (item.id == id) {
                item.caption = caption;
                // Repaints only when a tab with that id exists.
                invalidate();
                break;
            }
    }

    private SceneTabItem getItemByPosition(int left, int top) {
        //calculate a position relative to the control
        left -= this.getLeft();
        top -= this.getTop();

        for (SceneTabItem item : items)
            if (item.isInBounds(left, top))
                return item;

        return null;
    }

    public int getCurrentTabId() {
        if (selectedItem != null) return selectedItem.id;
        else return -1;
    }

    public void showTab(int id) {
        // Without refresh, re-selecting the already selected tab returns early and sends no event.
        this.showTab(id, false);
    }

    private void showTab(int id, boolean refresh) {
        if (selectedItem != null && selectedItem.id == id && !refresh)
            return; //tab already shown

        for (SceneTabItem item : items) {
            // Only the matching item is selected while the control is visible. Otherwise every
            // item, including a match, is hidden and deselected, while selectedItem keeps its old
            // value. An id that matches nothing also deselects all items.
            if (item.id == id && this.isVisible()) {

                // The previous id is read before selectedItem is replaced, so the listener gets
                // old and new ids; the old id is -1 if nothing was selected.
                int currentTabId = -1;
                if (selectedItem != null) currentTabId = selectedItem.id;

                item.isSelected = true;
                selectedItem = item;
                item.showViews();
                sendTabChanged(currentTabId, id);
            } else {
                item.hideViews();
                item.isSelected = false;
            }
        }
        invalidate();
    }

    @Override
    public boolean isTouched() {
        // Always reports false, whatever touch is in progress.
        return false;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (!this.isVisible()) return;

        int left;
        int top;

        int compLeft = this.getLeft();
        int compTop = this.getTop();

        //draw disabled backgrounds
        for (SceneTabItem item : items) {
            tabBounds.set(item.getBounds().left + compLeft, item.getBounds().top + compTop,
                    item.getBounds().right + compLeft, item.getBounds().bottom + compTop);

            if (!item.isSelected) {
                // The first tab's artwork is shifted right by 4 scaled pixels.
                if (item.isFirst)
                    tabFirstDisabled.draw(canvas, tabBounds.left + ScreenHelper.getScaled(4), tabBounds.top, tabWidth);
                else tabDisabled.draw(canvas, tabBounds.left, tabBounds.top, tabWidth);
            }

            // Every caption is first drawn in light gray. The selected tab's background, drawn
            // later, covers its gray caption, and a darker caption is then drawn over it.
            textPaint.setColor(0xffaaaaaa); //gray color
            canvas.drawText(item.caption, compLeft + item.getBounds().centerX() - ScreenHelper.getScaled(4),
                    compTop + item.position.y + ScreenHelper.getScaled(20), textPaint);
        }

        //draw the tabs background
        top = tabHeight + compTop - ScreenHelper.getScaled(5);
        left = compLeft;

        background.setBounds(left, top, getWidth() + left, tabHeight + compTop + getHeight());
        background.draw(canvas);

        //draw the selected tab
        for (SceneTabItem item : items) {
            tabBounds.set(item.getBounds().left + compLeft, item.getBounds().top + compTop,
                    item.getBounds().right + compLeft, item.getBounds().bottom + compTop);
            if (item.isSelected) {
                if (item.isFirst)
                    tabFirstSelected.draw(canvas, tabBounds.left + ScreenHelper.getScaled(4), tabBounds.top, tabWidth);
                else tabSelected.draw(canvas, tabBounds.left, tabBounds.top, tabWidth);

                textPaint.setColor(0xff444444); //gray dark color
                canvas.drawText(item.caption, compLeft + item.getBounds().centerX() - ScreenHelper.getScaled(3),
                        compTop + item.position.y + ScreenHelper.getScaled(20), textPaint);
                // At most one item is selected, so the second pass stops at the first one found.
                break;
            }
        }
    }

    @Override
    protected void touchDown(int x, int y) {
        SceneTabItem item = getItemByPosition(x, y);
        // Selection changes on press rather than release; the move, up and cancel handlers do
        // nothing.
        if (item != null) showTab(item.id);
    }

    @Override
    protected void touchMove(int x, int y) {

    }

    @Override
    protected void touchUp(int x, int y) {

    }

    @Override
    protected void touchCancel(int x, int y) {

    }

    private void sendTabChanged(int oldTabId, int newTabId) {
        if (onTabChangedListener != null) onTabChangedListener.onTabChanged(oldTabId, newTabId);
    }

}
