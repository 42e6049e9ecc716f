/*
 * Runs a two-step setup screen: first the user types a name for a new product family (or opens the
 * gallery instead), then picks gallery products to put in that family. The same layout is rebuilt
 * for each step by clearing all child views, and the enum field records which step is showing. On
 * the second step, family clicks and filter text go to the controller, which later pushes results
 * back through setFamiliesDataSource and setProductsDataSource. A click on a product toggles it in
 * the controller's selected list, and the right-hand list and its count title are then refreshed.
 * setActivity must be called before next or showProductSelection, because both use the activity
 * and controller.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.form.attributes.TextBoxAttributes;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.productGallery.familyListBox.FamilyListBox;
import icg.android.productGallery.familyListBox.OnFamilyListBoxListener;
import icg.android.productGallery.productListBox.ProductListBox;
import icg.android.setup.SetupController;
import icg.android.setup.SetupMainActivity;
import icg.android.setup.frames.item_list.GalleryItemList;
import icg.android.setup.frames.item_list.OnGalleryItemListListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.license.LicenseBusinessType;

import java.util.List;
import java.util.Locale;

/**
 * Handles callbacks from the family list, the product list and the selected-items list; the form
 * base class routes text box, combo and button events by the integer view ids below.
 */
public class FrameProductSelection extends RelativeLayoutForm implements ISetupFrame, OnFamilyListBoxListener, OnItemSelectedListener, OnGalleryItemListListener {	
	private IConfiguration configuration;
	private SetupMainActivity activity;
	
	private MessageBox messageBox;
    private SetupController controller;

    private FamilyListBox familyListBox;
    private ProductListBox productListBox;
    private GalleryItemList selectedProductsList;
    private EditText familyNameEdit;
    private FlatButton buttonAddFromGallery;
    private int topMargin;

    /**
     * Updated at the start of each show method, so isConfiguringProducts reports which layout was
     * built last.
     */
    private PRODUCTS_STEPS productsSteps;

    /**
     * View ids passed to the form helpers and checked in the event overrides; they only need to be
     * distinct within this form.
     */
    private final int ENTER_FAMILY_NAME = 100;
    private final int LABEL_FAMILY_NAME = 101;
    private final int COMBO_FAMILY_NAME = 102;
    private final int COMBO_BUSINESS = 103;
    private final int LISTBOX_FAMILIES = 104;
    private final int LISTBOX_PRODUCTS = 105;
    private final int EDIT_FAMILY_NAME = 106;
    private final int EDIT_FILTER = 107;
    private final int BUTTON_DELETE_FILTER = 108;
    private final int LIST_SELECTED_PRODUCTS = 109;
    private final int LABEL_SELECTED_PRODUCTS = 110;
    private final int BUTTON_ADD_FROM_GALLERY = 111;

    private enum PRODUCTS_STEPS {
        ENTER_FAMILY_NAME,
        CONFIGURE_PRODUCTS,
        CONFIGURE_PRICES
    }

    /**
     * Builds the family-name step straight away; that step does not touch the controller, so it is
     * safe before setActivity.
     */
    public FrameProductSelection(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);

        showEnterFamilyName();
    }

    public void showEnterFamilyName() {
        productsSteps = PRODUCTS_STEPS.ENTER_FAMILY_NAME;

        // Clears whatever the previous step added, so going back from product selection does not
        // stack two layouts.
        removeAllViews();

        TextView tvFamilies = addLabel(ENTER_FAMILY_NAME, 0, 90, -8947849, MsgCloud.getMessage("EnterFirstFamilyName"), 900, true);
        tvFamilies.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tvFamilies.setTextSize(ScreenHelper.getScaled(22));

        addLabel(LABEL_FAMILY_NAME, 0, 150, -8947849, MsgCloud.getMessage("FamilyName"), 400, true);
        familyNameEdit = addTextBox(COMBO_FAMILY_NAME, 0, 180, 400, new TextBoxAttributes().setFontSize(22).setNumeric(false).setImageResource(0).setCentered(true).setObserveTextChanges(true));

        // Caps the family name at 50 characters; longer pasted text is cut by the filter.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(50);
        familyNameEdit.setFilters(filterArray);

        // The Done action on the keyboard closes it rather than moving focus to the next field.
        setTextBoxImeOptions(COMBO_FAMILY_NAME, EditorInfo.IME_ACTION_DONE );

        tvFamilies = addLabel(0, 0, 270, -8947849, MsgCloud.getMessage("Or").toUpperCase(Locale.ROOT), 900, true);
        tvFamilies.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tvFamilies.setTextSize(ScreenHelper.getScaled(22));

        tvFamilies = addLabel(0, 0, 320, -8947849, MsgCloud.getMessage("AddFamiliesFromGallery"), 900, true);
        tvFamilies.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tvFamilies.setTextSize(ScreenHelper.getScaled(22));

        int buttonWidth = 280;
        // Centres the button on the raw screen width, e.g. 1280 wide gives 640 - 140 = 500 as its
        // left edge.
        int left = ScreenHelper.getRawScreenWidth() / 2 - buttonWidth / 2;
        buttonAddFromGallery = addFlatButton(BUTTON_ADD_FROM_GALLERY, left, 370, buttonWidth, 60, MsgCloud.getMessage("AddFromGallery"), 22);
    }

    public void showProductSelection() {
        productsSteps = PRODUCTS_STEPS.CONFIGURE_PRODUCTS;

        // Removes the step-one views, including the family-name box, so next finds no such box
        // after this.
        removeAllViews();

        TextView tvSelectFamilies = addLabel(0, 0, 30, -7829368, String.format("%s. %s",
                String.format(MsgCloud.getMessage("SelectProductsInFamily"), controller.getNewGalleryFamilyName()), MsgCloud.getMessage("CanCreateProductsIfCantFind")), 800, true);
        tvSelectFamilies.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tvSelectFamilies.setTextSize(ScreenHelper.getScaled(22));

        //Search product
        addLabel(0, 30, 90, MsgCloud.getMessage("SearchProduct"), 300, FontType.SEGOE_CONDENSED, 19, -8947849);
        addTextBox(EDIT_FILTER, 30, 115, 300, new TextBoxAttributes().setFontSize(18).setImageResource(R.drawable.ico_small_zoom)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        addImageButton(BUTTON_DELETE_FILTER, 335, 115, 40, 40, BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));

        //Combo business type
        addComboBox(COMBO_BUSINESS, 30, 165, 300);

        //Families list
        familyListBox = new FamilyListBox(getContext(), null);
        familyListBox.setOnFamilyListBoxListener(this);
        familyListBox.setItemSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(55));
        familyListBox.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(575));
        this.addCustomView(LISTBOX_FAMILIES, 30, 215, familyListBox);
        topMargin = 215;

        //Products list
        productListBox = new ProductListBox(getContext(), null);
        productListBox.setItemSize(ScreenHelper.getScaled(131), ScreenHelper.getScaled(138));
        productListBox.setFontSize(ScreenHelper.getScaled(21));
        productListBox.setMaskSelectedBitmap((NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.maskselected));
        // The product grid fills the space between the families column (x 385) and the selected
        // list (350 from the right), e.g. 1280 - 385 - 350 = 545 at a scale of 1.
        int width = ScreenHelper.screenWidth - ScreenHelper.getScaled(385) - ScreenHelper.getScaled(350);
        productListBox.setSize(width, ScreenHelper.getScaled(380));
        addCustomView(LISTBOX_PRODUCTS, 385, 115, productListBox);

        //Selected products list
        addLabel(LABEL_SELECTED_PRODUCTS, ScreenHelper.getRawScreenWidth() - 350, 115, controller.getNewGalleryFamilyName().toUpperCase(Locale.ROOT), 400);
        setTextSize(LABEL_SELECTED_PRODUCTS, 21);
        selectedProductsList = new GalleryItemList(getContext());
        addCustomView(LIST_SELECTED_PRODUCTS, ScreenHelper.getRawScreenWidth() - 350, 155, selectedProductsList);
        // Height runs from y 155 down to 200 above the bottom, e.g. 800 - 155 - 200 = 445 at a
        // scale of 1.
        int finalHeight = ScreenHelper.getRawScreenHeight() - ScreenHelper.getScaled(155) - ScreenHelper.getScaled(200);
        selectedProductsList.setSize(ScreenHelper.getScaled(320), finalHeight);
        // Binds the controller's own selection list, so adds and removes made elsewhere show after
        // update() refreshes the view.
        selectedProductsList.setDataSource(controller.getSelectedGalleryProducts());
        selectedProductsList.setListener(this);

        productListBox.setOnItemSelectedListener(this);

        // The progress dialog stays up until the controller's business-type load completes
        // elsewhere.
        activity.showProgressDialog();
        controller.loadBusinessTypes();
    }

    public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void updateLayout() {
		// Stretches the frame to the whole screen on every layout update.
		this.getLayoutParams().height = ScreenHelper.screenHeight;
		this.getLayoutParams().width = ScreenHelper.screenWidth;

        // Uses the selected business type to fill the name box with an example family name as a
        // hint; familyNameEdit is built in the constructor, so it is present here.
        String example = LicenseBusinessType.getFamilyExample(LicenseBusinessType.fromInt(controller.getSelectedBusinessType()));
        familyNameEdit.setHint(example);
    }

    @Override
    public void show() {
        super.show();
        this.bringToFront();
    }

    public void setActivity(SetupMainActivity activity) {
        this.activity = activity;
        this.controller = activity.getController();
    }

	public void setMessageBox(MessageBox messageBox) {
		this.messageBox = messageBox;
	}

    @Override
    public void onFamilySelected(GalleryFamily family) {
        // Passes whether the product grid is empty to the controller; the UI is reset only when
        // the controller reports that it started a load.
        if (controller.loadProductsGalleryFamily(family, productsLoaded())) {
            activity.showProgressDialog(MsgCloud.getMessage("Loading"));
            clearFilter();
            clearProductsDataSource();
        }
    }

    public void setBusinessType(String businessType) {
        // A null business type is shown as an empty combo value.
        setComboBoxValue(COMBO_BUSINESS, businessType == null ? "" : businessType);
    }

    public void setFamiliesDataSource(List<GalleryFamily> families) {
        familyListBox.setDataSource(families);
    }

    public void selectFamily(GalleryFamily family) {
        familyListBox.selectItem(family);
    }

    public void clearProductsDataSource() {
        productListBox.clearDataSource();
    }

    public void clearFamilySelection() {
        familyListBox.clearSelection();
    }

    /**
     * Returns true only when the filter held text and was cleared; a missing or already empty box
     * gives false and leaves the grid as it is.
     */
    public boolean clearFilter() {
        EditText editText = (EditText) getViewById(EDIT_FILTER);

        if (editText == null || editText.getText().toString().isEmpty()) {
            return false;
        } else {
            productListBox.clearDataSource();
            editText.setText("");
            return true;
        }
    }

    public void setProductsDataSource(List<GalleryProduct> products) {
        // Highlights the controller's current family first, so filter results and family loads
        // both show which family they belong to.
        familyListBox.selectItem(controller.getCurrentGalleryFamily());
        productListBox.setDataSource(products);

        //Mark as selected products that are already chosen
        List<GalleryProduct> selectedProducts = controller.getSelectedGalleryProducts();
        for (GalleryProduct product: products) {
            String productName = product.getName();
            for (GalleryProduct selectedProduct : selectedProducts) {
                if (productName.equals(selectedProduct.getName())) {
                    productListBox.selectItem(product);
                }
            }
        }
    }

    public void selectProduct(GalleryProduct gp) {
        productListBox.selectItem(gp);
    }

    public void updateProductImage(GalleryProduct gp) {
        productListBox.updateProductImage(gp);
    }

    @Override
    protected void comboClick(int comboId, int previousSelection) {

        if (comboId == COMBO_BUSINESS) {
            activity.showBusinessSelector();
        }
    }

    @Override
    public void afterTextBoxTextChanged(int tboxId, Editable s) {
        if (tboxId == COMBO_FAMILY_NAME) {
            // The gallery button works only while the name box is empty, so the user either types
            // a name or uses the gallery, not both.
            buttonAddFromGallery.setEnabled(s.length() == 0);
            // Shows a small delete icon at the right end while text is present; clicking it is
            // handled in textBoxImageClicked.
            familyNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, (s.length() > 0 ? R.drawable.ico_small_delete : 0), 0);
        }
    }

    @Override
    protected void textBoxValueChanged(int tboxId, boolean isDecimal, String value) {
        if (tboxId == EDIT_FILTER) {
            // Blank or whitespace-only filters are ignored, so clearing the box does not start a
            // search.
            if (!value.trim().isEmpty()) {
                activity.showProgressDialog();
                clearProductsDataSource();
                clearFamilySelection();
                controller.searchProductsByFilter(value);
            }
        }
    }

    @Override
    protected void buttonClick(int buttonId) {
        if (buttonId == BUTTON_DELETE_FILTER) {
            // Only after a non-empty filter was really cleared is the first family selected again,
            // with its event, to refill the grid.
            if (clearFilter()) {
                familyListBox.selectFirstWithEvent();
            }
        } else if (buttonId == BUTTON_ADD_FROM_GALLERY) {
            // Business types are loaded on demand when none are cached yet; otherwise the families
            // popup opens at once.
            if (controller.getBusinessGalleryTypes() == null || controller.getBusinessGalleryTypes().isEmpty()) {
                activity.showProgressDialog();
                controller.loadBusinessTypes();
            } else {
                activity.showBusinessFamiliesPopup();
            }
        }
    }

    @Override
    protected void textBoxImageClicked(int tboxId) {

        if (tboxId == COMBO_FAMILY_NAME) {
            EditText editText = (EditText) getViewById(tboxId);
            editText.setText("");
        } else if (tboxId == EDIT_FILTER) {
            EditText editText = (EditText) getViewById(tboxId);
            // The magnifier icon re-runs the search with the current text, untrimmed, unlike
            // textBoxValueChanged.
            if (editText != null && !editText.getText().toString().isEmpty()) {
                activity.showProgressDialog();
                controller.searchProductsByFilter(editText.getText().toString());
            }
        }
    }

    @Override
    public void onItemSelected(Object sender, int itemId, Object value) {
        if (value instanceof GalleryProduct) {
            GalleryProduct selectedProduct = (GalleryProduct) value;
            // Toggle: remove the product if already selected, otherwise add it
            boolean failed = true;
            for (GalleryProduct product : controller.getSelectedGalleryProducts()) {
                if (product.getName().equals(selectedProduct.getName())) {
                    controller.getSelectedGalleryProducts().remove(product);
                    failed = false;
                    // The loop must stop after the removal, because continuing a for-each over a
                    // list that was just changed would throw ConcurrentModificationException.
                    break;
                }
            }

            if (failed) {
                controller.getSelectedGalleryProducts().add(selectedProduct);
            }

            // Scrolls to the end only after an add, when the new product is the last entry.
            update(failed);
        }
    }

    public boolean productsLoaded() {
        // Returns true when the product grid holds no items.
        return productListBox.itemSize() == 0;
    }

    public void next() {
        EditText editText = (EditText) getViewById(COMBO_FAMILY_NAME);
        // Without the name box (for example after showProductSelection rebuilt the form) the user
        // gets the same warning as for an empty name.
        if (editText == null) {
            activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterFamilyName"));
            return;
        } else {
            if (editText.getText().toString().trim().isEmpty()) {
                activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterFamilyName"));
            } else {
                // Stores the name untrimmed; only the emptiness check trims it.
                controller.setNewGalleryFamilyName(editText.getText().toString());
                showProductSelection();
                this.bringToFront();
            }
        }
    }

    public void back() {
        showEnterFamilyName();
        this.bringToFront();
    }

    public boolean isConfiguringProducts() {
        return productsSteps == PRODUCTS_STEPS.CONFIGURE_PRODUCTS;
    }

    public void setFamilyNameFocus() {
        EditText editText = (EditText) getViewById(COMBO_FAMILY_NAME);
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void update(boolean scrollToEnd) {
        selectedProductsList.update();
        if (scrollToEnd) {
            // After an add the new item is last, so size - 1 is its index, e.g. three selected
            // items scroll to index 2.
            selectedProductsList.setSelection(controller.getSelectedGalleryProducts().size() - 1);
        }

        // Title reads e.g. "DRINKS (3 Products)" using the localised word; the text size is set
        // again after the label value changes.
        String formattedTitle = String.format("%s (%s %s)", controller.getNewGalleryFamilyName().toUpperCase(Locale.ROOT), controller.getSelectedGalleryProducts().size(), MsgCloud.getMessage("Products"));
        setLabelValue(LABEL_SELECTED_PRODUCTS, formattedTitle);
        setTextSize(LABEL_SELECTED_PRODUCTS, 21);
    }

    @Override
    public void onDeleteGalleryItem(int itemId, GalleryProduct product) {
        // Keeps the grid highlight in step with the right-hand list before the controller drops
        // the item, then refreshes without scrolling.
        productListBox.deselect(product);
        controller.removeGalleryProductSelected(itemId, product);
        update(false);
    }
}
