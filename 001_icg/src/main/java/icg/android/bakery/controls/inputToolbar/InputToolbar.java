/*
 * Builds a one-row toolbar of text inputs and image buttons, placing each control by left margin
 * from one of two running cursors. Left-aligned controls advance a cursor from the left edge.
 * Right-aligned buttons pull a second cursor in from the width given to setLayout. setLayout must
 * run before any add call, because every control takes its height from it. Controls are stored by
 * command id so their values can be set later, and user events are relayed to the single
 * InputToobarListener, either through the debounced text watcher or through onCommand.
 */
package icg.android.bakery.controls.inputToolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomNumericTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

import java.util.HashMap;

public class InputToolbar extends RelativeLayout implements CommandListener, ISetLayoutView {

    private int height, width;
    /**
     * Keyed by command id. Adding a second control with an id already present replaces the map
     * entry, but the earlier view stays in the layout.
     */
    private final HashMap<Integer, Object> controls = new HashMap<>();
    /**
     * Left cursor: the x offset where the next left-aligned control starts. initialize, clear and
     * setLayout reset it to 0.
     */
    private int px = 0;
    /**
     * Right cursor: starts at the toolbar width and moves left as right-aligned buttons are added.
     */
    private int px2;
    private InputToobarListener listener;
    /**
     * Template drawable; every EditText added by `addEditText` gets its own copy as background.
     */
    private final GradientDrawable editShape = getEditShape();
    private final Typeface editTypeFace = CustomTypeFace.getPoppinsLightTypeFace();
    private final int editTextSize = ScreenHelper.scale(20);

    public InputToolbar(Context context) {
        super(context);
    }

    public void setListener(InputToobarListener listener) {
        this.listener = listener;
    }

    /**
     * Resets both cursors without removing any view, so later controls are placed from the edges
     * again while existing views stay where they are.
     */
    public void initialize() {
        px = 0;
        this.px2 = width;
    }

    /**
     * Empties the map and removes every child view, then resets the cursors so new controls start
     * from the edges.
     */
    public void clear() {
        this.controls.clear();
        this.removeAllViews();
        this.px = 0;
        this.px2 = width;
    }

    @Override
    public void setLayout(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.setMargins(x, y, 0, 0);
            params.width = width;
            params.height = height;
        }

        this.height = height;
        this.width = width;
        this.px = 0;
        this.px2 = width;
    }

    private GradientDrawable getEditShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, 0xFFAAAAAA);
        float radius = 4;
        shape.setCornerRadius(radius);

        return shape;
    }

    /**
     * Places a plain EditText at the left cursor plus x, with an italic hint. For example, with
     * the cursor at 0, x=10 and width=200, the left margin is 10 and the cursor becomes 210.
     */
    public void addEditText(int commandId, int x, int y, int width, String hint, Alignment alignment) {
        final EditText editText = new EditText(getContext());
        editText.setId(View.generateViewId());

        SpannableString spannableText = new SpannableString(hint);
        spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), 0);
        editText.setHint(spannableText);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = this.height;
        params.setMargins(px + x, y, 0, 0);

        editText.setLayoutParams(params);
        // Each field gets its own drawable from the constant state, since views sharing one
        // drawable instance would share its mutable state.
        editText.setBackground(editShape.getConstantState().newDrawable());
        editText.setTypeface(editTypeFace);
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(ScreenHelper.scale(15), ScreenHelper.scale(4), 0, 0);

        // Debounce text changes: notify the listener only after 500 ms without typing
        final Handler handler = new Handler();
        editText.addTextChangedListener(new TextWatcher() {
            private Runnable runnable = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each change cancels the pending notification and posts a new one. Typing "ab"
                // quickly therefore gives one onTextChanged call with "ab", 500 ms after the
                // second key. Text set through setEditTextValue also passes through this watcher.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }

                runnable = () -> {
                    if (listener != null) {
                        listener.onTextChanged(commandId, s.toString());
                    }
                };

                handler.postDelayed(runnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the soft keyboard's Done action and a hardware Enter key. For Enter,
            // only the key-down event is acted on.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);

                // After the keyboard is hidden, focus is cleared within the toolbar. Returning
                // true marks the action as consumed; any other action returns false and gets
                // default handling.
                clearFocus();

                if (listener != null) {
                    listener.onTextEnterDone(commandId);
                }

                return true;
            }

            return false;
        });

        controls.put(commandId, editText);
        this.addView(editText);

        px += width + x;
    }

    /**
     * Registers the toolbar as the box's listener so its commands arrive in onCommand. Its drawn
     * height is the toolbar height minus y, so 60 - 5 = 55 when y is 5.
     */
    public CustomTextBox addEditInput(int commandId, int x, int y, int width, String hint, Alignment alignment) {
        final CustomTextBox editText = new CustomTextBox(getContext());
        editText.setId(View.generateViewId());
        editText.setHint(hint);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = this.height;
        params.setMargins(px + x, y, 0, 0);

        editText.setLayoutParams(params);
        editText.setSize(width, this.height - y);
        editText.setTextSize(editTextSize);
        editText.id = commandId;
        editText.commandId = commandId;

        editText.setListener(this);

        controls.put(commandId, editText);

        this.addView(editText);

        px += width + x;
        return editText;
    }

    /**
     * Placed like addEditInput. Both methods advance the left cursor by width + x.
     */
    public CustomNumericTextBox addNumericEditInput(int commandId, int x, int y, int width, String hint, Alignment alignment) {
        final CustomNumericTextBox editText = new CustomNumericTextBox(getContext());
        editText.setId(View.generateViewId());
        editText.setHint(hint);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = this.height;
        params.setMargins(px + x, y, 0, 0);

        editText.setLayoutParams(params);
        editText.setSize(width, this.height - y);
        editText.setTextSize(editTextSize);
        editText.id = commandId;
        editText.commandId = commandId;

        editText.setListener(this);

        controls.put(commandId, editText);

        this.addView(editText);

        px += width + x;
        return editText;
    }

    public CustomImageButton addImageButton(int commandId, int x, int y, int width, Bitmap image, Alignment alignment) {
        final CustomImageButton customImageButton = new CustomImageButton(getContext());
        customImageButton.setId(View.generateViewId());

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = this.height;

        // Left buttons sit at the left cursor plus x; right buttons end x before the right cursor.
        // With a toolbar width of 800, x=5 and a button width of 60, the margin is 735 and the
        // right cursor becomes 735. Any other alignment leaves the margins unset and moves neither
        // cursor.
        if (alignment == Alignment.LEFT) {
            params.setMargins(px + x, y, 0, 0);
        } else if (alignment == Alignment.RIGHT) {
            params.setMargins(px2 - x - width, y, 0, 0);
        }

        customImageButton.setLayoutParams(params);
        customImageButton.setBounds(0, 0, width, this.height - y);
        customImageButton.image = image;
        customImageButton.commandId = commandId;

        customImageButton.setListener(this);

        controls.put(commandId, customImageButton);

        this.addView(customImageButton);

        if (alignment == Alignment.LEFT) {
            px += width + x;
        } else if (alignment == Alignment.RIGHT) {
            px2 -= width + x;
        }

        return customImageButton;
    }

    @Override
    public void onCommand(int commandId, Object data) {
        if (listener != null) {
            listener.onCommand(commandId, data);
        }
    }

    /**
     * Acts only on controls that are EditText instances. Unknown ids and other control types are
     * ignored.
     */
    public void setEditTextValue(int commandId, String value) {
        if (controls.containsKey(commandId)) {
            Object control = controls.get(commandId);

            if (control instanceof EditText) {
                ((EditText) control).setText(value);
            }
        }
    }

    /**
     * Writes the CustomTextBox text field directly, then invalidates so the box redraws with the
     * new value.
     */
    public void setEditionText(int commandId, String value) {
        if (controls.containsKey(commandId)) {
            Object control = controls.get(commandId);

            if (control instanceof CustomTextBox) {
                CustomTextBox editText = (CustomTextBox) control;
                editText.text = value;
                editText.invalidate();
            }
        }
    }

    public void clearEditionFocus(int commandId) {
        if (controls.containsKey(commandId)) {
            Object control = controls.get(commandId);

            if (control instanceof EditText) {
                ((EditText) control).clearFocus();
            }
        }
    }
}
