/*
 * Edits one product's sizes through ProductBuilder, acting both as the ProductSizesFrame's command
 * target and as the builder's listener. The product comes from loadFamilyFromProduct;
 * onProductsLoaded picks the one whose id matches the extra and hands it to the frame. Value edits
 * go to keyboardInputActivity with the kind of value kept in editedValue. onActivityResult then
 * writes the typed number through the builder to the size and selection set just before. Builder
 * events that touch the frame are posted with runOnUiThread.
 */
package icg.android.productBrowser;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RelativeLayout;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.product.OnProductBuilderListener;
import icg.tpv.business.models.product.ProductBuilder;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * A product's sizes (extra productId) with their price in a price list, cost, margin and bar codes, edited
 * through ProductBuilder: a touched price, cost, margin or margin percentage takes a typed value (for every
 * selected size when the touched one is selected), New size adds one, Order sorts them by name, Delete removes
 * the selected ones and saves; Save sends the changes to the central server and then this POS's database.
 */
public class ProductBrowserActivity extends GuiceActivity implements OnProductBuilderListener, OnMenuSelectedListener, OnMessageBoxEventListener {

	/**
	 * Menu item ids, checked in onMenuSelected.
	 */
	private static final int SAVE = 1, CLOSE = 2;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private static final int ACT_VALUE = 10, ACT_NEW_SIZE = 11, ACT_PRICE_LIST = 12, ACT_BARCODE = 13;
	/**
	 * Message box ids, told apart in onMessageBoxResult.
	 */
	private static final int MSG_NEW_BARCODE = 20, MSG_DELETE_BARCODES = 21;
	/**
	 * Kinds of value held in editedValue; 0 means no edit is pending.
	 */
	private static final int EDIT_PRICE = 1, EDIT_COST = 2, EDIT_MARGIN = 3, EDIT_MARGIN_PERCENTAGE = 4;

	@Inject
	ProductBuilder productBuilder;
	@Inject
	DaoPrices daoPrices;

	private ProductSizesFrame frame;
	private MessageBox messageBox;
	private int productId;
	/**
	 * Set by askValue and reset to 0 once the value is applied or by checkCurrentEdition. A value
	 * result that arrives while it is 0 matches no case and is dropped.
	 */
	private int editedValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenHelper.Initialize(this);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		MainMenu mainMenu = new MainMenu(this, null);
		mainMenu.setDefaultLayout();
		mainMenu.addItemRight(SAVE, MsgCloud.getMessage("Save"), BitmapFactory.decodeResource(getResources(), R.drawable.menu_finish));
		mainMenu.addItemRight(CLOSE, MsgCloud.getMessage("Close"), BitmapFactory.decodeResource(getResources(), R.drawable.menu_return));
		mainMenu.setOnMenuSelectedListener(this);
		layout.addView(mainMenu);
		frame = new ProductSizesFrame(this, null);
		frame.setActivity(this);
		frame.setMargins(0, ScreenHelper.scale(60));
		layout.addView(frame);
		messageBox = new MessageBox(this, null);
		messageBox.setOnMessageBoxEventListener(this);
		layout.addView(messageBox);

		frame.setSizeName(MsgCloud.getMessage("Size"));
		showPriceListName();
		// A missing extra gives 0, which onProductsLoaded then compares with each product id.
		productId = getIntent().getIntExtra("productId", 0);
		// The listener is set before loading so that onProductsLoaded reaches this activity.
		productBuilder.setOnProductBuilderListener(this);
		productBuilder.loadFamilyFromProduct(productId);
	}

	private void showPriceListName() {
		try {
			PriceList priceList = daoPrices.getPriceList(productBuilder.getPriceListId());
			// A missing price list shows an empty name; a DAO exception goes to the warning box
			// instead.
			frame.setPriceListName(priceList == null ? "" : priceList.getName());
		} catch (Exception ex) {
			onException(ex);
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuId) {
		// Any other id, CLOSE included, finishes without saving.
		if (menuId == SAVE)
			productBuilder.saveProducts();
		else
			finish();
	}

	// Frame commands

	public void hidePopups() {
		messageBox.hide();
	}

	/** A value asked for and not typed yet is given up when another cell is touched. */
	public void checkCurrentEdition() {
		// With 0, the switch in onActivityResult matches no case, so a value typed afterwards is
		// ignored.
		editedValue = 0;
	}

	public void showPriceInput(ProductSize size, List<ProductSize> selectedSizes) {
		askValue(EDIT_PRICE, size, selectedSizes, MsgCloud.getMessage("Price"), productBuilder.getCurrentSizePrice());
	}

	public void showCostInput(ProductSize size, List<ProductSize> selectedSizes) {
		askValue(EDIT_COST, size, selectedSizes, MsgCloud.getMessage("Cost"), productBuilder.getCurrentSizeCost());
	}

	public void showMarginInput(ProductSize size, List<ProductSize> selectedSizes) {
		askValue(EDIT_MARGIN, size, selectedSizes, MsgCloud.getMessage("Margin"), productBuilder.getCurrentSizeMargin());
	}

	public void showMarginPercentageInput(ProductSize size, List<ProductSize> selectedSizes) {
		// The builder keeps the percentage as a double; it is wrapped in BigDecimal to fit
		// askValue.
		askValue(EDIT_MARGIN_PERCENTAGE, size, selectedSizes, "% " + MsgCloud.getMessage("Margin"), BigDecimal.valueOf(productBuilder.getCurrentSizeMarginPercentage()));
	}

	private void askValue(int value, ProductSize size, List<ProductSize> selectedSizes, String caption, BigDecimal current) {
		// The current size and selected list are set before the keyboard opens, so the setters
		// called in onActivityResult act on them.
		productBuilder.setCurrentProductSize(size);
		productBuilder.setCurrentProductSizeList(selectedSizes);
		editedValue = value;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("isNumeric", true);
		// The price uses toPlainString, so a price of 1E+1 shows as 10; the other values go
		// through String.valueOf.
		intent.putExtra("defaultValue", value == EDIT_PRICE ? productBuilder.getCurrentSizePrice().toPlainString()
				: value == EDIT_COST ? String.valueOf(productBuilder.getCurrentSizeCost())
				: value == EDIT_MARGIN ? String.valueOf(productBuilder.getCurrentSizeMargin())
				: String.valueOf(BigDecimal.valueOf(productBuilder.getCurrentSizeMarginPercentage())));
		startActivityForResult(intent, ACT_VALUE);
	}

	/** The size's bar codes: New adds a typed one, Delete deletes them (ProductBuilder); Save keeps the change. */
	public void showBarCodesFrame(ProductSize size, String productName) {
		productBuilder.setCurrentProductSize(size);
		StringBuilder codes = new StringBuilder();
		// Blank codes are skipped and each remaining code takes its own line of the query text.
		if (size.getBarCodes() != null)
			for (BarCode barCode : size.getBarCodes())
				if (!barCode.getBarCode().isEmpty())
					codes.append(barCode.getBarCode()).append('\n');
		// The two buttons return MSG_NEW_BARCODE or MSG_DELETE_BARCODES as the box id. Delete
		// hands the builder a copy of every code of the current size, not the size's own list.
		messageBox.showQuery(productName + " " + size.getName(), codes.toString(), MSG_NEW_BARCODE, MsgCloud.getMessage("New"), 1,
				MSG_DELETE_BARCODES, MsgCloud.getMessage("Delete"), 1);
	}

	@Override
	public void onMessageBoxResult(int messageBoxId, boolean result, int option) {
		if (messageBoxId == MSG_NEW_BARCODE) {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
			intent.putExtra("defaultValue", "");
			// The typed code is trimmed and added in onActivityResult under ACT_BARCODE.
			startActivityForResult(intent, ACT_BARCODE);
		} else if (messageBoxId == MSG_DELETE_BARCODES && productBuilder.getCurrentProductSize() != null)
			productBuilder.deleteBarCodes(new ArrayList<>(productBuilder.getCurrentProductSize().getBarCodes()));
	}

	/** Pending changes are saved before another price list is chosen. */
	public void saveAndShowPriceListPopup() {
		// Saves only when the builder reports pending changes, then opens the list picker either
		// way.
		if (productBuilder.existsProductsToSave())
			productBuilder.saveProducts();
		startActivityForResult(new Intent(this, PriceListSelectionActivity.class), ACT_PRICE_LIST);
	}

	public void showKeyboardForNewSize() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("NewSize"));
		intent.putExtra("defaultValue", "");
		startActivityForResult(intent, ACT_NEW_SIZE);
	}

	public void deleteSizes(List<ProductSize> sizes) {
		// The builder deletes the sizes and saves in one call.
		productBuilder.deleteSizesAndSave(sizes);
	}

	/** Sorts the product's sizes by name and numbers their positions in that order. */
	public void orderSizes() {
		Product product = productBuilder.getCurrentProduct();
		// Does nothing until a product has been loaded.
		if (product == null)
			return;
		// A sorted copy is built so the product's own list can be cleared and refilled in the new
		// order.
		List<ProductSize> sizes = new ArrayList<>(product.getSizes());
		// Case-insensitive: names "b", "A", "C" end up as A, b, C with positions 1, 2, 3.
		// List.sort is stable, so equal names keep their order.
		sizes.sort(Comparator.comparing(ProductSize::getName, String.CASE_INSENSITIVE_ORDER));
		product.getSizes().clear();
		for (int i = 0; i < sizes.size(); i++) {
			sizes.get(i).setPosition(i + 1);
			// Every size is marked modified, even one whose position stays the same.
			sizes.get(i).setModified(true);
			product.getSizes().add(sizes.get(i));
		}
		// The frame is rebuilt here directly, because no builder event is raised.
		frame.setProduct(product);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result changes nothing, and a pending editedValue stays set.
		if (resultCode != RESULT_OK || data == null)
			return;
		try {
			if (requestCode == ACT_VALUE) {
				// A comma is read as the decimal point: " 12,5 " becomes 12.5. Text that is not a
				// number raises NumberFormatException and shows the InvalidValue warning.
				BigDecimal value = new BigDecimal(data.getStringExtra("value").trim().replace(',', '.'));
				switch (editedValue) {
					case EDIT_PRICE: productBuilder.setCurrentSizePrice(value); break;
					case EDIT_COST: productBuilder.setCurrentSizeCost(value); break;
					case EDIT_MARGIN: productBuilder.setCurrentSizeMargin(value); break;
					case EDIT_MARGIN_PERCENTAGE: productBuilder.setCurrentSizeMarginPercentage(value.doubleValue()); break;
				}
				// Cleared after use, so a later value result can't be written into the same field
				// again.
				editedValue = 0;
			} else if (requestCode == ACT_BARCODE) {
				productBuilder.newBarCode(data.getStringExtra("value").trim());
			} else if (requestCode == ACT_NEW_SIZE) {
				// Unlike the bar code, the size name is passed untrimmed.
				productBuilder.newSize(data.getStringExtra("value"));
			} else if (requestCode == ACT_PRICE_LIST) {
				// A missing extra keeps the current price list id; the shown name is then read
				// again.
				productBuilder.setPriceList(data.getIntExtra("priceListId", productBuilder.getPriceListId()));
				showPriceListName();
			}
		} catch (NumberFormatException ex) {
			onException(new Exception(MsgCloud.getMessage("InvalidValue")));
		}
	}

	// Builder events

	@Override
	public void onProductsLoaded(List<Product> productSet) {
		for (Product product : productSet)
			if (product.getProductId() == productId) {
				productBuilder.setCurrentProduct(product);
				runOnUiThread(() -> frame.setProduct(product));
			}
	}

	@Override
	public void onProductSetChanged(List<Product> productSet) {
		refreshGrid();
	}

	@Override
	public void onProductChanged(Product product) {
		refreshGrid();
	}

	@Override
	public void onProductSizeChanged(ProductSize productSize) {
		refreshGrid();
	}

	@Override
	public void onProductSizeListChanged(boolean hasSizes) {
		// The frame gets the whole product again, not only a redraw, because the list of sizes
		// itself changed.
		runOnUiThread(() -> frame.setProduct(productBuilder.getCurrentProduct()));
	}

	private void refreshGrid() {
		runOnUiThread(() -> frame.refreshGrid());
	}

	@Override
	public void onBarCodeChanged(BarCode barCode) {
	}

	/** The grid's bar code cells show the size's codes as they are now. */
	@Override
	public void onBarCodeListChanged(boolean hasBarCodes) {
		refreshGrid();
	}

	@Override
	public void onCostsLoaded() {
		refreshGrid();
	}

	@Override
	public void onNewProduct(Product newProduct) {
	}

	@Override
	public void onPriceDeleted() {
		refreshGrid();
	}

	@Override
	public void onProductsSaved() {
		runOnUiThread(() -> frame.setProduct(productBuilder.getCurrentProduct()));
	}

	@Override
	public void onException(Exception ex) {
		// String.valueOf turns a null message into the text "null" rather than failing.
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), String.valueOf(ex.getMessage())));
	}
}
