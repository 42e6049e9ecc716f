/*
 * Each add method builds a view and hands it to place, which gives it RelativeLayout params with
 * left and top margins, stamps the id on the view and stores it in a SparseArray. Setters and
 * hooks then work by id alone. The unscaled overloads pass their coordinates through
 * ScreenHelper.getScaled and delegate to the Scaled ones. User input comes back through protected
 * no-op hooks that subclasses override. Flat buttons reach buttonClick through onButtonClick and a
 * reverse lookup of the sender, while other buttons call buttonClick directly from their own
 * listeners. Setters given an id that is missing, or a view of another type, do nothing.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.attributes.TextBoxAttributes;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.fonts.CustomTypeFace;

/**
 * A form whose controls are placed at absolute positions and known by an id. Positions and sizes
 * are given for the 1280 x 800 layout and scaled to the screen; the ...Scaled methods,
 * setControlMargins, the self checkout and the template buttons take them in pixels. Clicks, checks,
 * combo touches and text box values come back to the subclass's hooks with the control's id.
 */
public class RelativeLayoutForm extends RelativeLayout implements OnButtonClickListener, OnItemSelectedListener {
    /**
     * Several names map to platform fonts, not bundled ones (see getTypeface).
     */
    public enum FontType { BEBAS, SEGOE, SEGOE_CONDENSED, SEGOE_CONDENSED_BOLD, SEGOE_LIGHT, SEGOE_LIGHT_BOLD, MONSERRAT_BOLD, HELVETICA, DROID }

    /** The window size (unscaled) that subclasses drawn as popups lay themselves out in. */
    protected int WINDOW_WIDTH, WINDOW_HEIGHT;
    /**
     * Maps id to view. A second control with the same id replaces the first here, though both stay
     * in the layout, so lookups find only the last one.
     */
    private final SparseArray<View> controls = new SparseArray<>();

    public RelativeLayoutForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bold variants are built with Typeface.create. MONSERRAT_BOLD and HELVETICA use the
     * system sans serif. SEGOE, like any case not listed, falls to the default branch.
     */
    private static Typeface getTypeface(FontType type) {
        switch (type) {
        case BEBAS: return CustomTypeFace.getBebasTypeface();
        case SEGOE_CONDENSED: return CustomTypeFace.getSegoeCondensedTypeface();
        case SEGOE_CONDENSED_BOLD: return Typeface.create(CustomTypeFace.getSegoeCondensedTypeface(), Typeface.BOLD);
        case SEGOE_LIGHT: return CustomTypeFace.getSegoeLightTypeface();
        case SEGOE_LIGHT_BOLD: return Typeface.create(CustomTypeFace.getSegoeLightTypeface(), Typeface.BOLD);
        case MONSERRAT_BOLD: return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        case HELVETICA: return Typeface.SANS_SERIF;
        case DROID: return CustomTypeFace.getDroidSansTypeface();
        default: return CustomTypeFace.getSegoeTypeface();
        }
    }

    /**
     * Converts layout units to pixels for the unscaled overloads.
     */
    private static int s(int value) {
        return ScreenHelper.getScaled(value);
    }

    private <T extends View> T place(int id, T view, int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        // The form id also becomes the view's Android id, so findViewById and getViewById agree
        // for views placed here.
        view.setId(id);
        addView(view);
        controls.put(id, view);
        return view;
    }

    public View getViewById(int id) {
        return controls.get(id);
    }

    // ---- events for the subclass

    /** The form's flat buttons report here; the button's id goes on to buttonClick. */
    @Override
    public void onButtonClick(Object sender) {
        // indexOfValue searches the map for this exact view object. A sender that was never placed
        // on this form is ignored.
        int index = controls.indexOfValue((View) sender);
        if (index >= 0)
            buttonClick(controls.keyAt(index));
    }

    /**
     * Empty by default. Subclasses override it to react to every kind of button the form adds.
     */
    protected void buttonClick(int id) { }

    /** For subclasses that give the form as the listener of their lists (the form's own controls do not use it). */
    @Override
    public void onItemSelected(Object sender, int position, Object item) { }

    protected void checkChanged(int id, boolean value) { }

    /**
     * hotAreaId is 0 for combos added by addComboBox, which treat the whole box as one area.
     */
    protected void comboClick(int id, int hotAreaId) { }

    protected void listLabelClick(int id) { }

    /** For subclasses that show tips of their own (the form adds none). */
    protected void tipClick(int id) { }

    /**
     * isDecimal carries the box's isNumeric attribute. The value is the raw text, not parsed.
     */
    protected void textBoxValueChanged(int id, boolean isDecimal, String value) { }

    protected void textBoxImageClicked(int id) { }

    /**
     * Called on every edit, including text set by code, but only for boxes created with
     * observeTextChanges.
     */
    public void afterTextBoxTextChanged(int id, Editable text) { }

    // ---- the form itself

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the form has a parent, new RelativeLayout params are created. Otherwise the
        // existing ones are resized in place.
        if (params == null) {
            setLayoutParams(new LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setMargins(int left, int top) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // If the current params cannot hold margins, new ones are made. They keep the old width
        // and height, or use MATCH_PARENT when there were no params at all.
        if (!(params instanceof MarginLayoutParams))
            params = new LayoutParams(params == null ? LayoutParams.MATCH_PARENT : params.width, params == null ? LayoutParams.MATCH_PARENT : params.height);
        ((MarginLayoutParams) params).leftMargin = left;
        ((MarginLayoutParams) params).topMargin = top;
        setLayoutParams(params);
    }

    public void clear() {
        removeAllViews();
        controls.clear();
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service there is nothing to hide.
        if (manager != null)
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    // ---- labels

    public TextView addLabelScaled(int id, int x, int y, String text, int width, FontType font, int textSize, int color, int gravity) {
        TextView label = new TextView(getContext());
        label.setTypeface(getTypeface(font));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A title in the condensed title font stays on one line of its box (the font standing in for it is wider)
        if (font == FontType.BEBAS && width > 0 && text != null && label.getPaint().measureText(text) > width)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / label.getPaint().measureText(text));
        // Worked example for the shrink above: text measuring 300 px at size 40 in a 240 px box
        // gets 40 * 240 / 300 = 32 px, just fitting the width.
        label.setTextColor(color);
        label.setGravity(gravity);
        label.setText(text);
        // The width is fixed to the box. The height wraps the text.
        return place(id, label, x, y, width, LayoutParams.WRAP_CONTENT);
    }

    public TextView addLabelScaled(int id, int x, int y, String text, int width, FontType font, int textSize, int color) {
        return addLabelScaled(id, x, y, text, width, font, textSize, color, Gravity.START);
    }

    public TextView addLabel(int id, int x, int y, String text, int width, FontType font, int textSize, int color, int gravity) {
        // Position, width and text size are all scaled. Colour and gravity pass through unchanged.
        return addLabelScaled(id, s(x), s(y), text, s(width), font, s(textSize), color, gravity);
    }

    public TextView addLabel(int id, int x, int y, String text, int width, FontType font, int textSize, int color) {
        return addLabel(id, x, y, text, width, font, textSize, color, Gravity.START);
    }

    public TextView addLabel(int id, int x, int y, String text, int width) {
        // Defaults: SEGOE, size 20 before scaling, dark grey, START gravity.
        return addLabel(id, x, y, text, width, FontType.SEGOE, 20, 0xFF555555);
    }

    /** A caption in the plain style placed in its box by the gravity given. */
    public TextView addLabel(int id, int x, int y, String text, int width, int gravity) {
        return addLabel(id, x, y, text, width, FontType.SEGOE, 20, 0xFF555555, gravity);
    }

    public TextView addLabel(int id, int x, int y, int color, String text, int width, boolean centered) {
        // centered uses CENTER, which centres both ways. Otherwise the text starts at the left.
        return addLabel(id, x, y, text, width, FontType.SEGOE, 20, color, centered ? Gravity.CENTER : Gravity.START);
    }

    /** A label in a box of the size given (pixels), its text placed by the gravity. */
    public TextView addLabelFramed(int id, int x, int y, String text, int width, int height, FontType font, int textSize, int color, int gravity) {
        TextView label = addLabelScaled(id, x, y, text, width, font, textSize, color, gravity);
        // Replaces the wrapping height that place gave. This is the params object already attached
        // to the view, so the change is made in place.
        label.getLayoutParams().height = height;
        return label;
    }

    public FormCenteredText addCenteredTextScaled(int id, String text, int x, int y, int width, int height, FontType font, int textSize, int color) {
        FormCenteredText view = new FormCenteredText(getContext(), getTypeface(font), textSize, color);
        view.setText(text);
        return place(id, view, x, y, width, height);
    }

    public void setLabelValue(int id, String value) {
        View view = controls.get(id);
        // Works for any TextView registered under the id, including FormCenteredText, FormComboBox
        // and EditText boxes.
        if (view instanceof TextView)
            ((TextView) view).setText(value);
    }

    public void setCenteredTextValue(int id, String value) {
        setLabelValue(id, value);
    }

    public void setLabelColor(int id, int color) {
        View view = controls.get(id);
        if (view instanceof TextView)
            ((TextView) view).setTextColor(color);
    }

    public void setTextSize(int id, int size) {
        View view = controls.get(id);
        if (view instanceof TextView)
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s(size));
    }

    // ---- lines and shapes

    public FormLine addLineScaled(int id, int x1, int y1, int x2, int y2, int color, boolean dashed, int penSize) {
        // The box is widened by penSize so the stroke fits inside. For a line from (0,10) to
        // (100,10) with pen 3, the view sits at (0,10) with size 103 x 3. FormLine moves a
        // horizontal line down by half the pen (1.5 px) so the stroke lies within that box.
        int left = Math.min(x1, x2), top = Math.min(y1, y2);
        FormLine line = new FormLine(getContext(), x1 - left, y1 - top, x2 - left, y2 - top, color, dashed);
        line.setPenSize(penSize);
        return place(id, line, left, top, Math.abs(x2 - x1) + penSize, Math.abs(y2 - y1) + penSize);
    }

    public FormLine addLineScaled(int id, int x1, int y1, int x2, int y2, int color) {
        return addLineScaled(id, x1, y1, x2, y2, color, false, 1);
    }

    public FormLine addLine(int id, int x1, int y1, int x2, int y2, int color, boolean dashed, int penSize) {
        // Only the points are scaled. The pen size stays in pixels.
        return addLineScaled(id, s(x1), s(y1), s(x2), s(y2), color, dashed, penSize);
    }

    public FormLine addLine(int id, int x1, int y1, int x2, int y2, int color) {
        return addLine(id, x1, y1, x2, y2, color, false, 1);
    }

    public FormShape addShapeScaled(int id, int x, int y, int width, int height, NinePatchDrawable drawable) {
        // The nine-patch stretches to the pixel box given.
        return place(id, new FormShape(getContext(), drawable), x, y, width, height);
    }

    public FormShape addShape(int id, int x, int y, int width, int height, NinePatchDrawable drawable) {
        return addShapeScaled(id, s(x), s(y), s(width), s(height), drawable);
    }

    public FormShape addShapeScaled(int id, int x, int y, int width, int height, int fillColor, int borderColor, int borderWidth) {
        return place(id, new FormShape(getContext(), fillColor, borderColor, borderWidth), x, y, width, height);
    }

    // ---- buttons

    public FlatButton addFlatButtonScaled(int id, int x, int y, int width, int height, String caption) {
        FlatButton button = new FlatButton(getContext(), null);
        button.setCaption(caption);
        // The form itself is the listener, and onButtonClick turns the sender back into its id.
        button.setOnButtonClickListener(this);
        return place(id, button, x, y, width, height);
    }

    public FlatButton addFlatButton(int id, int x, int y, int width, int height, String caption) {
        return addFlatButtonScaled(id, s(x), s(y), s(width), s(height), caption);
    }

    public FlatButton addFlatButton(int id, int x, int y, int width, int height, String caption, int textSize) {
        FlatButton button = addFlatButton(id, x, y, width, height, caption);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, s(textSize));
        return button;
    }

    /** An image button showing the second image while it is pressed. */
    public ImageButton addCustomButton(int id, int x, int y, int width, int height, Bitmap image, Bitmap pressedImage) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything. The pressed state must therefore be added before it, or it would never show.
        // Without a pressed image the normal image shows in every state.
        if (pressedImage != null)
            states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressedImage));
        states.addState(new int[0], new BitmapDrawable(getResources(), image));
        ImageButton button = new ImageButton(getContext());
        button.setBackground(null);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setImageDrawable(states);
        button.setOnClickListener(v -> buttonClick(id));
        return place(id, button, s(x), s(y), s(width), s(height));
    }

    /** A caption button filled in one colour with a border in another; while pressed it is filled with the border colour. */
    public Button addCustomButton(int id, int x, int y, int width, int height, String caption, int fillColor, int borderColor, int textSize, int textColor, int pressedTextColor) {
        GradientDrawable normal = new GradientDrawable(), pressed = new GradientDrawable();
        normal.setColor(fillColor);
        // The 2-unit border is scaled. The pressed drawable has no stroke and is filled with the
        // border colour.
        normal.setStroke(s(2), borderColor);
        pressed.setColor(borderColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        Button button = new Button(getContext());
        button.setAllCaps(false);
        button.setBackground(states);
        button.setText(caption);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, s(textSize));
        // The same first-match rule applies: the pressed colour comes first, and the empty set
        // gives the default text colour.
        button.setTextColor(new android.content.res.ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {pressedTextColor, textColor}));
        button.setOnClickListener(v -> buttonClick(id));
        return place(id, button, s(x), s(y), s(width), s(height));
    }

    /** A self checkout button (sizes in pixels) in the style given; pressing it calls buttonClick. */
    public FormImageCaptionButton addSelfCheckoutButton(int id, int x, int y, int width, int height, String caption, Bitmap image, FormImageCaptionButton.ButtonStyle style) {
        FormImageCaptionButton button = new FormImageCaptionButton(getContext());
        button.setButtonStyle(style);
        button.setCaption(caption);
        button.setImage(image);
        button.setOnPressedListener(sender -> buttonClick(id));
        // Position and size are used as pixels, with no scaling.
        return place(id, button, x, y, width, height);
    }

    public FormImageCaptionButton addSelfCheckoutButton(int id, int x, int y, int width, int height, String caption, Bitmap image) {
        return addSelfCheckoutButton(id, x, y, width, height, caption, image, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
    }

    /** A button drawn by the template given (sizes in pixels); pressing it calls buttonClick. */
    public FormTemplateButton addCustomButton(int id, int x, int y, int width, int height, String caption, Bitmap image, Bitmap pressedImage, ICustomControlTemplate template) {
        FormTemplateButton button = new FormTemplateButton(getContext(), caption, image, pressedImage, template);
        button.setOnPressedListener(sender -> buttonClick(id));
        return place(id, button, x, y, width, height);
    }

    /** An image button; pressing it calls buttonClick unless the caller gives it a listener of its own. */
    public FormImageButton addImageButton(int id, int x, int y, int width, int height, Bitmap image) {
        FormImageButton button = new FormImageButton(getContext(), image);
        // Giving the returned button another OnPressedListener replaces this one, so buttonClick
        // is then no longer called for it.
        button.setOnPressedListener(sender -> buttonClick(id));
        return place(id, button, s(x), s(y), s(width), s(height));
    }

    // ---- check boxes and combos

    public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width) {
        FormCheckBox check = new FormCheckBox(getContext(), null);
        check.setCaption(caption);
        check.setOnCheckChangedListener((sender, isChecked) -> checkChanged(id, isChecked));
        return place(id, check, s(x), s(y), s(width), LayoutParams.WRAP_CONTENT);
    }

    /** Sets the value without calling checkChanged. */
    public void initializeCheckBoxValue(int id, boolean value) {
        View view = controls.get(id);
        if (view instanceof FormCheckBox)
            ((FormCheckBox) view).initializeValue(value);
    }

    public void setCheckBoxValue(int id, boolean value) {
        // Also silent, like initializeCheckBoxValue: checkChanged is not called.
        initializeCheckBoxValue(id, value);
    }

    public FormComboBox addComboBox(int id, int x, int y, int width) {
        FormComboBox combo = new FormComboBox(getContext(), null);
        // The whole box is one hot area, 0.
        combo.setOnComboClickListener((sender, cursorPosition) -> comboClick(id, 0));
        return place(id, combo, s(x), s(y), s(width), LayoutParams.WRAP_CONTENT);
    }

    public void setComboBoxValue(int id, String value) {
        View view = controls.get(id);
        // Only the shown text changes. No comboClick is sent.
        if (view instanceof FormComboBox)
            ((FormComboBox) view).setValue(value);
    }

    // ---- text boxes

    public EditText addTextBox(int id, int x, int y, int width) {
        // Uses a TextBoxAttributes with its default field values.
        return addTextBox(id, x, y, width, new TextBoxAttributes());
    }

    /**
     * A one-line text box. Its value goes to textBoxValueChanged when the user is done (the
     * keyboard's action or leaving the box); with observeTextChanges every change also goes to
     * afterTextBoxTextChanged. A touch on its image calls textBoxImageClicked.
     */
    public EditText addTextBox(int id, int x, int y, int width, TextBoxAttributes attributes) {
        EditText box = new EditText(getContext());
        box.setSingleLine(true);
        box.setTextSize(TypedValue.COMPLEX_UNIT_PX, s(attributes.fontSize));
        if (attributes.isNumeric)
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (attributes.isCentered)
            box.setGravity(Gravity.CENTER);
        // An imageResource of 0 means no image. Otherwise the image sits at the end of the box,
        // where the touch listener below looks for it.
        if (attributes.imageResource != 0)
            box.setCompoundDrawablesWithIntrinsicBounds(0, 0, attributes.imageResource, 0);
        if (attributes.observeTextChanges)
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) {
                    afterTextBoxTextChanged(id, s);
                }
            });
        // Returning false leaves the action's default handling in place. Because leaving the box
        // reports again, the same value can reach textBoxValueChanged twice.
        box.setOnEditorActionListener((v, actionId, event) -> {
            textBoxValueChanged(id, attributes.isNumeric, box.getText().toString());
            return false;
        });
        box.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                textBoxValueChanged(id, attributes.isNumeric, box.getText().toString());
        });
        box.setOnTouchListener((v, event) -> {
            // Index 2 of getCompoundDrawables is the right (end) drawable.
            android.graphics.drawable.Drawable image = box.getCompoundDrawables()[2];
            // Hits the strip occupied by the image at the right. For example, a 300 px box with 10
            // px right padding and a 24 px image counts touches at x >= 266. That release is
            // consumed, and every other touch returns false so the EditText handles it as usual.
            if (image != null && event.getAction() == android.view.MotionEvent.ACTION_UP
                    && event.getX() >= box.getWidth() - box.getPaddingRight() - image.getBounds().width()) {
                textBoxImageClicked(id);
                return true;
            }
            return false;
        });
        // The width is scaled. The height wraps the text size and padding.
        return place(id, box, s(x), s(y), s(width), LayoutParams.WRAP_CONTENT);
    }

    public void setTextBoxValue(int id, String value) {
        View view = controls.get(id);
        // setText fires text watchers, so boxes created with observeTextChanges also call
        // afterTextBoxTextChanged for values set by code.
        if (view instanceof EditText)
            ((EditText) view).setText(value);
    }

    public void setTextBoxImeOptions(int id, int options) {
        View view = controls.get(id);
        if (view instanceof EditText)
            ((EditText) view).setImeOptions(options);
    }

    // ---- images and other views

    public ImageView addImageView(int id, int x, int y, Bitmap image) {
        // Only the position is scaled. The bitmap keeps its own pixel size.
        return addImageScaled(id, s(x), s(y), image);
    }

    public ImageView addImageScaled(int id, int x, int y, Bitmap image) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(image);
        return place(id, view, x, y, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public ImageView addImage(int id, int x, int y, Bitmap image) {
        return addImageView(id, x, y, image);
    }

    public FormImageView addImageViewFit(int id, int x, int y, int width, int height, Bitmap image) {
        // Position and box are in pixels. The image is scaled to fit, centred in the box.
        FormImageView view = new FormImageView(getContext(), true);
        view.setImage(image);
        return place(id, view, x, y, width, height);
    }

    public FormImageView addImageBox(int id, int x, int y, int width, int height) {
        // The box starts empty. setImageBoxValue later shows an image at its own size, centred.
        return place(id, new FormImageView(getContext(), false), s(x), s(y), s(width), s(height));
    }

    public void setImageBoxValue(int id, Bitmap image) {
        View view = controls.get(id);
        if (view instanceof FormImageView)
            ((FormImageView) view).setImage(image);
    }

    /** Adds a view built elsewhere at the scaled position, keeping the size it has. */
    public void addCustomView(int id, int x, int y, View view) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // Only the position is scaled. A view that already has params keeps its pixel width and
        // height, and one without params wraps its content.
        place(id, view, s(x), s(y), old == null ? LayoutParams.WRAP_CONTENT : old.width, old == null ? LayoutParams.WRAP_CONTENT : old.height);
    }

    public void addCustomViewScaled(int id, int x, int y, View view) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        place(id, view, x, y, old == null ? LayoutParams.WRAP_CONTENT : old.width, old == null ? LayoutParams.WRAP_CONTENT : old.height);
    }

    public void addCustomViewScaled(int id, int x, int y, int width, int height, View view) {
        place(id, view, x, y, width, height);
    }

    public void addCustomView(int id, int x, int y, int width, int height, View view) {
        place(id, view, s(x), s(y), s(width), s(height));
    }

    /** Tabs over a framed page; the views given to each tab are added to the form as usual. */
    public TabPanel addTabPanel(int id, int x, int y, int width, int height) {
        // The panel is placed like any other control and can be found by its id.
        return place(id, new TabPanel(getContext(), null), s(x), s(y), s(width), s(height));
    }

    // ---- any control

    public void setControlVisibility(int id, boolean visible) {
        View view = controls.get(id);
        if (view != null)
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setControlEnabled(int id, boolean enabled) {
        View view = controls.get(id);
        if (view != null)
            view.setEnabled(enabled);
    }

    /** Moves a control to a position given in pixels. */
    public void setControlMargins(int id, int x, int y) {
        View view = controls.get(id);
        // Only views that carry this layout's params move. The margins are taken as pixels, unlike
        // the add methods' unscaled positions.
        if (view != null && view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
        }
    }

    public void setCenteredTextColor(int id, int color) {
        setLabelColor(id, color);
    }

    public void setFormImageBitmap(int id, Bitmap image) {
        setImageBoxValue(id, image);
    }
}
