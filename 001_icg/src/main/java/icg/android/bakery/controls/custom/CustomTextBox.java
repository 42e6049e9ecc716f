/*
 * Keeps the text, hint and style, repaints on every setter, and draws the frame, then the content,
 * then the optional cross. Touches act only on release: a release over the cross clears the box
 * and sends clearCommandId, and any other release goes to onTap. Subclasses override onTap and
 * drawContent. onDraw sets textBounds before calling drawContent, so a subclass may narrow it and
 * then call super. selectText marks the text so that the next key typed through handleSoftKey
 * replaces it.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import icg.tpv.entities.Alignment;

/**
 * A drawn edit box: its text, or the hint while empty. A tap sends its command (the owner opens a
 * keyboard); keys typed on the soft keypad come in through handleSoftKey, and the first key after
 * selectText replaces the whole text. A box that can be cleared shows a cross at its right end,
 * whose tap empties it and sends clearCommandId.
 */
public class CustomTextBox extends CustomControl<CustomTextBox> {
    public enum TextBoxStyle { INPUT_LIGHT, MENU_DARK }

    /**
     * Assigning text directly skips the repaint and the selection reset that setText performs.
     */
    public String text = "";
    public boolean canClearEdition;
    public int clearCommandId;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * textBounds is shared with subclasses and is set by onDraw just before drawContent is called.
     */
    protected final Rect textBounds = new Rect();
    private final RectF frame = new RectF();
    private String hint = "";
    private int textSize = 20;
    private int editRadius = 4;
    private boolean isBoldText, isTextSelected;
    private Alignment alignment = Alignment.LEFT;
    private TextBoxStyle style = TextBoxStyle.INPUT_LIGHT;

    public CustomTextBox(Context context) {
        super(context);
    }

    public CustomTextBox setText(String text) {
        // null is turned into an empty string, so the isEmpty checks elsewhere never meet null.
        this.text = text == null ? "" : text;
        isTextSelected = false;
        invalidate();
        return this;
    }

    public String getText() {
        return text;
    }

    public CustomTextBox setHint(String hint) {
        this.hint = hint == null ? "" : hint;
        invalidate();
        return this;
    }

    public CustomTextBox setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
        return this;
    }

    public CustomTextBox setEditRadius(int radius) {
        this.editRadius = radius;
        invalidate();
        return this;
    }

    public CustomTextBox setBoldText(boolean isBold) {
        this.isBoldText = isBold;
        invalidate();
        return this;
    }

    public CustomTextBox setTextAlignment(Alignment alignment) {
        this.alignment = alignment;
        invalidate();
        return this;
    }

    public CustomTextBox setTextBoxStyle(TextBoxStyle style) {
        this.style = style;
        invalidate();
        return this;
    }

    public void selectText() {
        isTextSelected = true;
        invalidate();
    }

    /** A digit or the decimal point is typed, DEL removes the last character and CLEAR empties the box. */
    public void handleSoftKey(String key) {
        // When the text is selected, DEL keeps the text and removes its last character, while any
        // other key, even one that is then ignored, empties it first. With "12.5" selected, "7"
        // gives "7" and "DEL" gives "12.".
        if (isTextSelected && !"DEL".equals(key))
            text = "";
        isTextSelected = false;
        switch (key) {
            case "DEL":
                // DEL on an empty text leaves it empty.
                text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
                break;
            case "CLEAR":
                text = "";
                break;
            case ".":
            case ",":
                // Both "." and "," insert "." and only once. An empty text becomes "0.", "3"
                // becomes "3.", and "3.5" is left unchanged.
                if (!text.contains("."))
                    text = text.isEmpty() ? "0." : text + ".";
                break;
            default:
                // Only a single digit character is appended, and any other key is ignored.
                if (key.length() == 1 && Character.isDigit(key.charAt(0)))
                    text += key;
        }
        invalidate();
    }

    /** Width of the cross at the right end of a box that can be cleared. */
    protected int clearWidth() {
        // The cross is a square as wide as the box is high. It is shown and hit-tested only while
        // there is text.
        return canClearEdition && !text.isEmpty() ? getHeight() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // Only ACTION_UP acts. Returning true for the other actions is still needed so that the up
        // event arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With a width of 300, a height of 40 and some text, a release at x 260 or more clears
            // the box.
            if (clearWidth() > 0 && event.getX() >= getWidth() - clearWidth()) {
                // The text is emptied before sendCommand, so the receiver sees an empty box.
                setText("");
                sendCommand(clearCommandId, this);
            } else
                onTap(event.getX());
        }
        return true;
    }

    protected void onTap(float x) {
        sendCommand(commandId, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean dark = style == TextBoxStyle.MENU_DARK;
        // The frame is inset by half a pixel so the outline falls inside the view's edges.
        frame.set(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f);
        // The style is set again on every draw because the paint is shared, and drawContent or a
        // subclass may leave it changed.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dark ? 0xff555555 : 0xffffffff);
        canvas.drawRoundRect(frame, editRadius, editRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dark ? 0xff777777 : 0xffaaaaaa);
        canvas.drawRoundRect(frame, editRadius, editRadius, paint);
        int margin = getHeight() / 5;
        // The margin is a fifth of the height on the left and right, and the cross width is also
        // taken off the right. A height of 40 and width of 300 with a cross gives text from 8 to
        // 252.
        textBounds.set(margin, 0, getWidth() - margin - clearWidth(), getHeight());
        drawContent(canvas, dark);
        if (clearWidth() > 0) {
            paint.setColor(dark ? 0xffdddddd : 0xff666666);
            // The cross is centred in the last square, with arms reaching height/6 from its
            // centre. A height of 40 and width of 300 gives cx 280 and d 6.
            int cx = getWidth() - getHeight() / 2, d = getHeight() / 6;
            canvas.drawLine(cx - d, getHeight() / 2f - d, cx + d, getHeight() / 2f + d, paint);
            canvas.drawLine(cx - d, getHeight() / 2f + d, cx + d, getHeight() / 2f - d, paint);
        }
    }

    protected void drawContent(Canvas canvas, boolean dark) {
        // An empty box shows the hint in grey italic, and the selection highlight is never drawn
        // over it.
        if (text.isEmpty()) {
            drawText(canvas, hint, textBounds, alignment, 0xff999999, textSize, Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            return;
        }
        if (isTextSelected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffb3d4fc);
            // The highlight spans the width of textBounds and the middle three fifths of the
            // height.
            canvas.drawRect(textBounds.left, getHeight() / 5f, textBounds.right, getHeight() * 4 / 5f, paint);
        }
        drawText(canvas, text, textBounds, alignment, dark ? 0xffffffff : 0xff000000, textSize, isBoldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
