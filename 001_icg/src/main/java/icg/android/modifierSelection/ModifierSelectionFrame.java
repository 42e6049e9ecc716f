/*
 * Builds and drives the modifier selection screen: header labels for units, name and price, a top
 * toolbar, a list of modifier groups, a paged viewer of the current group's modifiers, a bottom
 * toolbar and action buttons. initializeLayout builds the controls once from ScreenHelper's
 * orientation and resolution. It needs setActivity and setUser called first, because it reads the
 * activity's configuration and the user's permissions. The set and refresh methods push product,
 * group, price and selection counts into the controls. Clicks on the viewer, group list, top
 * toolbar and buttons are forwarded to the ModifierSelectionActivity, and product info queries go
 * to an optional OnModifierSelectorEventListener.
 */
package icg.android.modifierSelection;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.tpv.business.models.user.User;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifierSelection.controls.ModifiersBottomToolbar;
import icg.android.modifierSelection.controls.ModifiersTopToolbar;
import icg.android.modifierSelection.controls.ModifiersViewer;
import icg.android.modifierSelection.controls.OnModifierSelectorEventListener;
import icg.android.modifierSelection.controls.OnModifiersToolBarListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Registers itself as the listener of the top toolbar, the group list and the modifier viewer, so
 * those controls' events pass through this class before reaching the activity.
 */
public class ModifierSelectionFrame extends RelativeLayoutForm implements OnPageViewerEventListener, OnItemSelectedListener, OnModifiersToolBarListener, OnModifierSelectorEventListener {

    /**
     * Public so callers can pass it to setButtonVisibility; buttonClick and setProductSelectorSize
     * also look the add-to-menu button up by this id.
     */
    public static final int BUTTON_ADD = 81;

    /**
     * Control ids given to addLabel, addCustomView and addFlatButton and later used by
     * setLabelValue and getViewById; they must stay distinct from each other and from BUTTON_ADD.
     */
    private final int LABEL_UNITS = 5;
    private final int LABEL_TITLE = 10;
    private final int LABEL_PRICE = 15;
    private final int LABEL_CURRENCY_INITIALS = 17;
    private final int LISTBOX_GROUPS = 20;
    private final int VIEWER_MODIFIERS = 30;
    private final int TOOLBAR = 40;
    private final int BOTTOM_TOOLBAR = 45;
    private final int BUTTON_NEXT = 50;
    private final int BUTTON_MOREPRODUCTS = 70;
    private final int BUTTON_COMMENT = 80;

    /**
     * Hot-area id registered on the viewer over a 52x52 scaled square at each item's top-left
     * corner; onItemSelected compares the reported area against it to tell an allergen-icon tap
     * from a normal tap.
     */
    public static final int ALLERGENS_AREA = 1000;

    private final ModifiersTopToolbar toolbar;
    public ModifierGroupsListBox listBox;
    private final ModifiersViewer modifiersViewer;
    private final ModifiersBottomToolbar bottomToolbar;
    private FlatButton moreProductsButton;
    private FlatButton addToMenuButton;
    private ModifierSelectionActivity activity;
    /**
     * Guards initializeLayout so the controls are added only once, however often it is called.
     */
    private boolean isInitialized;
    private Currency currency;
    private User user;
    /**
     * Last group passed to setCurrentGroup, including null.
     */
    private ModifierGroup currentGroup;
    /**
     * May stay null; sendProductInfoQuerySelected then drops product info queries.
     */
    private OnModifierSelectorEventListener listener;

    public ModifierSelectionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInitialized = false;

        toolbar = new ModifiersTopToolbar(context, attrs);
        listBox = new ModifierGroupsListBox(context, attrs);
        modifiersViewer = new ModifiersViewer(context, attrs);
        bottomToolbar = new ModifiersBottomToolbar(context, attrs);
    }

    /**
     * Positions are in unscaled units passed to addLabel and addCustomView, while explicit sizes
     * are converted with ScreenHelper.getScaled.
     */
    public void initializeLayout() {

        if (!isInitialized) {
            // Same 60/40 rule as setControlRightLimit; keep both in sync so toolbars resized later
            // keep this height.
            int toolbarHeight = 60;
            if (ScreenHelper.isHorizontal)
                toolbarHeight = 40;

            int fontOffset = 10;
            if (ScreenHelper.isHorizontal)
                fontOffset = 0;

            // Shifts the price and currency labels left: 0 when horizontal, 210 for
            // extra-panoramic portrait and 100 for other portrait screens.
            int controlOffset;

            if (ScreenHelper.isHorizontal)
                controlOffset = 0;
            else
            if (ScreenHelper.isExtraPanoramic)
                controlOffset = 210;
            else
                controlOffset = 100;

            int controlRightLimit;

            // controlRightLimit is the right edge used for the separator line, toolbar widths and
            // the Next button. For example, RES16_9 extra panoramic gives 945, and in portrait the
            // price label sits at 945 - 270 - 210 = 465.
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    controlRightLimit = 680;

                    addLabel(LABEL_UNITS, 0, 15, "", 75, FontType.SEGOE_LIGHT_BOLD, 24 + fontOffset, -9393819, Gravity.RIGHT);
                    addLabel(LABEL_TITLE, 80, 10, "", 600, FontType.BEBAS, 36 + fontOffset, -9393819);
                    addLabel(LABEL_PRICE, 440 - controlOffset, 10, "0.00", 200, FontType.BEBAS, 32 + fontOffset, -9393819, Gravity.RIGHT);
                    addLabel(LABEL_CURRENCY_INITIALS, 645 - controlOffset, 15, "", 35, FontType.BEBAS, 26 + fontOffset, -9393819);
                    break;

                case RES16_9:
                    if (ScreenHelper.isExtraPanoramic)
                        controlRightLimit = 945;
                    else
                        controlRightLimit = 870;

                    addLabel(LABEL_UNITS, 0, 15, "", 95, FontType.SEGOE_LIGHT_BOLD, 28 + fontOffset, -9393819, Gravity.RIGHT);
                    addLabel(LABEL_TITLE, 100, 10, "", 600, FontType.BEBAS, 40 + fontOffset, -9393819);
                    addLabel(LABEL_PRICE, controlRightLimit - 270 - controlOffset, 10, "0.00", 200, FontType.BEBAS, 36 + fontOffset, -9393819, Gravity.RIGHT);
                    addLabel(LABEL_CURRENCY_INITIALS, controlRightLimit - 45 - controlOffset, 15, "", 45, FontType.BEBAS, 30 + fontOffset, -9393819);
                    break;

                // Other resolutions add no header labels and leave a limit of 0, so the line and
                // both toolbars get zero width.
                default:
                    controlRightLimit = 0;
                    break;
            }

            // Vertical gap below the header labels; the separator line and top toolbar are placed
            // relative to it.
            int cLabelSep = 0;
            if (ScreenHelper.isHorizontal)
                cLabelSep = 45;
            else
                cLabelSep = 55;

            addLine(0, 10, 10 + cLabelSep, controlRightLimit, 10 + cLabelSep, -5592406);

            //add toolbar
            addCustomView(TOOLBAR, 5, 25 + cLabelSep, toolbar);
            toolbar.setSize(ScreenHelper.getScaled(controlRightLimit), ScreenHelper.getScaled(toolbarHeight));
            toolbar.setOnModifiersToolBarListener(this);

            // Top of the group list and viewer, below the toolbar: horizontal gives 25 + 45 + 55 =
            // 125, portrait 25 + 55 + 72 = 152.
            int top = 25 + cLabelSep;

            if (ScreenHelper.isHorizontal)
                top += 55;
            else
                top += 72;

            //add list box
            addCustomView(LISTBOX_GROUPS, 5, top, listBox);
            // Keeps one group always highlighted; selection fires on release rather than on touch
            // down.
            listBox.setAlwaysSelected(true);
            listBox.setClickOnTouchDown(false);
            listBox.setOnItemSelectedListener(this);

            int modifierViewerWidth;
            int left = 0;

            if (ScreenHelper.isHorizontal) {
                switch (ScreenHelper.screenResolution) {
                    case RES4_3:
                        listBox.setItemSize(ScreenHelper.getScaled(140), ScreenHelper.getScaled(45));
                        listBox.setFontSize(ScreenHelper.getScaled(17));
                        listBox.setSize(ScreenHelper.getScaled(150), ScreenHelper.getScaled(500));

                        left = 155;
                        modifierViewerWidth = 545;
                        break;

                    case RES16_9:
                        // left first serves as the list width (270 or 195); adding 15 then turns
                        // it into the viewer's left edge (285 or 210).
                        if (ScreenHelper.isExtraPanoramic)
                            left = 270;
                        else
                            left = 195;

                        listBox.setItemSize(ScreenHelper.getScaled(left), ScreenHelper.getScaled(55));
                        listBox.setFontSize(ScreenHelper.getScaled(20));
                        listBox.setSize(ScreenHelper.getScaled(left), ScreenHelper.getScaled(410));

                        modifierViewerWidth = 690;
                        left = left + 15;
                        break;

                    default:
                        modifierViewerWidth = 0;
                        left = 0;
                        break;
                }
            }
            else {
                listBox.setItemSize(ScreenHelper.getScaled(175), ScreenHelper.getScaled(94));
                listBox.setFontSize(ScreenHelper.getScaled(26));
                // Portrait list height fills the screen minus a scaled 760 reserved for the
                // header, viewer and buttons.
                listBox.setSize(ScreenHelper.getScaled(195), ScreenHelper.screenHeight - ScreenHelper.getScaled(760));

                modifierViewerWidth = 690;
                left = 210;
            }

            //add modifiers viewer
            addCustomView(VIEWER_MODIFIERS, left, top, modifiersViewer);
            modifiersViewer.addHotArea(ALLERGENS_AREA, new Rect(0, 0, ScreenHelper.getScaled(52), ScreenHelper.getScaled(52)));
            modifiersViewer.setSize(ScreenHelper.getScaled(modifierViewerWidth), ScreenHelper.getScaled(475));

            //set pos type configuration and listener
            if (activity.configuration != null)
                modifiersViewer.showProductInfoIcon = activity.configuration.getPosTypeConfiguration().showProductInfoIcon;
            modifiersViewer.setOnPageViewerEventListener(this);

            //add bottom toolbar
            addCustomView(BOTTOM_TOOLBAR, 5, 550, bottomToolbar);
            bottomToolbar.setSize(ScreenHelper.getScaled(controlRightLimit), ScreenHelper.getScaled(toolbarHeight));

            int buttonWidth = 165;
            int buttonHeight = 55;
            // Buttons sit 480 below the viewer top: 605 when horizontal, 632 in portrait.
            int buttonTop = top + 480;
            int separation = 10;

            if (ScreenHelper.isHorizontal)
                buttonHeight = 50;
            else
                buttonHeight = 80;

            //add bottom buttons (2 frame versions)

            if (!ScreenHelper.isHorizontal) {
                moreProductsButton = addFlatButton(BUTTON_MOREPRODUCTS, separation, buttonTop, buttonWidth, buttonHeight, MsgCloud.getMessage("MoreProducts"));
                moreProductsButton.setTextSize(25);

                addFlatButton(BUTTON_COMMENT, separation + buttonWidth + 15, buttonTop, buttonWidth, buttonHeight, MsgCloud.getMessage("Comment")).setTextSize(25);

                addToMenuButton = addFlatButton(BUTTON_ADD, separation, buttonTop, buttonWidth, buttonHeight, MsgCloud.getMessage("AddToMenu"));
                addToMenuButton.setTextSize(25);

                FlatButton nextButton = addFlatButton(BUTTON_NEXT, controlRightLimit - 125, buttonTop, buttonWidth, buttonHeight, MsgCloud.getMessage("Next"));
                nextButton.setTextSize(25);
                nextButton.setGreenStyle();
            }
            else {
                moreProductsButton = addFlatButton(BUTTON_MOREPRODUCTS, separation, buttonTop, 180, buttonHeight, MsgCloud.getMessage("MoreProducts"));
                addFlatButton(BUTTON_COMMENT, separation + 180, buttonTop, 180, buttonHeight, MsgCloud.getMessage("Comment"));
                addToMenuButton = addFlatButton(BUTTON_ADD, separation + 180 * 2, buttonTop, 180, buttonHeight, MsgCloud.getMessage("AddToMenu"));
                addFlatButton(BUTTON_NEXT, controlRightLimit - 125, buttonTop, 130, buttonHeight, MsgCloud.getMessage("Next")).setGreenStyle();
            }

            // The comment button stays disabled unless the user holds permission 137, so
            // initializeLayout needs setUser first.
            if (!user.hasPermission(137))
                setControlEnabled(BUTTON_COMMENT, false);

            // Shown only once setMainProduct receives a menu product.
            addToMenuButton.setVisibility(View.GONE);

            isInitialized = true;
        }
    }

    public void setItemSize(int width, int height) {
        modifiersViewer.setItemSize(width, height);
    }

    public void setListItemSize(int width, int height) {
        listBox.setItemSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
    }

    /**
     * width and height arrive already in pixels and go straight to the viewer, while the margins
     * are scaled. Must run after initializeLayout, since it looks the buttons up by id and casts
     * them to FlatButton.
     */
    public void setProductSelectorSize(int width, int height, boolean isPhoneDevice) {

        int horizontalMargin = ScreenHelper.getScaled(185);
        int verticalMargin = ScreenHelper.getScaled(150);

        if (ScreenHelper.isHorizontal) {
            horizontalMargin = ScreenHelper.getScaled(220);
            verticalMargin = ScreenHelper.getScaled(115);
        }

        //new margins for the product selector
        modifiersViewer.setMargins(horizontalMargin, verticalMargin);

        //new width and height for the product selector
        modifiersViewer.setSize(width, height);

        //move down the toolbar depending on the new height of the product selector
        int top = height + ScreenHelper.getScaled(150);

        if (ScreenHelper.isHorizontal)
            top = height + ScreenHelper.getScaled(110);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomToolbar.getLayoutParams();
        layoutParams.topMargin = top;

        FlatButton flatButton = (FlatButton) getViewById(BUTTON_MOREPRODUCTS);

        if (ScreenHelper.isHorizontal)
            flatButton.setMargins((int)flatButton.getX(), top + ScreenHelper.getScaled(50));
        else {
            int buttonTop;
            if (isPhoneDevice)
                buttonTop = top + ScreenHelper.getScaled(55);
            else
                buttonTop = top + ScreenHelper.getScaled(70);

            // Portrait buttons are anchored to the right edge of the screen, phones 55 and tablets
            // 70 below the toolbar.
            flatButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(333), buttonTop);
        }

        flatButton = (FlatButton) getViewById(BUTTON_ADD);

        if (!ScreenHelper.isHorizontal) {
            int bottomOffset;
            if (isPhoneDevice)
                bottomOffset = 160;
            else
                bottomOffset = 145;

            // Anchored from the bottom: a scaled 460 above the screen bottom on phones and 445 on
            // tablets; Next uses the same offset.
            flatButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(333), ScreenHelper.screenHeight - ScreenHelper.getScaled(bottomOffset + 300));
        }

        flatButton = (FlatButton) getViewById(BUTTON_COMMENT);

        if (ScreenHelper.isHorizontal)
            flatButton.setMargins(ScreenHelper.getScaled(190), top + ScreenHelper.getScaled(50));
        else {
            int buttonTop;
            if (isPhoneDevice)
                buttonTop = top + ScreenHelper.getScaled(55);
            else
                buttonTop = top + ScreenHelper.getScaled(70);

            flatButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(168), buttonTop);
        }

        flatButton = (FlatButton) getViewById(BUTTON_NEXT);

        if (ScreenHelper.isHorizontal)
            flatButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(125), top + ScreenHelper.getScaled(50));
        else {
            int bottomOffset;
            if (isPhoneDevice)
                bottomOffset = 160;
            else
                bottomOffset = 145;

            flatButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(168), ScreenHelper.screenHeight - ScreenHelper.getScaled(bottomOffset + 300));
        }
    }

    /**
     * value is already in pixels, unlike the unscaled limit in initializeLayout; only the two
     * toolbar widths change.
     */
    public void setControlRightLimit(int value) {
        int toolbarHeight = 60;
        if (ScreenHelper.isHorizontal)
            toolbarHeight = 40;

        toolbar.setSize(value, ScreenHelper.getScaled(toolbarHeight));
        bottomToolbar.setSize(value, ScreenHelper.getScaled(toolbarHeight));
    }

    public void setActivity(ModifierSelectionActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setButtonVisibility(int buttonId, boolean visible) {
        if (visible)
            getViewById(buttonId).setVisibility(View.VISIBLE);
        else
            getViewById(buttonId).setVisibility(View.GONE);
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Fills the header and loads the product's groups into the list. Units use "0.###", so 2.5
     * shows "2.5 x " and 3 shows "3 x ".
     */
    public void setMainProduct(ModifierProduct product) {
        setLabelValue(LABEL_UNITS, new DecimalFormat("0.###").format(product.selectedUnits) + " x ");
        setLabelValue(LABEL_TITLE, product.name);
        int decimalCount = 2;

        if (currency != null)
            decimalCount =  currency.decimalCount;

        // The price includes child modifiers, rounded to the currency's decimals or to 2 without a
        // currency.
        BigDecimal totalWithChildren = product.getTotalWithChildren(decimalCount);
        setLabelValue(LABEL_PRICE, DecimalUtils.getAmountAsString(totalWithChildren, decimalCount));
        setLabelValue(LABEL_CURRENCY_INITIALS, currency != null ? currency.getInitials() : "");

        toolbar.clearProduct();

        listBox.setItemsSource(product.getGroups());
        listBox.selectItem(product.currentGroup);

        // For menus, more products is recaptioned to more orders and add-to-menu becomes visible.
        if (product.isMenu) {
            moreProductsButton.setCaption(MsgCloud.getMessage("MoreOrders"));
            addToMenuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names the secondary product in the toolbar and swaps the list to its groups; the header
     * labels keep the main product.
     */
    public void setSecundaryProduct(ModifierProduct product) {
        toolbar.setProductName(product.name);

        listBox.setItemsSource(product.getGroups());
        listBox.selectItem(product.currentGroup);
    }

    /**
     * A null group only clears currentGroup and leaves the list and viewer showing the previous
     * group.
     */
    public void setCurrentGroup(ModifierGroup group) {
        if (group != null) {
            listBox.selectItem(group);
            listBox.scrollToView(group);
            // Reloads the viewer with the group's modifiers, keeping its current records per page.
            modifiersViewer.setDataSource(group.getModifiers(), modifiersViewer.getRecordsPerPage());
        }

        currentGroup = group;
    }

    public ModifierGroup getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Non-divisible groups show the group's selected units. Divisible groups sum the selection
     * array instead, with each unit of max or min counting as four steps.
     */
    public void refreshToolbars(ModifierGroup group, int min, int max, int[] selection) {
        if (!group.isDivisible) {
            //refresh toolbar
            int modifierCount = group.getSelectedUnits();
            toolbar.setData(min, max, modifierCount);

            //refresh bottom toolbar
            bottomToolbar.setData(min, max, modifierCount);
        }
        else {
            //refresh toolbar
            int modifierCount = 0;

            for (int value : selection)
                modifierCount += value;

            // (a - count) / a * max equals max - count / 4: with max 2 and a selection summing to
            // 3, the toolbar shows 1.25 of 2 remaining. When both max and min are 0, the top
            // toolbar is left unchanged.
            if (max > 0) {
                int a = max * 4;
                toolbar.setDivisibleData((double) (a - modifierCount) / a * max, max);
            }
            else
            if (min > 0) {
                int a = min * 4;
                toolbar.setDivisibleData((double) (a - modifierCount) / a * min, 0);
            }

            //refresh bottom toolbar
            bottomToolbar.setData(min, max, selection);
        }
    }

    public void setUnitsMultiplier(double multiplier) {
        toolbar.setUnits(multiplier);
    }

    public void refreshTotalPrice(BigDecimal totalPrice) {
        // Without a currency, this refresh formats the price with 2 decimals.
        int decimalCount = 2;

        if (currency != null)
            decimalCount =  currency.decimalCount;

        setLabelValue(LABEL_PRICE, DecimalUtils.getAmountAsString(totalPrice, decimalCount));
        // Without a currency the initials label is cleared.
        setLabelValue(LABEL_CURRENCY_INITIALS, currency != null ? currency.getInitials() : "");
    }

    /**
     * Clears the viewer's highlight before redrawing.
     */
    public void refreshModifiersViewer() {
        modifiersViewer.clearSelection();
        modifiersViewer.refresh();
    }

    public void setPriceVisible(boolean isPriceVisible) {
        modifiersViewer.setPriceVisible(isPriceVisible);
    }

    public void setSelectionColor(int selectionColor) {
        listBox.setSelectionColor(selectionColor);
    }

    // page viewer events
    @Override
    public void onPageLoadRequested(PageViewer pageViewer, int page) {
        modifiersViewer.setPage(page);
    }

    /**
     * A tap on the allergen area of a product with allergens, with the info icon enabled, sends a
     * product info query. Every other tap, including an allergen-area tap that misses one of those
     * conditions, falls through to adding the modifier.
     */
    @Override
    public void onItemSelected(PageViewer pageViewer, Object selectedItem, int area) {
        ModifierProduct product = (ModifierProduct) selectedItem;

        if (product.hasAllergens && area == ALLERGENS_AREA && activity.configuration.getPosTypeConfiguration().showProductInfoIcon)
            sendProductInfoQuerySelected(product);
        else
        if (!product.isDisabled) {
            // Disabled products are never added; unavailable ones only when the user holds
            // permission 142.
            if (user.hasPermission(142) || !product.isUnavailable)
                activity.addModifier(product);
        }
    }

    @Override
    public void onItemDeselected(PageViewer pageViewer, Object deselectedItem, int area) {
        //nothing to do
    }

    @Override
    public void onPageChanged(PageViewer pageViewer, int newPage) {
        //nothing to do
    }

    // listbox item selected
    @Override
    public void onItemSelected(Object sender, int option, Object selectedItem) {
        ModifierGroup group = (ModifierGroup) selectedItem;
        activity.selectGroup(group);
    }

    @Override
    public void onToolbarDeleteClick() {
        activity.removeGroupSelection();
    }

    @Override
    protected void tipClick(int value) {
    }

    /**
     * Maps the frame's button ids to activity actions; unknown ids are ignored.
     */
    @Override
    protected void buttonClick(int value) {
        switch (value) {
            case BUTTON_NEXT:
                activity.nextGroup();
                break;

            case BUTTON_MOREPRODUCTS:
                activity.showMoreProductsPopup();
                break;

            case BUTTON_ADD: //Add to menu button
                activity.switchAddToMenuMode();
                break;

            case BUTTON_COMMENT:
                activity.enterComment();
                break;

            default:
                break;
        }
    }

    /**
     * Turns add-to-menu into a red cancel button while adding to a menu, and restores its default
     * caption afterwards.
     */
    public void setAddingToMenuStyle(boolean isAddingToMenu) {
        if (isAddingToMenu) {
            addToMenuButton.setRedStyle();
            addToMenuButton.setCaption(MsgCloud.getMessage("Cancel"));
        }
        else {
            addToMenuButton.setDefaultStyle();
            addToMenuButton.setCaption(MsgCloud.getMessage("AddToMenu"));
        }
    }

    public void setHandheldDevice(boolean isHandheld) {
        modifiersViewer.setIsHandheldDevice(isHandheld);
    }

    private void sendProductInfoQuerySelected(ModifierProduct flyweight) {
        if (listener != null)
            listener.onProductInfoQuerySelected(flyweight);
    }

    /**
     * Relays a query received through the listener interface to this frame's own listener, so a
     * caller sees one source.
     */
    @Override
    public void onProductInfoQuerySelected(ModifierProduct flyweight) {
        sendProductInfoQuerySelected(flyweight);
    }

    public void setOnModifierSelectorEventListener(OnModifierSelectorEventListener listener) {
        this.listener = listener;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
