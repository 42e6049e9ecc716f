/*
 * A RelativeLayout that builds a form out of child views placed by table layouts. Each registering
 * add method gives its view a generated Android id and wrap-content params, adds it as a child,
 * and records it in the views map under the caller's id, which the typed getters later look up.
 * refreshLayout passes that map and the stored size to every table's updateItemsLayout. setLayout,
 * setMargins and setLayoutAligned call refreshLayout after updating params, so placement reflects
 * the tables as they stood at the last of those calls. clearTable undoes a table's registrations
 * and removes its views from the layout.
 */
package icg.android.bakery.controls.formLayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomCheckbox;
import icg.android.bakery.controls.custom.CustomHtmlTextBox;
import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomImageView;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomNumericTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;

import java.util.HashMap;

public class FormLayout extends RelativeLayout {

    /**
     * Tables whose items are laid out, in list order, on each refreshLayout.
     */
    private final FormTableList tables;
    /**
     * Caller-chosen form ids mapped to their views. These are separate from the Android ids made
     * by generateViewId, and each form id may be registered only once.
     */
    private final HashMap<Integer, View> views;
    /**
     * Size last passed to setLayout or setLayoutAligned and read by refreshLayout; stays 0 until
     * one of them runs.
     */
    private int width, height;
    /**
     * Set only by setBackground; refreshLayout resizes it to the stored form size.
     */
    private CustomBackground background;

    public FormLayout(Context context) {
        super(context);
        tables = new FormTableList();
        views = new HashMap<>();
    }

    /**
     * x and y become the left and top margins inside the parent. If no LayoutParams are attached
     * yet, only the stored size changes, so the view needs params before this call for the
     * position to apply.
     */
    public void setLayout(int x, int y, int width, int height) {

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (LayoutParams) this.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(x, y, 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
        }

        // The size is stored before refreshLayout because the background and the tables read these
        // fields.
        this.height = height;
        this.width = width;

        refreshLayout();
    }

    /**
     * Moves the form without touching the stored size; the tables are still laid out again with
     * the current width and height.
     */
    public void setMargins(int x, int y) {

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (LayoutParams) this.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(x, y, 0, 0);
        }

        refreshLayout();
    }

    /**
     * Centers using the static screen size. For example, a 1280x800 screen and a 400x300 form give
     * margins 440 and 250; integer division can drop a pixel for odd sizes.
     */
    public void centerInScreen(int width, int height) {
        this.setLayout(
                ScreenHelper.screenWidth / 2 - width / 2,
                ScreenHelper.screenHeight / 2 - height / 2, width, height);
    }

    /**
     * Places a form of the given size inside an area the size of layoutPosition. Only its width
     * and height are read, so its left and top do not shift the result.
     */
    public void setLayoutAligned(Rect layoutPosition, int width, int height, Alignment hAlignment, VAlignment vAlignment) {
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (LayoutParams) this.getLayoutParams();

        int x = 0;
        int y = 0;
        switch (hAlignment) {
            case LEFT:
                x = 0;
                break;
            case CENTER:
                // Example: an area width of 1000 and a form width of 400 give x 300 for CENTER and
                // 600 for RIGHT; a form wider than the area gives a negative margin.
                x = (layoutPosition.width() - width) / 2;
                break;
            case RIGHT:
                x = layoutPosition.width() - width;
                break;
        }
        switch (vAlignment) {
            case TOP:
                y = 0;
                break;
            case CENTER:
                y = (layoutPosition.height() - height) / 2;
                break;
            case BOTTOM:
                y = layoutPosition.height() - height;
                break;
        }

        if (layoutParams != null) {
            layoutParams.setMargins(x, y, 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
        }

        this.height = height;
        this.width = width;

        refreshLayout();
    }

    /**
     * Sizes the background first, then lets each table position its items from the views map at
     * the current size; requestLayout then asks Android to measure and lay out again.
     */
    public void refreshLayout() {

        if (background != null) {
            background.setSize(width, height);
        }

        for (FormTable formTable : tables) {
            formTable.updateItemsLayout(views, width, height);
        }

        requestLayout();
    }

    /**
     * The new table starts empty; its items take effect on the next refreshLayout.
     */
    public FormTable addTable() {

        FormTable formTable = tables.addTable();

        return formTable;
    }

    /**
     * For each item, the view registered under its id is removed from the layout and from the map,
     * and then the table itself is dropped. An id with no view is simply skipped by removeView,
     * and a null table does nothing.
     */
    public void clearTable(FormTable formTable) {

        if (formTable != null) {
            for (FormTableItem formTableItem : formTable.getItemList()) {

                View view = views.get(formTableItem.id);
                if (view != null) {
                    removeView(view);
                }

                views.remove(formTableItem.id);
            }

            tables.remove(formTable);
        }
    }

    /**
     * Each call creates and adds a new background, and the field then points at the latest one,
     * which is the only one refreshLayout resizes. It is not put in the views map, so the tables
     * never see it. Because it is added as a child at call time, it draws under views added
     * afterwards.
     */
    public void setBackground(int backColor, int borderColor, int borderRadius) {

        background = new CustomBackground(getContext());
        background.setId(generateViewId());
        background.setBackColor(backColor);
        background.setBorderColor(borderColor);
        background.setBorderRadius(borderRadius);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        background.setLayoutParams(params);
        addView(background);
    }

    /**
     * Unlike setBackground, this background is registered under id, so the tables receive it like
     * any other form view.
     */
    public CustomBackground addCustomBackground(int id, int backColor, int borderColor, int borderRadius) {

        CustomBackground customBackground = new CustomBackground(getContext());
        customBackground.id = id;
        customBackground.setId(generateViewId());
        customBackground.setBackColor(backColor);
        customBackground.setBorderColor(borderColor);
        customBackground.setBorderRadius(borderRadius);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customBackground.setLayoutParams(params);
        this.addView(customBackground);

        // The map keeps the first view registered for an id; a second registration with the same
        // id throws IllegalArgumentException.
        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customBackground);
        }

        return customBackground;
    }

    public CustomHtmlTextBox addHtmlTextBox(int id) {

        // Text, numeric, image and button controls also get commandId set to the same value as id.
        CustomHtmlTextBox customHtmlTextBox = new CustomHtmlTextBox(getContext());
        customHtmlTextBox.id = id;
        customHtmlTextBox.commandId = id;
        customHtmlTextBox.setId(generateViewId());
        customHtmlTextBox.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customHtmlTextBox);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customHtmlTextBox);
        }

        return customHtmlTextBox;
    }

    public CustomTextBox addTextBox(int id) {

        CustomTextBox customTextBox = new CustomTextBox(getContext());
        customTextBox.id = id;
        customTextBox.commandId = id;
        customTextBox.setId(generateViewId());
        customTextBox.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customTextBox);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customTextBox);
        }

        return customTextBox;
    }

    public CustomImageView addImageView(int id) {

        CustomImageView customImageView = new CustomImageView(getContext());
        customImageView.id = id;
        customImageView.commandId = id;
        customImageView.setId(generateViewId());
        customImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customImageView);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customImageView);
        }

        return customImageView;
    }

    public CustomNumericTextBox addNumericTextBox(int id) {

        CustomNumericTextBox customNumericTextBox = new CustomNumericTextBox(getContext());
        customNumericTextBox.id = id;
        customNumericTextBox.commandId = id;
        customNumericTextBox.setId(generateViewId());
        customNumericTextBox.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customNumericTextBox);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customNumericTextBox);
        }

        return customNumericTextBox;
    }

    /**
     * Unlike the text and button controls, the checkbox gets only id and no commandId.
     */
    public CustomCheckbox addCheckbox(int id) {

        CustomCheckbox customCheckbox = new CustomCheckbox(getContext());
        customCheckbox.id = id;
        customCheckbox.setId(generateViewId());
        customCheckbox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customCheckbox);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customCheckbox);
        }

        return customCheckbox;
    }

    public CustomImageButton addImageButton(int id) {

        // Passes 0 as the fixed width; what 0 means is decided by CustomImageButton.
        return addImageButton(id, 0);
    }

    public CustomImageButton addImageButton(int id, int width) {

        CustomImageButton customImageButton = new CustomImageButton(getContext());
        customImageButton.id = id;
        customImageButton.commandId = id;
        customImageButton.setId(generateViewId());
        customImageButton.setFixedWidth(width);
        customImageButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customImageButton);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customImageButton);
        }

        return customImageButton;
    }

    public CustomTextButton addTextButton(int id) {

        CustomTextButton customTextButton = new CustomTextButton(getContext());
        customTextButton.id = id;
        customTextButton.commandId = id;
        customTextButton.setId(generateViewId());
        customTextButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customTextButton);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customTextButton);
        }

        return customTextButton;
    }

    public CustomButton addCustomButton(int id) {

        CustomButton customButton = new CustomButton(getContext());
        customButton.id = id;
        customButton.commandId = id;
        customButton.setId(generateViewId());
        customButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customButton);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customButton);
        }

        return customButton;
    }

    public CustomLine addLine(int id) {

        // Like the checkbox, label and grid viewers, the line gets id but no commandId.
        CustomLine customLine = new CustomLine(getContext());
        customLine.id = id;
        customLine.setId(generateViewId());
        customLine.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customLine);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customLine);
        }

        return customLine;
    }

    /**
     * Creates a default GridViewer; the overload below accepts one the caller has already built
     * and configured.
     */
    public GridViewer addGridViewer(int id) {

        GridViewer gridViewer = new GridViewer(getContext());

        return addGridViewer(id, gridViewer);
    }

    public GridViewer addGridViewer(int id, GridViewer gridViewer) {

        gridViewer.id = id;
        gridViewer.setId(generateViewId());
        gridViewer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(gridViewer);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, gridViewer);
        }

        return gridViewer;
    }

    /**
     * Takes only a caller-supplied header viewer and registers it under id like the other
     * controls.
     */
    public GridHeaderViewer addGridHeaderViewer(int id, GridHeaderViewer gridHeaderViewer) {

        gridHeaderViewer.id = id;
        gridHeaderViewer.setId(generateViewId());
        gridHeaderViewer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(gridHeaderViewer);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, gridHeaderViewer);
        }

        return gridHeaderViewer;
    }

    public CustomLabelView addLabelView(int id) {

        CustomLabelView customLabelView = new CustomLabelView(getContext());
        customLabelView.id = id;
        customLabelView.setId(generateViewId());
        customLabelView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customLabelView);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customLabelView);
        }

        return customLabelView;
    }

    /**
     * Registers a caller-built CustomView. The typed getters return it only if it is an instance
     * of the type they check.
     */
    public CustomView addCustomView(int id, CustomView customView) {

        customView.id = id;
        customView.setId(generateViewId());
        customView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(customView);

        if (views.containsKey(id)) {
            throw new IllegalArgumentException("Control Id already exists : " + id);
        } else {
            views.put(id, customView);
        }

        return customView;
    }

    /**
     * Objects that are not Views are ignored without an error. No form id is written onto the
     * object here; the map entry is the object cast to View.
     */
    public void addSetLayoutView(int id, ISetLayoutView setLayoutView) {

    	if (setLayoutView instanceof View) {
	    	View view = (View) setLayoutView;
	        view.setId(generateViewId());
	        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        this.addView(view);
	
	        if (views.containsKey(id)) {
	            throw new IllegalArgumentException("Control Id already exists : " + id);
	        } else {
	            views.put(id, view);
	        }
    	}
    }

    /**
     * Nests another FormLayout at layoutPosition. Params are attached before setLayout because
     * setLayout applies margins and size only when LayoutParams exist, and it also refreshes the
     * child's own tables. The child is not put in the views map, so the getters and clearTable
     * never reach it.
     */
    public void addFormLayput(FormLayout formLayout, Rect layoutPosition) {

        formLayout.setId(generateViewId());
        LayoutParams layoutParams;
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutPosition.left, layoutPosition.top, 0, 0);
        layoutParams.width = layoutPosition.width();
        layoutParams.height = layoutPosition.height();

        formLayout.setLayoutParams(layoutParams);
        formLayout.setLayout(layoutPosition.left, layoutPosition.top, layoutPosition.width(), layoutPosition.height());

        this.addView(formLayout);
    }

    /**
     * The keyboard, popup and main menu are added as children only; they are not in the views map
     * the tables receive, so the caller keeps the returned reference to place them.
     */
    public NumericKeyboard addNumericKeyboard() {

        NumericKeyboard numericKeyboard = new NumericKeyboard(getContext(), null);
        numericKeyboard.setId(generateViewId());
        numericKeyboard.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(numericKeyboard);

        return numericKeyboard;
    }

    public KeyboardPopup addKeyboardPopup() {

        KeyboardPopup keyboardPopup = new KeyboardPopup(getContext(), null);
        keyboardPopup.setId(generateViewId());
        keyboardPopup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(keyboardPopup);

        return keyboardPopup;
    }

    public MainMenu addMainMenu(MainMenu mainMenu) {

        mainMenu.setId(generateViewId());
        mainMenu.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(mainMenu);

        return mainMenu;
    }

    /**
     * Returns null when the id is unknown or its view is not a CustomLabelView; each getter below
     * follows the same rule for its own type.
     */
    public CustomLabelView getLabelView(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomLabelView) {
                return (CustomLabelView) view;
            }
        }

        return null;
    }

    public GridViewer getGridViewer(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof GridViewer) {
                return (GridViewer) view;
            }
        }

        return null;
    }

    public CustomTextBox getTextBox(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomTextBox) {
                return (CustomTextBox) view;
            }
        }

        return null;
    }

    public CustomImageView getImageView(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomImageView) {
                return (CustomImageView) view;
            }
        }

        return null;
    }

    public CustomNumericTextBox getNumericTextBox(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomNumericTextBox) {
                return (CustomNumericTextBox) view;
            }
        }

        return null;
    }

    /**
     * Any view of another type under this id gives null, even though it exists in the map.
     */
    public CustomImageButton getImageButton(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomImageButton) {
                return (CustomImageButton) view;
            }
        }

        return null;
    }

    public CustomCheckbox getCheckBox(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomCheckbox) {
                return (CustomCheckbox) view;
            }
        }

        return null;
    }

    public CustomHtmlTextBox getHtmlTextBox(int viewId) {

        Object view;

        if (views.containsKey(viewId)) {

            view = views.get(viewId);

            if (view instanceof CustomHtmlTextBox) {
                return (CustomHtmlTextBox) view;
            }
        }

        return null;
    }

    public void hide() {
        // INVISIBLE hides the form but keeps its space in the parent, unlike GONE.
        this.setVisibility(INVISIBLE);
    }

    public void show() {
        // Only restores visibility; it does not rerun refreshLayout.
        this.setVisibility(VISIBLE);
    }
}
