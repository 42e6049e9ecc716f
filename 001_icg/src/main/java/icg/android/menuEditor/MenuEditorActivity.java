/*
 * MenuEditor holds the menu, its chosen order and the modified state; this screen keeps only the
 * touched product and redraws everything from the editor in refresh. Menu items open the keyboard,
 * the product list or the family popup, and their answers come back through onActivityResult or
 * onOptionSelected as calls on the editor. The editor reports back through the
 * OnMenuEditorListener callbacks, which post refresh, a message or finish to the UI thread. The
 * listener is set before loadMenu or newMenu so the first load reaches onMenuLoaded, which chooses
 * the first order when none is chosen.
 */
package icg.android.menuEditor;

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
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.menu.MenuEditor;
import icg.tpv.business.models.menu.OnMenuEditorListener;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu of the catalogue (extra productId; none for a new menu) in MenuEditor: its name, family
 * and price in the header, its orders on the left and the chosen order's products on the right.
 * Name, Family and Price set the menu's, Orders the number of its orders, Add product puts a chosen
 * product into the chosen order; Delete removes the touched product, else the chosen order, else
 * (no order chosen) the menu; Save sends the menu to the central server and then to this POS.
 */
public class MenuEditorActivity extends FileActivity implements OnMenuEditorListener, OnOptionsPopupListener {

	/**
	 * Menu item ids; item 1 is not among them and reaches the default branch of onMenuSelected,
	 * which closes the screen.
	 */
	private static final int MENU_NAME = 2, MENU_FAMILY = 3, MENU_PRICE = 4, MENU_ORDERS = 5, MENU_ADD_PRODUCT = 6, MENU_DELETE = 7, MENU_SAVE = 8;
	/**
	 * Request codes for the keyboard and product screens, told apart in onActivityResult.
	 */
	private static final int ACT_NAME = 10, ACT_PRICE = 11, ACT_ORDERS = 12, ACT_ORDER_NAME = 13, ACT_PRODUCT = 14;

	@Inject
	private MenuEditor editor;
	@Inject
	private DaoFamily daoFamily;
	@Inject
	private DaoProduct daoProduct;

	private MessageBox messageBox;
	private OptionsPopup familiesPopup;
	/**
	 * The product touched in the right column, compared by reference; cleared when an order is
	 * touched or the product is deleted.
	 */
	private MenuOrderProduct selectedProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Menu"));
		mainMenu.addItem(MENU_NAME, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));
		mainMenu.addItem(MENU_FAMILY, MsgCloud.getMessage("Family"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_PRICE, MsgCloud.getMessage("Price"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_ORDERS, MsgCloud.getMessage("Orders"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_ADD_PRODUCT, MsgCloud.getMessage("Add"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));

		familiesPopup = new OptionsPopup(this, null);
		familiesPopup.setOnOptionsPopupListener(this);
		layout.addView(familiesPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The popup starts hidden and is shown only by Family; the message box is added later, so
		// it lies above the popup.
		familiesPopup.hide();
		familiesPopup.centerInScreen();
		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		editor.setOnMenuEditorListener(this);
		// A missing or zero productId starts a new menu instead of loading one.
		int productId = getIntent().getIntExtra("productId", 0);
		if (productId > 0)
			editor.loadMenu(productId);
		else
			editor.newMenu();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** The menu's name, family and price; its orders (the chosen one marked) and that order's products. */
	private void refresh() {
		form.clear();
		Product menu = editor.getCurrentMenu();
		// Save is enabled only while the editor reports changes, and this is set before the early
		// return so it also holds with no menu.
		mainMenu.setItemEnabled(MENU_SAVE, editor.isModified());
		if (menu == null)
			return;
		Family family = menu.getFamilyOrSubFamily();
		// The family part is empty when the menu has neither family nor subfamily.
		header.setSubTitle(menu.getName() + "   " + (family == null ? "" : family.name) + "   " + editor.getPrice(), "");
		// Two columns, orders at x 40 and products at x 640 (scaled), each 560 wide; row 0 holds
		// the heading, so with 50 per row the third order sits at y 150.
		int rowHeight = ScreenHelper.getScaled(50), left = ScreenHelper.getScaled(40), right = ScreenHelper.getScaled(640);
		form.addLabel(-1, left, 0, MsgCloud.getMessage("Orders").toUpperCase(), ScreenHelper.getScaled(560), Gravity.LEFT);
		int y = rowHeight;
		for (MenuOrder order : new ArrayList<>(menu.getMenuOrders())) {
			// The chosen order is marked with "> ", found by reference.
			TextView row = form.addLabel(-1, left, y, (order == editor.currentMenuOrder ? "> " : "") + order.getName(), ScreenHelper.getScaled(560), Gravity.LEFT);
			row.setOnClickListener(v -> {
				selectedProduct = null;
				// Touching the order already chosen also asks for its new name, which
				// ACT_ORDER_NAME applies to the current order; touching another order only chooses
				// it.
				if (order == editor.currentMenuOrder)
					showKeyboard(MsgCloud.getMessage("Name"), false, ACT_ORDER_NAME);
				editor.setCurrentMenuOrder(order);
				refresh();
			});
			y += rowHeight;
		}
		if (editor.currentMenuOrder != null) {
			form.addLabel(-1, right, 0, editor.currentMenuOrder.getName().toUpperCase(), ScreenHelper.getScaled(560), Gravity.LEFT);
			y = rowHeight;
			for (MenuOrderProduct product : new ArrayList<>(editor.currentMenuOrder.getMenuOrderProducts())) {
				TextView row = form.addLabel(-1, right, y, (product == selectedProduct ? "> " : "") + product.productName, ScreenHelper.getScaled(560), Gravity.LEFT);
				row.setOnClickListener(v -> {
					// A second touch on the same product unselects it.
					selectedProduct = product == selectedProduct ? null : product;
					refresh();
				});
				y += rowHeight;
			}
		}
	}

	/** The keyboard screen for a new value (its result replaces the one shown). */
	private void showKeyboard(String caption, boolean isNumeric, int requestCode) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		if (isNumeric)
			intent.putExtra("isNumeric", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		Product menu = editor.getCurrentMenu();
		// With no menu only id 1 gets through, to the default branch that closes the screen; every
		// other item is ignored.
		if (menu == null && menuItemId != 1)
			return;
		switch (menuItemId) {
			case MENU_NAME:
				showKeyboard(MsgCloud.getMessage("Name"), false, ACT_NAME);
				break;
			case MENU_FAMILY:
				familiesPopup.setTitle(MsgCloud.getMessage("Family").toUpperCase());
				familiesPopup.clearOptions();
				try {
					for (Family family : daoFamily.getAllFamilies())
						familiesPopup.addOption(family.familyId, family.name, family);
					familiesPopup.show();
				} catch (Exception e) {
					onException(e);
				}
				break;
			case MENU_PRICE:
				showKeyboard(MsgCloud.getMessage("Price"), true, ACT_PRICE);
				break;
			case MENU_ORDERS:
				showKeyboard(MsgCloud.getMessage("Orders"), true, ACT_ORDERS);
				break;
			case MENU_ADD_PRODUCT:
				if (editor.currentMenuOrder != null)
					startActivityForResult(new Intent(this, ProductSelectionActivity.class), ACT_PRODUCT);
				break;
			case MENU_DELETE:
				// Delete works on the narrowest thing chosen: the touched product first, then the
				// chosen order, and only with neither the whole menu.
				if (selectedProduct != null) {
					// The editor deletes from a list of selected products, so the one product is
					// wrapped in a single-element list.
					List<MenuOrderProduct> selected = new ArrayList<>();
					selected.add(selectedProduct);
					editor.setSelectedProducts(selected);
					editor.deleteSelectedProducts();
					selectedProduct = null;
				} else if (editor.currentMenuOrder != null) {
					// The chosen order is cleared only when deleteOrder returns true.
					if (editor.deleteOrder(editor.currentMenuOrder))
						editor.setCurrentMenuOrder(null);
				} else
					editor.deleteMenu();
				refresh();
				break;
			case MENU_SAVE:
				// The outcome arrives in onMenuSaved or onException.
				editor.saveMenu();
				break;
			default:
				finish();
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
		// Options whose data is not a Family are ignored.
		if (data instanceof Family)
			editor.changeFamily((Family) data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, missing data or no menu leaves everything as it was, without a
		// refresh.
		if (resultCode != RESULT_OK || data == null || editor.getCurrentMenu() == null)
			return;
		// A missing value becomes an empty string; others are trimmed.
		String value = data.getStringExtra("value") == null ? "" : data.getStringExtra("value").trim();
		try {
			switch (requestCode) {
				case ACT_NAME:
					// An empty name is ignored, so the old one stays.
					if (!value.isEmpty())
						editor.setMenuName(value);
					break;
				case ACT_ORDER_NAME:
					if (!value.isEmpty())
						editor.setMenuOrderName(value);
					break;
				case ACT_PRICE:
					// A comma is read as the decimal point, so "12,50" sets 12.50; an empty or
					// non-numeric value throws NumberFormatException, caught below.
					editor.setPrice(new BigDecimal(value.replace(',', '.')));
					break;
				case ACT_ORDERS:
					// Zero or a negative count is ignored; "3" sets three new orders and then
					// applies them with changeMenuOrders.
					int orders = Integer.parseInt(value);
					if (orders > 0) {
						editor.setNewMenuOrders(orders);
						editor.changeMenuOrders();
					}
					break;
				case ACT_PRODUCT:
					addProduct(data.getIntExtra("productId", 0), data.getIntExtra("productSizeId", 0));
					break;
			}
		} catch (NumberFormatException e) {
			// a value that is no number leaves the menu as it was
		}
		// Runs after any handled result, including a value that was no number.
		refresh();
	}

	/** The chosen product's size (its first when none was chosen) into the chosen order, once. */
	private void addProduct(int productId, int productSizeId) {
		try {
			Product product = daoProduct.getFullProduct(productId);
			ProductSize size = null;
			// The first size is taken at once and then replaced by any size whose id matches; with
			// sizes 7, 8, 9 and productSizeId 8 the result is 8, and with no match it stays 7.
			for (ProductSize s : product.getSizes())
				if (size == null || s.productSizeId == productSizeId)
					size = s;
			// A product without sizes adds nothing, and a size already in the current order is not
			// added again.
			if (size != null && !editor.existProductSizeInCurrentOrder(size.productSizeId))
				editor.addMenuOrderProduct(product.getName(), size.productSizeId);
		} catch (Exception e) {
			onException(e);
		}
	}

	@Override
	public void onMenuLoaded(Product menu) {
		runOnUiThread(() -> {
			// Only when no order is chosen yet, and the menu has orders, is its first order
			// chosen.
			if (editor.currentMenuOrder == null && !menu.getMenuOrders().isEmpty())
				editor.setCurrentMenuOrder(menu.getMenuOrders().get(0));
			refresh();
		});
	}

	@Override
	public void onMenuUpdated(Product menu) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onMenuProductsUpdated() {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onMenuProductsListChanged() {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onMenuSaved() {
		runOnUiThread(() -> {
			refresh();
			// The screen is redrawn before the confirmation is shown.
			messageBox.show(MsgCloud.getMessage("Menu"), MsgCloud.getMessage("Saved"));
		});
	}

	@Override
	public void onMenuDeleted() {
		// A deleted menu closes the editor.
		runOnUiThread(this::finish);
	}

	@Override
	public void onMenuOrderDeleted() {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onException(Exception ex) {
		// Also used directly for failures in the family and product lookups.
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Error"), ex.getMessage()));
	}
}
