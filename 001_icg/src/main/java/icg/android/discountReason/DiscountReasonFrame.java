/*
 * Builds and runs the form for editing one discount reason. The form is a tab panel with a
 * properties tab, a families tab and one extra tab for each dynamic-table module that has visible
 * fields. initializeLayout must run first, because setDiscountReason fills the controls it
 * creates, builds the families tab and loads every dynamic-field module for the reason's
 * productId. Checkbox, combo and button callbacks are forwarded to the owning
 * DiscountReasonActivity, which must be set through setActivity before any user input arrives.
 * Family taps toggle a selection flag and record the change in the discount reason's selected and
 * deselected sets. Saving, validating and discarding dynamic values are delegated to each
 * DynamicFields module in turn.
 */
package icg.android.discountReason;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormLine;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.kiosk.configuration.FamiliesKioskListBoxTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the dynamic-field modules and as the item-selected listener for
 * both family list boxes, so every user action on the form passes through the overrides below.
 */
public class DiscountReasonFrame extends RelativeLayoutForm implements OnDynamicFieldEditListener, OnEditTextChangedListener, OnRelativeLayoutFormListener {

    private DiscountReasonActivity activity;
    /**
     * Set only by setDiscountReason. updateInputControls, onItemSelected, showDynamicEdition and
     * changeDynamicField all dereference it, so they need that call to have happened first.
     */
    private DiscountReason currentDiscountReason;
    /**
     * The parent family whose children the subfamily list shows. loadSubFamilies reads its
     * familyId, so it must be set before that list is loaded.
     */
    private Family filteredFamily;

    private TabPanel panel;
    /**
     * Control ids are passed to the add methods and matched again in the click callbacks, so each
     * one must stay distinct. Module tabs take FISCAL_TAB plus the module id; for example, module
     * 3 gets tab id 105.
     */
    private final int TAB_PANEL = 100;
    private final int PROPERTIES_TAB = 101;
    private final int FISCAL_TAB = 102;

    private final int BUTTON_SAVE = 106;
    private final int BUTTON_CANCEL = 107;
    private final int AUTH_USERS_BUTTON = 108;

    private final int NAME_LABEL = 109;
    private final int NAME_COMBO = 110;
    private final int PERCENTAGE_MIN_LABEL = 111;
    private final int PERCENTAGE_MIN_COMBO = 112;
    private final int PERCENTAGE_MAX_LABEL = 113;
    private final int PERCENTAGE_MAX_COMBO = 114;
    private final int ISALTERABLE_CHECK = 115;
    private final int IS_BY_AMOUNT_CHECK = 120;
    private final int MUST_BE_PRINTED_CHECK = 121;
    private final int MUST_BE_APPLIED_TO_LINES_CHECK = 122;

    private final int FAMILIES_TAB = 201;
    private final int FAMILIES_LABEL = 202;
    private final int FAMILIES_LINE = 203;
    private final int FAMILIES_LISTBOX = 204;

    private final int SUBFAMILIES_LABEL = 205;
    private final int SUBFAMILIES_LINE = 206;
    private final int SUBFAMILIES_LISTBOX = 207;

    private final int LABEL_FAMILY_FILTER = 208;
    private final int COMBO_FAMILY_FILTER = 209;

    private ScrollListBox familySelector;
    private ScrollListBox subFamilySelector;
    private TabItem familiesTab;

    /**
     * Private copy of the families last passed to setFamilies. Both the top-level list and the
     * subfamily filter read from this copy.
     */
    private List<Family> familiesList = new ArrayList<>();
    /**
     * Holds one entry per DynamicTable module, created once in initializeLayout in the key order
     * of DynamicTable.TABLES, and reused by every later load, save and discard.
     */
    private final List<DynamicFields> dynamicFields = new ArrayList<>();
    /**
     * Guards initializeLayout so that a second call adds no duplicate controls, tabs or modules.
     */
    private boolean isInitialized = false;

    public DiscountReasonFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the whole form once. The dynamic modules are created first because the tab loop
     * further down decides from them which module tabs to add.
     */
    public void initializeLayout(DynamicProvider dynamicProvider) {
        if (!isInitialized) {
            for (int moduleId : DynamicTable.TABLES.keySet()) {
                DynamicFields dynamicField = new DynamicFields(getContext(), null);
                dynamicField.setOnDynamicFieldEditListener(this);
                dynamicField.setOnEditTextChangedListener(this);
                dynamicField.setOnRelativeLayoutFormListener(this);
                dynamicField.setModuleId(moduleId);
                dynamicField.setModuleName(DynamicTable.MODULE_NAMES.get(moduleId));
                dynamicField.setDynamicProvider(dynamicProvider);
                // The discount-reason group and table prefix are tried first; the visibility check
                // below decides whether this module switches to the fallback group.
                dynamicField.setGroupId(35);
                dynamicField.setTableName("DiscountReasonFiscal_");
                if (!dynamicField.hasVisibleDynamicFieldsInGroup()) {
                    // fall back to the product fiscal fields
                    dynamicField.setGroupId(1);
                    dynamicField.setTableName("ProductFiscal_");
                }
                // Every module is kept, even one with no visible fields in either group. Such a
                // module gets no tab, but it still takes part in loading, saving and discarding.
                dynamicFields.add(dynamicField);
            }

            addLabel(3, 40, 20, MsgCloud.getMessage("DiscountReason"), 350, FontType.BEBAS, 40, -9393819);

            // Right end of the title underline: fixed in landscape, and the screen width less a
            // 20-pixel margin in portrait.
            int x = ScreenHelper.isHorizontal ? 1210 : ScreenHelper.screenWidth - 20;
            addLine(1, 40, 65, x, 65, -6710887);

            x = ScreenHelper.isHorizontal ? 1180 : ScreenHelper.screenWidth - 20;
            panel = addTabPanel(TAB_PANEL, 40, 90, x, 600);

            TabItem propertiesTab = panel.addTab(PROPERTIES_TAB, MsgCloud.getMessage("Properties"));
            familiesTab = panel.addTab(FAMILIES_TAB, MsgCloud.getMessage("Families"));

            //properties tab
            int value = -6710887;
            // y is a running vertical cursor. It gives the name label at 140, the combo at 170,
            // the four checkboxes at 215, 255, 295 and 335, the amount labels at 385, their combos
            // at 415 and the profiles button at 485.
            int y = 140;
            TextView nameLabel = addLabel(NAME_LABEL, 90, y, MsgCloud.getMessage("Name"), 350, FontType.SEGOE_CONDENSED, 21, value);
            propertiesTab.addView(nameLabel);

            int wide = 600;
            y += 30;
            FormComboBox nameCombo = addComboBox(NAME_COMBO, 90, y, wide);
            nameCombo.setImage(null);
            propertiesTab.addView(nameCombo);

            int checkWidth = 500;
            y += 45;
            propertiesTab.addView(addCheckBox(IS_BY_AMOUNT_CHECK, 90, y, MsgCloud.getMessage("IsDiscountByAmount"), checkWidth));

            y += 40;
            propertiesTab.addView(addCheckBox(ISALTERABLE_CHECK, 90, y, MsgCloud.getMessage("IsModifiable"), checkWidth));

            y += 40;
            propertiesTab.addView(addCheckBox(MUST_BE_PRINTED_CHECK, 90, y, MsgCloud.getMessage("MustBePrinted"), checkWidth));

            y += 40;
            propertiesTab.addView(addCheckBox(MUST_BE_APPLIED_TO_LINES_CHECK, 90, y, MsgCloud.getMessage("MustBeAppliedToLines"), checkWidth));

            y += 50;
            // Remembers the label row so that the minimum column at x 390 lines up with the
            // maximum column at x 90.
            int top = y;
            wide = 350;
            TextView maxPercentageLabel = addLabel(PERCENTAGE_MAX_LABEL, 90, y, MsgCloud.getMessage("MaxPercentage"), wide, FontType.SEGOE_CONDENSED, 21, value);
            propertiesTab.addView(maxPercentageLabel);

            wide = 200;
            y += 30;
            FormComboBox maxPercentageCombo = addComboBox(PERCENTAGE_MAX_COMBO, 90, y, wide);
            maxPercentageCombo.setImage(null);
            maxPercentageCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            propertiesTab.addView(maxPercentageCombo);

            wide = 350;
            TextView minPercentageLabel = addLabel(PERCENTAGE_MIN_LABEL, 390, top, MsgCloud.getMessage("MinPercentage"), wide, FontType.SEGOE_CONDENSED, 21, value);
            propertiesTab.addView(minPercentageLabel);

            wide = 200;
            FormComboBox minPercentageCombo = addComboBox(PERCENTAGE_MIN_COMBO, 390, y, wide);
            minPercentageCombo.setImage(null);
            minPercentageCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            propertiesTab.addView(minPercentageCombo);

            // After this step y is 485. The authorised-profiles button below uses it, after the
            // dynamic tabs have been added.
            y += 70;

            for (DynamicFields dynamicFields : dynamicFields) {
                if (dynamicFields.hasVisibleDynamicFieldsInGroup()) {
                    // Dynamic fields are laid out in two columns in landscape and in one column in
                    // portrait.
                    int columnCount = ScreenHelper.isHorizontal ? 2 : 1;
                    boolean fieldsInitialized = dynamicFields.initializeFields(ScreenHelper.getScaled(columnCount));
                    // A module tab is created only when initializeFields succeeds; otherwise the
                    // module stays in the list without any view.
                    if (fieldsInitialized) {
                        // A view id is assigned only when none is set yet, so a module that
                        // already has an id keeps it.
                        if (dynamicFields.getId() == 0)
                            dynamicFields.setId(Utils.generateViewId());
                        int wideTab = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 190 : 240);
                        // Storing the module id on the tab lets showDynamicEdition and
                        // changeDynamicField map the tab currently shown back to its DynamicFields
                        // module.
                        TabItem moduleTab = panel.addTab(FISCAL_TAB + dynamicFields.getModuleId(), dynamicFields.getModuleName(), wideTab);
                        moduleTab.dynamicModuleId = dynamicFields.getModuleId();

                        int dyLeft = ScreenHelper.getScaled(150);
                        int dyRight = ScreenHelper.getScaled(350);
                        dynamicFields.setCaptionWidth(dyLeft);
                        dynamicFields.setValueWidth(dyRight);
                        int dyTop = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 140 : 180);
                        addCustomView(0, 40, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 180),
                                ScreenHelper.getScaled(780), ScreenHelper.getScaled(600 - dyTop), dynamicFields);

                        moduleTab.addView(dynamicFields);
                    }
                }
            }

            //adding profiles authorized button for property tab
            propertiesTab.addView(addFlatButton(AUTH_USERS_BUTTON, 90, y, 300, 47, MsgCloud.getMessage("UserProfilesAuthorized")));

            // Set only after the whole layout is built, so the guard above skips any later call.
            isInitialized = true;
        }
    }

    /**
     * Lays out the families tab and is called from setDiscountReason. With subfamilies, the width
     * less the gap is split about 45/55. For example, with a width of 1200 and getScaled returning
     * its argument unchanged, the family column gets (1200-50)*45/100 = 517, the subfamily column
     * gets 1200-(517+50) = 633, and it starts at x 59+517+50 = 626.
     */
    public void initializeFamiliesTab(boolean thereAreSubFamilies) {
        int x = ScreenHelper.getScaled(59);

        int y;
        int gap = ScreenHelper.getScaled(50);
        if (ScreenHelper.isHorizontal) {
            y = ScreenHelper.getScaled(110);
        } else {
            y = ScreenHelper.getScaled(155);
        }

        int width = ScreenHelper.isHorizontal ? 1200 : ScreenHelper.screenWidth - 20;
        // Without subfamilies, this width only sizes the families label; the list box width is set
        // separately further down.
        int familySelectorWidth = !thereAreSubFamilies ? width : (width - gap) * 45 / 100;
        int subFamilySelectorWidth = thereAreSubFamilies ? (width - (familySelectorWidth + gap)) : 0;

        int subFamilySelectorX = thereAreSubFamilies ? x + familySelectorWidth + gap : 0;

        TextView familiesLabel = addLabel(FAMILIES_LABEL, x, y, MsgCloud.getMessage("ApplicableDiscountFamilies"), familySelectorWidth, FontType.SEGOE_CONDENSED, 24, Color.DKGRAY);
        // The underline ends at the column edge when there are two columns, and 400 scaled pixels
        // from the left edge when there is only one.
        int value = thereAreSubFamilies ? x + familySelectorWidth : x + ScreenHelper.getScaled(400);
        FormLine familySelectorLine = addLine(FAMILIES_LINE, x, y + ScreenHelper.getScaled(25), value, y + ScreenHelper.getScaled(25), Color.BLACK);

        familySelector = new ScrollListBox(getContext(), null);
        familySelector.setItemTemplate(new FamiliesKioskListBoxTemplate(getContext(), false));
        familySelector.setOnItemSelectedListener(this);
        familySelector.setClickOnTouchDown(false);

        int selectorHeight = ScreenHelper.getScaled(426);
        int verticalOffset = y + ScreenHelper.getScaled(38);
        addCustomView(FAMILIES_LISTBOX, x, verticalOffset, familySelector);
        // With a single column, the list box is sized from a fixed 760 rather than the full width
        // computed above.
        familySelectorWidth = thereAreSubFamilies ? familySelectorWidth : 760;
        familySelector.setSize(ScreenHelper.getScaled(familySelectorWidth), selectorHeight);

        familiesTab.addView(familiesLabel);
        familiesTab.addView(familySelectorLine);
        familiesTab.addView(familySelector);

        // The subfamily column, its filter label and its family combo exist only in this branch.
        // When they are absent, subFamilySelector stays null and loadSubFamilies returns early.
        if (thereAreSubFamilies) {
            subFamilySelector = new ScrollListBox(getContext(), null);

            TextView subFamiliesLabel = addLabel(SUBFAMILIES_LABEL, subFamilySelectorX, y, MsgCloud.getMessage("ApplicableDiscountSubFamilies"), subFamilySelectorWidth, FontType.SEGOE_CONDENSED, 24, Color.DKGRAY);
            value = subFamilySelectorX + subFamilySelectorWidth - ScreenHelper.getScaled(85);
            FormLine subFamiliesLabelLine = addLine(SUBFAMILIES_LINE, subFamilySelectorX, y + ScreenHelper.getScaled(25), value, y + ScreenHelper.getScaled(25), Color.BLACK);
            TextView familyLabel = addLabel(LABEL_FAMILY_FILTER, subFamilySelectorX, y + ScreenHelper.getScaled(36), MsgCloud.getMessage("Family"), ScreenHelper.getScaled(80), FontType.SEGOE_CONDENSED, 24, Color.GRAY);
            int familyComboBoxWidth = ScreenHelper.getScaled(140);
            int familyComboBoxX = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(55) : ScreenHelper.getScaled(70);
            familyComboBoxX += subFamilySelectorX;
            value = ScreenHelper.getScaled(33);
            // Clicking this combo at index 0 opens the activity's families popup through
            // comboClick; the family chosen there is expected to come back through setSubFamilies.
            FormComboBox familiesCombo = addComboBox(COMBO_FAMILY_FILTER, familyComboBoxX, y + value, familyComboBoxWidth);

            subFamilySelector.setItemTemplate(new FamiliesKioskListBoxTemplate(getContext(), false));
            subFamilySelector.setOnItemSelectedListener(this);
            subFamilySelector.setClickOnTouchDown(false);
            value = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(71) : ScreenHelper.getScaled(82);
            addCustomView(SUBFAMILIES_LISTBOX, subFamilySelectorX, y + value, subFamilySelector);
            subFamilySelector.setSize(ScreenHelper.getScaled(subFamilySelectorWidth), ScreenHelper.getScaled(383));

            familiesTab.addView(subFamiliesLabel);
            familiesTab.addView(subFamiliesLabelLine);
            familiesTab.addView(familyLabel);
            familiesTab.addView(familiesCombo);
            familiesTab.addView(subFamilySelector);
        }
    }

    /**
     * Needs initializeFamiliesTab to have created familySelector. A null list empties the stored
     * copy. Only top-level families, those with parentFamilyId -1, are added to the left list.
     */
    public void setFamilies(List<Family> families) {
        familySelector.clear();

        if (families != null)
            familiesList = new ArrayList<>(families);
        else
            familiesList.clear();

        for (Family family : familiesList)
            if (family.parentFamilyId == -1)
                familySelector.addItem(family);
    }

    /**
     * Returns true at the first family that has a parent and false for an empty list, so it
     * decides whether the two-column layout is used.
     */
    private boolean anySubFamilyExists(List<Family> families) {
        for (Family currentFamily : families) {
            if (currentFamily.parentFamilyId != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the filter combo text, then refills the subfamily list for the given parent.
     */
    public void setSubFamilies(Family family) {
        setFilteredFamily(family);
        loadSubFamilies();
    }

    /**
     * Shows only the families whose parentFamilyId equals the filtered family's id. It needs
     * filteredFamily to be set whenever the subfamily list exists.
     */
    public void loadSubFamilies() {
        if (subFamilySelector == null) {
            return;
        }

        subFamilySelector.clear();
        for (Family f : familiesList)
            if (f.parentFamilyId == filteredFamily.familyId)
                subFamilySelector.addItem(f);
    }

    public Family getFilteredFamily () {
        return filteredFamily;
    }

    /**
     * Reads family.name, so a null family is not accepted here.
     */
    public void setFilteredFamily(Family family) {
        filteredFamily = family;
        setComboBoxValue(COMBO_FAMILY_FILTER, family.name);
    }

    public void setActivity(DiscountReasonActivity activity) {
        this.activity = activity;
    }

    /**
     * Order matters here: the controls are filled, the families tab is built, the dynamic modules
     * load values for productId, the selection flags are set, and only then is the list filled.
     * After that, the first applicable family, whatever its level, becomes the subfamily filter.
     */
    public void setDiscountReason(DiscountReason discountReason) {
        currentDiscountReason = discountReason;

        setComboBoxValue(NAME_COMBO, currentDiscountReason.getName());
        initializeCheckBoxValue(ISALTERABLE_CHECK, currentDiscountReason.isAlterable);
        initializeCheckBoxValue(IS_BY_AMOUNT_CHECK, currentDiscountReason.isDiscountByAmount);
        initializeCheckBoxValue(MUST_BE_PRINTED_CHECK, currentDiscountReason.mustBePrinted);
        initializeCheckBoxValue(MUST_BE_APPLIED_TO_LINES_CHECK, currentDiscountReason.mustBeAppliedToLines);

        updateInputControls();

        boolean thereAreSubFamilies = anySubFamilyExists(discountReason.getApplicableFamilies());
        initializeFamiliesTab(thereAreSubFamilies);

        for (DynamicFields dynamicFields : dynamicFields) {
            dynamicFields.setDynamicFields(currentDiscountReason.productId);
        }

        // isVisibleInKiosk is reused as the selection flag that the list template shows. It is set
        // here on the same Family objects that the list and onItemSelected then use.
        for (Family f : discountReason.getApplicableFamilies()) {
            f.isVisibleInKiosk = discountReason.originalSelectedFamilies.contains(f.familyId);
        }

        setFamilies(discountReason.getApplicableFamilies());

        if (anySubFamilyExists(discountReason.getApplicableFamilies()))
            setSubFamilies(discountReason.getApplicableFamilies().get(0));
    }

    /**
     * The minimum controls are shown only for alterable reasons. For example, a non-alterable
     * reason by amount hides the minimum label and combo, labels the maximum as "Amount" and shows
     * getMaxAmountAsString in it.
     */
    private void updateInputControls() {
        setControlVisibility(PERCENTAGE_MIN_LABEL, currentDiscountReason.isAlterable);
        setControlVisibility(PERCENTAGE_MIN_COMBO, currentDiscountReason.isAlterable);

        if (currentDiscountReason.isDiscountByAmount) {
            setLabelValue(PERCENTAGE_MIN_LABEL, MsgCloud.getMessage("MinimumAmount"));
            setLabelValue(PERCENTAGE_MAX_LABEL, MsgCloud.getMessage(currentDiscountReason.isAlterable ? "MaximumAmount" : "Amount"));
            setComboBoxValue(PERCENTAGE_MIN_COMBO, currentDiscountReason.getMinAmountAsString());
            setComboBoxValue(PERCENTAGE_MAX_COMBO, currentDiscountReason.getMaxAmountAsString());
        } else {
            setLabelValue(PERCENTAGE_MIN_LABEL, MsgCloud.getMessage("MinPercentage"));
            setLabelValue(PERCENTAGE_MAX_LABEL, MsgCloud.getMessage(currentDiscountReason.isAlterable ? "MaxPercentage" : "Percentage"));
            setComboBoxValue(PERCENTAGE_MIN_COMBO, currentDiscountReason.getMinPercentageAsString());
            setComboBoxValue(PERCENTAGE_MAX_COMBO, currentDiscountReason.getMaxPercentageAsString());
        }
    }

    /**
     * The activity call comes first. updateInputControls then reads the flags from
     * currentDiscountReason, not from newValue, to relabel and show or hide the amount controls.
     */
    @Override
    protected void checkChanged(int checkId, boolean newValue) {
        switch (checkId) {
            case ISALTERABLE_CHECK:
                activity.setIsAlterable(newValue);
                updateInputControls();
                break;
            case IS_BY_AMOUNT_CHECK:
                activity.setDiscountByAmount(newValue);
                updateInputControls();
                break;
            case MUST_BE_PRINTED_CHECK:
                activity.setMustBePrinted(newValue);
                break;
            case MUST_BE_APPLIED_TO_LINES_CHECK:
                activity.setMustBeAppliedToLines(newValue);
                break;
        }
    }

    /**
     * Only index 0 triggers an action. Each combo here opens the matching editor or popup in the
     * activity.
     */
    @Override
    protected void comboClick(int comboId, int index) {
        if (index == 0) {
            switch (comboId) {
                case PERCENTAGE_MAX_COMBO:
                    activity.editMaxPercentage();
                    break;
                case PERCENTAGE_MIN_COMBO:
                    activity.editMinPercentage();
                    break;
                case NAME_COMBO:
                    activity.editName();
                    break;
                case COMBO_FAMILY_FILTER:
                    activity.showFamiliesPopup();
                    break;
            }
        }
    }

    /**
     * Each case forwards the button to the activity; the authorised-profiles button opens its type
     * selector.
     */
    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_CANCEL:
                activity.cancelChanges();
                break;
            case BUTTON_SAVE:
                activity.save();
                break;
            case AUTH_USERS_BUTTON:
                activity.showTypeSelector();
                break;
        }
    }

    /**
     * Each tap toggles the family and keeps only the differences from originalSelectedFamilies.
     * For example, an originally selected family that is tapped once goes into
     * currentDeselectedFamilies; tapped again, it leaves that set and is not added to
     * currentSelectedFamilies.
     */
    @Override
    public void onItemSelected(Object listControl, int btn, Object item) {
        if (item instanceof Family) {
            Family family = (Family) item;
            family.isVisibleInKiosk = !family.isVisibleInKiosk;
            activity.setDiscountReasonModified();
            DiscountReason discountReason = currentDiscountReason;
            if (family.isVisibleInKiosk) {
                if (!discountReason.originalSelectedFamilies.contains(family.familyId))
                    discountReason.currentSelectedFamilies.add(family.familyId);
                discountReason.currentDeselectedFamilies.remove(family.familyId);
            } else {
                if (discountReason.originalSelectedFamilies.contains(family.familyId))
                    discountReason.currentDeselectedFamilies.add(family.familyId);
                discountReason.currentSelectedFamilies.remove(family.familyId);
            }
        }
    }

    /**
     * Passes the new provider to every module that already exists. Before initializeLayout the
     * list is empty and nothing changes.
     */
    public void setDynamicProvider(DynamicProvider provider) {
        if (dynamicFields.isEmpty())
            return;

        for (DynamicFields dynamicFields : dynamicFields) {
            dynamicFields.setDynamicProvider(provider);
        }
    }

    // actions from 1500000 on belong to dynamic fields
    @Override
    public void onComboClick(Object caller, int action, boolean enabled) {
        if (action < DynamicFields.FIRST_ACTION) {
            return;
        }
        showDynamicEdition(action);
    }

    @Override
    public void showDynamicEdition(int action) {
        TabItem currentTab = panel.getCurrentTab();
        if (currentTab == null) {
            return;
        }

        DynamicFields dynamicFieldsModule = null;
        for (DynamicFields item : dynamicFields) {
            if (item.getModuleId() == currentTab.dynamicModuleId) {
                dynamicFieldsModule = item;
                break;
            }
        }

        if (dynamicFieldsModule == null) {
            return;
        }
        dynamicFieldsModule.showDynamicEdition(action, currentDiscountReason, currentDiscountReason.productId);
    }

    /**
     * Uses the same tab-to-module lookup. The reason and the activity are marked modified only
     * when the module reports that a value actually changed.
     */
    public void changeDynamicField(int dynamicTableId, Object item) {
        TabItem currentTab = panel.getCurrentTab();
        if (currentTab == null) {
            return;
        }

        DynamicFields dynamicFieldsModule = null;
        for (DynamicFields dItem : dynamicFields) {
            if (dItem.getModuleId() == currentTab.dynamicModuleId) {
                dynamicFieldsModule = dItem;
                break;
            }
        }
        if (dynamicFieldsModule == null) {
            return;
        }

        if (dynamicFieldsModule.changeDynamicField(dynamicTableId, item, currentDiscountReason.productId)) {
            currentDiscountReason.setModified(true);
            activity.setDiscountReasonModified();
        }
    }

    /**
     * Stops at the first module that cannot save. It returns true when every module can save, and
     * also when there are no modules.
     */
    public boolean canSaveDynamicFields() {
        boolean canSave = true;
        for (DynamicFields field : dynamicFields) {
            canSave = field.canSaveEntity();
            if (!canSave) {
                return false;
            }
        }
        return canSave;
    }

    /**
     * Each module appends to the shared lists. After a failure, entries already added by earlier
     * modules remain in those lists, and later modules are not asked.
     */
    public boolean saveDynamicFields(List<Object> savedEntities, List<Object> deletedEntities) {
        for (DynamicFields field : dynamicFields) {
            if (!field.saveDynamicFields(savedEntities, deletedEntities)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks every module, including those without a tab, to drop its pending dynamic values.
     */
    public void discardDynamicFields() {
        for (DynamicFields field : dynamicFields)
            field.discardDynamicFields();
    }

    /**
     * Returns whatever setActivity stored, which is null before that call.
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public RelativeLayoutForm getFrame() {
        return this;
    }

}
