/*
 * Draws a screen-wide white bar of fixed height with rounded command keys and turns taps on them
 * into command ids for a CommandListener. The constructor sizes the view, derives key geometry
 * from that size, then builds the keys left to right: group, comment, add-to-menu and next. Each
 * KeyItem keeps its own bounds and state flags. Setters change a key's caption, red style or
 * visibility by command id and then redraw. onDraw paints every visible key from its flags, and
 * onTouchEvent remembers the key pressed on ACTION_DOWN and fires its command on ACTION_UP.
 */
package icg.android.modSelection.controls.modifierToolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.modSelection.ModSelectionCommand;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;

/**
 * Toolbar with the command keys of the modifier selection screen.
 */
public class ModifierToolbar extends View implements IDockable {
    /**
     * Corner radius of each key. The background uses a separate local radius of the same scaled
     * size.
     */
    private final int RADIUS = scale(15,15);
    private final int INNER_TEXT_MARGIN = scale(6,6);

    /**
     * Fixed at construction from the screen width and getDockHeight, and never recomputed
     * afterwards.
     */
    private int width;
    private int height;
    /**
     * Visibility of the whole toolbar as reported to IDockable, independent of each key's own
     * isVisible.
     */
    private boolean isVisible;

    private float keyHeight;
    private float keyWidth;

    private CommandListener listener;
    private final ArrayList<KeyItem> itemList;
    private final TextPaint keyTextPaint;
    private final Paint keyPaint;

    private float verticalMargin;
    private float marginLeft;
    private float marginBetweenKeys;

    /**
     * Set on every ACTION_DOWN, to null when the touch hits no enabled, visible key.
     */
    private KeyItem currentKey;

    public ModifierToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isVisible = true;
        this.listener = null;

        float radius = scale(15, 15);

        //Background
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top two corners are rounded.
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        gd.setCornerRadii(radii);
        setBackground(gd);

        this.itemList = new ArrayList<>();

        this.keyTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.keyTextPaint.setTextAlign(Paint.Align.CENTER);
        this.keyTextPaint.setColor(Color.WHITE);
        this.keyTextPaint.setTextSize(AppFont.PMedium26.size);
        this.keyTextPaint.setTypeface(AppFont.PMedium26.typeface);

        this.keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Order matters: calculateDimensions needs the width and height from setSize, and
        // initializeKeys needs the key sizes that calculateDimensions derives.
        setSize();
        calculateDimensions();
        initializeKeys();
    }

    /**
     * Dimensions for the toolbar.
     */
    private void setSize() {
        width = ScreenHelper.screenWidth;
        height = getDockHeight();

        setMeasuredDimension(width, height);
    }

    /**
     * The listener that receives the commands of the keys.
     */
    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setMenuMode(boolean menuMode) {
        // The add-to-menu key shows only in menu mode. The first key's caption switches between
        // Orders and Products, and it starts as Orders.
        setVisible(ModSelectionCommand.ADD_TO_MENU, menuMode);

        if (menuMode)
            setCaption(ModSelectionCommand.ADD_GROUP, "+ " + MsgCloud.getMessage("Orders"));
        else
            setCaption(ModSelectionCommand.ADD_GROUP, "+ " + MsgCloud.getMessage("Products"));
    }

    /**
     * Set caption for the button with this idCommand.
     */
    public void setCaption(int idCommand, String caption) {
        // Only the first key with that id changes. An unknown id changes nothing but still
        // triggers a redraw.
        for (KeyItem key : itemList){
            if (key.idCommand == idCommand) {
                key.caption = caption;
                break;
            }
        }

        invalidate();
    }

    /**
     * Set red style for the button with this idCommand.
     */
    public void setRedStyle(int idCommand, boolean isRedStyle){
        for (KeyItem key : itemList){
            if (key.idCommand == idCommand) {
                key.isRedStyle = isRedStyle;
                break;
            }
        }

        invalidate();
    }

    /**
     * Set visibility for the button with this idCommand.
     */
    private void setVisible(int idCommand, boolean visible) {
        for (KeyItem key : itemList){
            if (key.idCommand == idCommand) {
                key.isVisible = visible;
                break;
            }
        }

        invalidate();
    }

    private void calculateDimensions() {

        verticalMargin = scale(32,32);
        marginLeft = scale(20,20);
        marginBetweenKeys = ScreenHelper.getScaled(7);

        // Four keys and three gaps share the width left after both side margins. For example, a
        // width of 1280 with margins of 20 and a gap of 7 gives (1280 - 40 - 21) / 4 = 304.75.
        keyWidth = (this.width - marginLeft * 2 - marginBetweenKeys * 3) / 4;
        // A dock height of 140 with a vertical margin of 32 leaves keys 140 - 64 = 76 high.
        keyHeight = this.height - verticalMargin * 2;
    }

    private void initializeKeys() {
        float currentLeft = marginLeft;
        float topPos = this.verticalMargin;
        float bottomPos = this.verticalMargin + keyHeight;
        RectF keyRect;
        KeyItem keyItem;

        //ORDERS
        keyRect = new RectF(currentLeft, topPos, currentLeft + keyWidth, bottomPos);
        keyItem = new KeyItem(ModSelectionCommand.ADD_GROUP, "+ " + MsgCloud.getMessage("Orders"), keyRect, false);
        this.itemList.add(keyItem);

        //COMMENT
        currentLeft = currentLeft + keyWidth + marginBetweenKeys;
        keyRect = new RectF(currentLeft, topPos, currentLeft + keyWidth, bottomPos);
        keyItem = new KeyItem(ModSelectionCommand.ADD_COMMENT, MsgCloud.getMessage("Comment"), keyRect, false);
        this.itemList.add(keyItem);

        //ADD TO MENU
        currentLeft = currentLeft + keyWidth + marginBetweenKeys;
        keyRect = new RectF(currentLeft, topPos, currentLeft + keyWidth, bottomPos);
        keyItem = new KeyItem(ModSelectionCommand.ADD_TO_MENU, MsgCloud.getMessage("AddToMenu"), keyRect, false);
        this.itemList.add(keyItem);

        //NEXT
        currentLeft = currentLeft + keyWidth + marginBetweenKeys;
        keyRect = new RectF(currentLeft, topPos, currentLeft + keyWidth, bottomPos);
        // Only this key is created with isNextKey true, which gives it the green palette and white
        // text.
        keyItem = new KeyItem(ModSelectionCommand.NEXT, MsgCloud.getMessage("Next"), keyRect, true);
        this.itemList.add(keyItem);
    }

    private int scale(int size, int tabletSize) {
        return ScreenHelper.scale(size, tabletSize);
    }

    /**
     * The hit test includes the key's edges, skips disabled and hidden keys, and returns the first
     * match in list order.
     */
    private KeyItem getPushedButton(float x, float y) {
        for (KeyItem key : itemList){
            if (x >= key.bounds.left && x <= key.bounds.right && y >= key.bounds.top
                    && y <= key.bounds.bottom && key.isEnabled && key.isVisible)
                return key;
        }

        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int fillColor;

        for (KeyItem key : itemList){
            if (!key.isVisible)
                continue;

            // isNextKey wins over isRedStyle. Pushed keys get darker fills. An unpushed next key
            // turns translucent when disabled, a red key is light red, and any other key is
            // near-white.
            if (key.isPushed) {
                fillColor = key.isNextKey ? 0xff7fa047
                        : key.isRedStyle ? 0xffa03030
                        : 0xffc7c7c7;
            } else {
                fillColor = key.isNextKey ? key.isEnabled ? 0xff9abf58 : 0x9980a048
                        : key.isRedStyle ? 0xffd99a9a
                        : 0xfff6f6f6;
            }

            keyPaint.setColor(fillColor);
            keyPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(key.bounds, RADIUS, RADIUS, keyPaint);

            if (key.caption != null) {
                // White text goes on the NEXT key and on red keys, dark grey on all others.
                if (key.idCommand == ModSelectionCommand.NEXT || key.isRedStyle)
                    keyTextPaint.setColor(Color.WHITE);
                else
                    keyTextPaint.setColor(Color.DKGRAY);

                float textWidth = keyTextPaint.measureText(key.caption);

                //if text size is bigger than button --> draw inside a StaticLayout
                if (textWidth > key.bounds.width()) {
                    canvas.save();

                    //clip the region for the StaticLayout
                    canvas.clipRect(key.bounds.left, key.bounds.top, key.bounds.right, key.bounds.bottom);

                    StaticLayout sl = new StaticLayout(key.caption, keyTextPaint, (int) key.bounds.width() - (INNER_TEXT_MARGIN * 2),
                            Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, false);

                    // The paint's CENTER alignment places each wrapped line around the x origin,
                    // so the origin moves to the key's horizontal centre.
                    canvas.translate(key.bounds.centerX(), key.bounds.top + INNER_TEXT_MARGIN);
                    sl.draw(canvas);
                    canvas.restore();
                } else
                    canvas.drawText(key.caption, key.bounds.centerX(), key.bounds.centerY() + scale(10, 10), keyTextPaint);
            }
        }
    }

    /**
     * Sends a command to the listener
     * @param idCommand Identifier of the command.
     */
    protected void onCommand(int idCommand){
        // With no listener the command is dropped. The second argument is always null.
        if (listener != null)
            listener.onCommand(idCommand, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true on ACTION_DOWN makes the later ACTION_UP and ACTION_CANCEL events
                // arrive here.
                currentKey = getPushedButton(event.getX(), event.getY());
                if (currentKey != null)
                    currentKey.isPushed = true;

                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // The finger's position on ACTION_UP is not checked, so the command fires for the
                // key pressed on ACTION_DOWN.
                if (currentKey != null) {
                    onCommand(currentKey.idCommand);
                    currentKey.isPushed = false;
                }

                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (currentKey != null)
                    currentKey.isPushed = false;

                invalidate();
                return true;
            }
            default: {
                // Other actions, ACTION_MOVE included, go to View's default handling.
                return super.onTouchEvent(event);
            }
        }
    }

    @Override
    public int getDockHeight() {
        // Also used as the view height in setSize, which sets the key height and vertical margins.
        return scale(140, 140);
    }
    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;

        // INVISIBLE keeps the toolbar's space in the layout, unlike GONE.
        if (isVisible)
            setVisibility(VISIBLE);
        else
            setVisibility(INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Mutable state of one key, changed directly by the toolbar. A key starts enabled, visible,
     * unpushed and not red.
     */
    public static class KeyItem {
        public int idCommand;
        public String caption;
        public RectF bounds;
        public boolean isPushed;
        public boolean isEnabled;
        public boolean isVisible;
        public boolean isRedStyle;
        public boolean isNextKey;

        public KeyItem(int idCommand, String caption, RectF bounds, boolean isNextKey) {
            this.idCommand = idCommand;
            this.caption = caption;
            this.bounds = bounds;

            this.isPushed = false;
            this.isEnabled = true;
            this.isVisible = true;
            this.isRedStyle = false;
            this.isNextKey = isNextKey;
        }
    }
}
