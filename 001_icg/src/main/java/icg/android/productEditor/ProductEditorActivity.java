/*
 * The catalogue screen reads the families through the family loader into a ProductRepository that
 * it shares with the editor and the saver. When a family or subfamily is first chosen, it loads
 * that family's products together with their sizes, bar codes and current price-list prices, and
 * refresh redraws the whole form from the repository and the editor's selection. Menu items either
 * act on the selection directly or open the keyboard activity; the typed value then comes back
 * through onActivityResult under the menu id used as request code. Editor and saver callbacks
 * update the selection before the next refresh, and the callbacks that can arrive off the UI
 * thread wrap their work in runOnUiThread.
 */
package icg.android.productEditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.messageBox.MessageBox;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.family.FamilyLoader;
import icg.tpv.business.models.family.HiddenFamilyEditor;
import icg.tpv.business.models.product.OnProductEditorListener;
import icg.tpv.business.models.product.OnProductSaverListener;
import icg.tpv.business.models.product.ProductEditor;
import icg.tpv.business.models.product.ProductRepository;
import icg.tpv.business.models.product.ProductSaver;
import icg.tpv.business.models.product.ProductSelection;
import icg.tpv.business.models.product.SingleProductLoader;
import icg.tpv.business.models.sizeTable.OnSizeTableLoaderListener;
import icg.tpv.business.models.sizeTable.SizeTableLoader;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductKind;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue editor: the families on the left (the chosen family's subfamilies under it), the
 * products of the chosen family or subfamily with their sizes and prices (default price list) on the
 * right. Families, subfamilies, products and sizes are added, renamed, priced, moved to another family
 * and deleted in the product editor and saved through the product saver (central server first, then
 * this POS). Extras: isConfiguration, isInitialization (setup: closing returns OK).
 */
public class ProductEditorActivity extends FileActivity implements OnProductEditorListener, OnProductSaverListener, OnOptionsPopupListener, OnSizeTableLoaderListener {

	/**
	 * Menu item ids. The ones that ask for text are also the request codes given to showKeyboard,
	 * so onActivityResult sends each typed value back to the right editor method by the same
	 * number. Id 1 is not declared here; onMenuSelected handles it as closing the screen.
	 */
	private static final int MENU_NEW_FAMILY = 2;
	private static final int MENU_NEW_PRODUCT = 3;
	private static final int MENU_NEW_SIZE = 4;
	private static final int MENU_PRICE = 5;
	private static final int MENU_NAME = 6;
	private static final int MENU_DELETE = 7;
	private static final int MENU_SAVE = 8;
	private static final int MENU_BARCODE = 9;
	private static final int MENU_NEW_SUBFAMILY = 10;
	private static final int MENU_FAMILY = 11;
	private static final int MENU_SIZES = 12;
	private static final int MENU_VISIBLE = 13;

	/**
	 * Base ids for form labels, with the row index added. For example, the third row on the left
	 * (y = 2 × rowHeight) gets id 1002, and the first product row gets 100000.
	 */
	private static final int FAMILY_ROW = 1000;
	private static final int PRODUCT_ROW = 100000;

	/**
	 * Holds the selection that every menu action works on, and reports each change through the
	 * OnProductEditorListener callbacks below.
	 */
	@Inject
	private ProductEditor editor;
	@Inject
	private ProductSaver saver;
	@Inject
	private DaoFamily daoFamily;
	@Inject
	private DaoPrices daoPrices;
	@Inject
	private SizeTableLoader sizeTableLoader;
	@Inject
	private DaoBarCode daoBarCode;
	@Inject
	private HiddenFamilyEditor hiddenFamilyEditor;
	@Inject
	private FamilyLoader familyLoader;
	@Inject
	private SingleProductLoader productLoader;
	/** The families hidden in the price list (the sale screen's family grid leaves them out). */
	private final java.util.Set<Integer> hiddenFamilies = new java.util.HashSet<>();

	/**
	 * One instance shared by the editor (via setProductRepository) and the saver (via
	 * saveFamiliesAndProducts). It holds the family list and a map from familyId to that family's
	 * products, which loadProducts fills on demand.
	 */
	private final ProductRepository repository = new ProductRepository();
	private boolean isInitialization;
	private MessageBox messageBox;
	private OptionsPopup familiesPopup;
	private icg.android.productEditor.controls.ProductOptionsPopup productOptionsPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInitialization = getIntent().getBooleanExtra("isInitialization", false);
		header.setTitle(MsgCloud.getMessage("Products"));
		mainMenu.addItem(MENU_NEW_FAMILY, MsgCloud.getMessage("NewFamily"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_NEW_PRODUCT, MsgCloud.getMessage("NewProduct"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_NEW_SIZE, MsgCloud.getMessage("NewSize"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_PRICE, MsgCloud.getMessage("Price"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_NAME, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_BARCODE, MsgCloud.getMessage("Barcode"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_NEW_SUBFAMILY, MsgCloud.getMessage("NewSubfamily"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_FAMILY, MsgCloud.getMessage("Family"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_SIZES, MsgCloud.getMessage("Sizes"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_VISIBLE, MsgCloud.getMessage("Visible"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		// Save stays disabled until the editor reports a change through onStateChanged.
		mainMenu.setItemEnabled(MENU_SAVE, false);

		// One popup serves two lists: target families for moving products, and size tables.
		// onOptionSelected tells them apart by the type of the option's data object.
		familiesPopup = new OptionsPopup(this, null);
		familiesPopup.setOnOptionsPopupListener(this);
		layout.addView(familiesPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		familiesPopup.hide();
		familiesPopup.centerInScreen();
		// New product: typed in, from the image gallery or imported from a file
		productOptionsPopup = new icg.android.productEditor.controls.ProductOptionsPopup(this, null);
		productOptionsPopup.setOnMenuSelectedListener(this);
		RelativeLayout.LayoutParams optionsParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(360), ScreenHelper.getScaled(260));
		// Centred horizontally. For example, with a 1280-pixel screen and a scale of 1, the left
		// margin is (1280 − 360) / 2 = 460.
		optionsParams.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(360)) / 2, ScreenHelper.getScaled(120), 0, 0);
		layout.addView(productOptionsPopup, optionsParams);
		productOptionsPopup.setSize(ScreenHelper.getScaled(360), ScreenHelper.getScaled(260));
		productOptionsPopup.setDirection(icg.android.controls.MenuPopup.Direction.none);
		productOptionsPopup.hide();
		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Listeners are wired before any loading so that failures inside the loaders are shown
		// through onException.
		editor.setProductRepository(repository);
		editor.setOnProductEditorListener(this);
		saver.setOnProductSaverListener(this);
		sizeTableLoader.setOnSizeTableLoaderListener(this);
		hiddenFamilyEditor.setOnExceptionListener(this::onException);
		try {
			// the families with their subfamilies
			familyLoader.setOnFamilyLoaderListener(this::onException);
			productLoader.setOnExceptionListener(this::onException);
			List<Family> families = familyLoader.getFamilies();
			// A null result becomes an empty list, so the loops and the isEmpty check below still
			// work.
			repository.setFamilies(families == null ? new ArrayList<>() : families);
			// Each family's visibility is read for the current price list. Hidden ones go into
			// hiddenFamilies, which refresh uses to add the "not visible" mark to the caption.
			for (Family family : repository.getFamilies())
				if (!hiddenFamilyEditor.isFamilyVisible(family.familyId, editor.selection.currentPriceListId))
					hiddenFamilies.add(family.familyId);
			// the products in no family (such as those imported from a file) under "No family" (id 0), last, as FamilyEditor lists them
			if (daoFamily.existsNoFamilyProduct())
				repository.getFamilies().add(new Family(0, MsgCloud.getMessage("NoFamily"), -1));
		} catch (Exception e) {
			onException(e);
		}
		// The first family is chosen so the product side is not empty. With no families at all,
		// the selection stays null and refresh draws only the left column.
		if (!repository.getFamilies().isEmpty())
			selectFamily(repository.getFamilies().get(0));
		refresh();
	}

	@Override
	protected Form getForm() {
		// The screen's form starts empty; refresh fills it with labels.
		return new Form(this, null);
	}

	/** The family's products with their sizes and prices are read once, when it is first chosen. */
	private void selectFamily(Family family) {
		// Products are loaded before the selection changes, so the next refresh finds them in the
		// repository map. Choosing a family also empties the product selection.
		loadProducts(family);
		editor.selection.setSelectedFamily(family);
		editor.selection.setSelectedProducts(new ArrayList<>());
	}

	/**
	 * Same order as selectFamily: load the subfamily's products first, then make it the selected
	 * subfamily with no products chosen.
	 */
	private void selectSubFamily(Family subFamily) {
		loadProducts(subFamily);
		editor.selection.setSelectedSubFamily(subFamily);
		editor.selection.setSelectedProducts(new ArrayList<>());
	}

	private void loadProducts(Family family) {
		try {
			// Ids below zero are never read from the database. A family that is already loaded is
			// not read again, so unsaved edits held in the repository survive reselection.
			if (family.familyId >= 0 && !repository.isFamilyLoaded(family.familyId)) {
				int priceListId = editor.selection.currentPriceListId;
				List<Product> products = daoFamily.getProductsByFamily(family.familyId, DaoFamily.ORDER_POSITION);
				for (Product product : products) {
					// A null size list becomes an empty one, so the loops below simply skip a
					// product with no sizes.
					List<ProductSize> sizes = productLoader.getProductSizes(product.productId);
					product.setSizes(sizes == null ? new ArrayList<>() : sizes);
					for (ProductSize size : product.getSizes())
						size.getBarCodes().addAll(daoBarCode.getBarCodes(size.productSizeId));
					// The prices are read once per product, then matched to each size by
					// productSizeId. Every matching price is added to the size's list, and
					// size.price ends up as the last match. A size with no match keeps a null
					// price, which refresh shows as "-".
					List<Price> prices = daoPrices.getProductPricesBySize(product.productId, priceListId);
					for (ProductSize size : product.getSizes())
						for (Price price : prices)
							if (price.productSizeId == size.productSizeId) {
								size.getPrices().add(price);
								size.price = price;
							}
				}
				repository.setFamilyProducts(family.familyId, products);
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * Clears any marked bar codes, makes this product the only one selected, and then selects
	 * every one of its sizes.
	 */
	private void selectProduct(Product product) {
		editor.selection.clearBarCodesSelection();
		List<Product> products = new ArrayList<>();
		products.add(product);
		editor.selection.setSelectedProducts(products);
		editor.selection.clearProductSizesSelection();
		for (ProductSize size : product.getSizes())
			editor.selection.addProductSizeToSelection(size);
	}

	/**
	 * Rebuilds the whole form on every call. The left column shows the families, with the selected
	 * family's subfamilies indented under it. The right column shows the products of the selected
	 * subfamily, or of the selected family when no subfamily is chosen.
	 */
	private void refresh() {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		int y = 0;
		Family selectedFamily = editor.selection.getSelectedFamily();
		for (final Family family : repository.getFamilies()) {
			String caption = hiddenFamilies.contains(family.familyId) ? family.name + " (" + MsgCloud.getMessage("NotVisible") + ")" : family.name;
			// Adding y / rowHeight gives a running row index, and subfamily rows count too, so
			// label ids follow the order of the rows on screen.
			TextView row = form.addLabel(FAMILY_ROW + y / rowHeight, ScreenHelper.getScaled(40), y, caption, ScreenHelper.getScaled(300), Gravity.LEFT);
			if (family == selectedFamily)
				row.setBackgroundColor(0xFFDDEEDD);
			// Comparison is by reference (==), so highlighting and expansion only work when the
			// selection holds the very object stored in the repository.
			row.setOnClickListener(v -> { selectFamily(family); refresh(); });
			y += rowHeight;
			if (family == selectedFamily)
				for (final Family subFamily : repository.getSubFamilies(family.familyId)) {
					TextView subRow = form.addLabel(FAMILY_ROW + y / rowHeight, ScreenHelper.getScaled(80), y, subFamily.name, ScreenHelper.getScaled(260), Gravity.LEFT);
					if (subFamily == editor.selection.getSelectedSubFamily())
						subRow.setBackgroundColor(0xFFDDEEDD);
					subRow.setOnClickListener(v -> { selectSubFamily(subFamily); refresh(); });
					y += rowHeight;
				}
		}
		if (selectedFamily == null)
			return;
		y = 0;
		Family shownFamily = editor.selection.getSelectedSubFamily() != null ? editor.selection.getSelectedSubFamily() : selectedFamily;
		// This is null for a family that was never loaded, for example one with a negative id;
		// nothing is drawn for it.
		List<Product> products = repository.getFamilyProductsMap().get(shownFamily.familyId);
		List<Product> selected = editor.selection.getSelectedProducts();
		if (products != null)
			for (final Product product : products) {
				TextView row = form.addLabel(PRODUCT_ROW + y / rowHeight, ScreenHelper.getScaled(380), y, product.getName(), ScreenHelper.getScaled(240), Gravity.LEFT);
				if (selected.contains(product))
					row.setBackgroundColor(0xFFDDEEDD);
				row.setOnClickListener(v -> { selectProduct(product); refresh(); });
				// The size columns start at scaled x 640 and step 170 apart, followed by the bar
				// code columns on the same row.
				int x = ScreenHelper.getScaled(640);
				for (ProductSize size : product.getSizes()) {
					// Two decimals, rounded half-up. For example, 3.145 shows as "3.15".
					String price = size.price == null || size.price.getPrice() == null ? "-" : size.price.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
					// A named size shows as "Large 3.15"; an unnamed one shows just the price.
					form.addLabel(-1, x, y, (size.getName() == null || size.getName().isEmpty() ? "" : size.getName() + " ") + price, ScreenHelper.getScaled(160), Gravity.LEFT);
					x += ScreenHelper.getScaled(170);
				}
				for (ProductSize size : product.getSizes()) {
					// The size's own bar code is shown first and cannot be touched. The loop below
					// skips that same code, so it does not appear twice.
					if (size.productBarCode != null && !size.productBarCode.isEmpty()) {
						form.addLabel(-1, x, y, size.productBarCode, ScreenHelper.getScaled(160), Gravity.LEFT);
						x += ScreenHelper.getScaled(170);
					}
					// a bar code added to the size is touched to mark it for Delete
					for (final BarCode barCode : size.getBarCodes())
						if (barCode.getBarCode() != null && !barCode.getBarCode().isEmpty() && !barCode.getBarCode().equals(size.productBarCode)) {
							TextView code = form.addLabel(-1, x, y, barCode.getBarCode(), ScreenHelper.getScaled(160), Gravity.LEFT);
							if (editor.selection.getSelectedBarCodes().contains(barCode))
								code.setBackgroundColor(0xFFDDEEDD);
							// Touching a marked code clears all marked codes, not just this one.
							// Touching an unmarked code adds it, so several can be marked before
							// Delete.
							code.setOnClickListener(v -> {
								if (editor.selection.getSelectedBarCodes().contains(barCode))
									editor.selection.clearBarCodesSelection();
								else
									editor.selection.addBarCodeToSelection(barCode);
								refresh();
							});
							x += ScreenHelper.getScaled(170);
						}
				}
				y += rowHeight;
			}
	}

	/**
	 * Opens the text keyboard with an empty default. Its "value" result comes back to
	 * onActivityResult under requestCode.
	 */
	private void showKeyboard(int requestCode, String caption) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", "");
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Choices from the new-product popup. Manual entry reuses MENU_NEW_PRODUCT as the request
		// code so the name reaches addProduct. The gallery is started without waiting for a
		// result.
		if (sender == productOptionsPopup) {
			productOptionsPopup.hide();
			if (menuItemId == ProductEditorCommands.CREATE_PRODUCTS_MANUAL)
				showKeyboard(MENU_NEW_PRODUCT, MsgCloud.getMessage("Name"));
			else if (menuItemId == ProductEditorCommands.CREATE_PRODUCTS_GALLERY)
				startActivity(new Intent(this, icg.android.productGallery.ProductGalleryActivity.class));
			else if (menuItemId == ProductEditorCommands.CREATE_PRODUCTS_TEXT)
				startActivityForResult(new Intent(this, icg.android.fileimport.FileImportActivity.class).putExtra("KIND_OF_IMPORT", 1), 75);
			return;
		}
		// "No family" is no family of its own: nothing is added to it, and it is not renamed or deleted
		Family chosenFamily = editor.selection.getSelectedFamily();
		// Because && binds tighter than ||, this guard works as follows for "No family". New
		// product and new subfamily are always refused. Name and Delete are refused only when no
		// product or bar code is chosen, so a product inside it can still be renamed or deleted.
		if (chosenFamily != null && chosenFamily.familyId == 0 && (menuItemId == MENU_NEW_PRODUCT || menuItemId == MENU_NEW_SUBFAMILY
				|| (menuItemId == MENU_NAME || menuItemId == MENU_DELETE) && editor.selection.getSelectedProducts().isEmpty() && editor.selection.getSelectedBarCodes().isEmpty()))
			return;
		switch (menuItemId) {
			// Closing the screen. During setup, the caller also receives RESULT_OK.
			case 1:
				if (isInitialization)
					setResult(RESULT_OK);
				finish();
				break;
			case MENU_NEW_PRODUCT:
				productOptionsPopup.show();
				break;
			case MENU_NEW_FAMILY:
			case MENU_NEW_SUBFAMILY:
			case MENU_NEW_SIZE:
			case MENU_NAME:
				showKeyboard(menuItemId, MsgCloud.getMessage("Name"));
				break;
			case MENU_PRICE:
				showKeyboard(menuItemId, MsgCloud.getMessage("Price"));
				break;
			case MENU_BARCODE:
				showKeyboard(menuItemId, MsgCloud.getMessage("Barcode"));
				break;
			case MENU_DELETE:
				// Delete acts on the most specific selection only, in this order: marked bar
				// codes, then products, then the subfamily, then the family.
				if (!editor.selection.getSelectedBarCodes().isEmpty())
					editor.deleteBarCodes();
				else if (!editor.selection.getSelectedProducts().isEmpty())
					editor.deleteProducts();
				else if (editor.selection.getSelectedSubFamily() != null)
					editor.deleteSubFamily();
				else
					editor.deleteFamily();
				refresh();
				break;
			case MENU_FAMILY:
				// the chosen products go to the family or subfamily touched in the popup
				if (editor.selection.getSelectedProducts().isEmpty())
					break;
				// Each family is listed, followed by its subfamilies as "Family - Sub". "No
				// family" is skipped, so it cannot be picked as a target.
				familiesPopup.setTitle(MsgCloud.getMessage("FamilyOrSubfamily").toUpperCase());
				familiesPopup.clearOptions();
				for (Family family : repository.getFamilies()) {
					if (family.familyId == 0)
						continue;
					familiesPopup.addOption(family.familyId, family.name, family);
					for (Family subFamily : repository.getSubFamilies(family.familyId))
						familiesPopup.addOption(subFamily.familyId, family.name + " - " + subFamily.name, subFamily);
				}
				familiesPopup.show();
				break;
			case MENU_VISIBLE:
				// the chosen (saved) family shown or hidden in the price list, on the central server first
				Family chosen = editor.selection.getSelectedFamily();
				// Ids of zero or below ("No family" among them) are not sent to the hidden-family
				// editor.
				if (chosen == null || chosen.familyId <= 0)
					break;
				// A family that is currently hidden is made visible, and a visible one is hidden.
				// The local set is then flipped to match.
				boolean visible = hiddenFamilies.contains(chosen.familyId);
				hiddenFamilyEditor.setFamilyVisibility(chosen.familyId, editor.selection.currentPriceListId, visible);
				if (visible)
					hiddenFamilies.remove(chosen.familyId);
				else
					hiddenFamilies.add(chosen.familyId);
				refresh();
				break;
			case MENU_SIZES:
				// the central server's size tables; the one touched gives the chosen product its sizes
				if (editor.selection.getSelectedProducts().size() == 1)
					sizeTableLoader.loadSizeTablesPage(new SizeTableFilter(), 1, 100);
				break;
			case MENU_SAVE:
				// The dialog is closed by onFamiliesAndProductsSaved or by onException.
				showProgressDialog();
				saver.saveFamiliesAndProducts(repository);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, a missing intent or a blank value leaves everything unchanged.
		// Values are trimmed before use.
		if (resultCode != RESULT_OK || data == null)
			return;
		String value = data.getStringExtra("value");
		if (value == null || value.trim().isEmpty())
			return;
		switch (requestCode) {
			case MENU_NEW_FAMILY:
				editor.addFamily(value.trim());
				break;
			case MENU_NEW_SUBFAMILY:
				editor.addSubFamily(value.trim());
				break;
			case MENU_NEW_PRODUCT:
				editor.addProduct(value.trim());
				break;
			case MENU_NEW_SIZE:
				editor.addProductSize(value.trim());
				break;
			case MENU_NAME:
				// A new name goes to the most specific selection: the products, then the
				// subfamily, then the family.
				if (!editor.selection.getSelectedProducts().isEmpty())
					editor.setProductName(value.trim());
				else if (editor.selection.getSelectedSubFamily() != null)
					editor.setSubFamilyName(value.trim());
				else
					editor.setFamilyName(value.trim());
				break;
			case MENU_BARCODE:
				// to the chosen product's size (a product of one size)
				editor.addBarCode(value.trim());
				break;
			case MENU_PRICE:
				try {
					// A comma is accepted as the decimal separator, so "3,50" becomes 3.50. Text
					// that does not parse is shown in the message box and changes nothing.
					editor.setProductSizesPrice(new BigDecimal(value.trim().replace(',', '.')));
				} catch (NumberFormatException e) {
					onException(e);
				}
				break;
		}
		refresh();
	}

	@Override
	public void onFamilyAdded(Family family, boolean isLast) {
		// The new family becomes the selection, which also tries loadProducts on it.
		selectFamily(family);
	}

	@Override
	public void onProductAdded(Product product, boolean isLast) {
		selectProduct(product);
	}

	@Override
	public void onProductSizeAdded(ProductSize productSize) {
		// A newly added size joins the selected sizes, alongside those chosen earlier.
		editor.selection.addProductSizeToSelection(productSize);
	}

	@Override
	public void onStateChanged(boolean isChanged) {
		// a size table's sizes arrive on the sizes service's thread
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, isChanged));
	}

	@Override
	public void onFamiliesAndProductsSaved() {
		runOnUiThread(() -> {
			hideProgressDialog();
			// The editor is marked as unchanged. RESULT_OK tells the caller the catalogue changed,
			// even outside setup.
			editor.setModified(false);
			setResult(RESULT_OK);
			refresh();
		});
	}

	@Override
	public void onSizeTablePageLoaded(List<SizeTable> sizeTables, int numPages, int pageNumber, int totalRecords) {
		runOnUiThread(() -> {
			familiesPopup.setTitle(MsgCloud.getMessage("Sizes").toUpperCase());
			familiesPopup.clearOptions();
			for (SizeTable table : sizeTables) {
				// The caption is the table name, three spaces, then its sizes separated by commas,
				// for example "Drinks   Small, Large".
				StringBuilder caption = new StringBuilder(table.getTableName());
				for (int i = 0; i < table.getSizes().size(); i++)
					caption.append(i == 0 ? "   " : ", ").append(table.getSizes().get(i).getName());
				familiesPopup.addOption(table.sizeTableId, caption.toString(), table);
			}
			familiesPopup.show();
		});
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
		if (data instanceof SizeTable) {
			// The chosen product becomes a sized product using that table. The editor's
			// onProductKindChanged callback then redraws.
			editor.setProductKind(ProductKind.SIZED, ((SizeTable) data).sizeTableId);
			return;
		}
		if (!(data instanceof Family))
			return;
		try {
			// The target's products are read from the database first, so that its list in the
			// repository exists before the moved products are added to it.
			loadProducts((Family) data);
			editor.changeProductsFamily((Family) data);
		} catch (Exception e) {
			onException(e);
		}
		refresh();
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Falls back to toString() when the exception has no message.
			messageBox.show(MsgCloud.getMessage("Error"), exception.getMessage() == null ? exception.toString() : exception.getMessage());
		});
	}

	/** The list no longer shows the deleted products. */
	@Override public void onProductsDeleted(List<Product> products) { refresh(); }
	/**
	 * No refresh here, because the MENU_DELETE path refreshes after the delete call. A null
	 * newFamily leaves the selection as it was.
	 */
	@Override public void onFamilyDeleted(Family deletedFamily, Family newFamily) { if (newFamily != null) selectFamily(newFamily); }
	@Override public void onSelectionChanged(ProductSelection.Entity entity, int position, int subPosition) { }
	@Override public void onSubFamilyAdded(Family subFamily, boolean isLast) { selectSubFamily(subFamily); }
	/** The product's row shows the new bar code; Save keeps it. */
	@Override public void onBarCodeAdded(BarCode barCode) { refresh(); }
	@Override public void onSubFamilyDeleted(Family subFamily) { refresh(); }
	@Override public void onBarCodesDeleted(List<BarCode> barCodes) { refresh(); }
	@Override public void onProductsSizesDeleted(List<ProductSize> productSizes) { }
	/** A product given a size table shows its new sizes; Save keeps them. */
	@Override public void onProductKindChanged(Product product, ProductKind newProductKind) { runOnUiThread(this::refresh); }
	/** The family (and subfamily) the products went to is shown, with them chosen. */
	@Override public void onProductsFamilyChanged(Family family, Family subFamily, List<Product> products) {
		// The family is selected before the subfamily, so the subfamily's products are the ones
		// shown. The products are selected last, because each select call empties the product
		// selection.
		if (family != null)
			selectFamily(family);
		if (subFamily != null)
			selectSubFamily(subFamily);
		editor.selection.setSelectedProducts(new ArrayList<>(products));
	}
}
