/*
 * Keeps the families, read once from the local store at creation, and the products the editor last
 * reported, and redraws both columns from these fields in refresh. The editor does the loading and
 * saving and calls back here; callbacks that touch the screen are moved onto the UI thread. Three
 * keyboard requests share onActivityResult and are told apart by request code: a name, a generate
 * percentage and, by default, a product price. The popup of price lists sits over the layout and,
 * once a source list is picked, leads on to the percentage request.
 */
package icg.android.priceListEditor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.services.product.DaoPrices;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.tpv.business.models.priceList.OnPriceListEditorListener;
import icg.tpv.business.models.priceList.PriceListEditor;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoFamily;

import java.math.BigDecimal;
import java.util.List;

/**
 * One price list (extra priceListId) in the price list editor: the families on the left, the chosen
 * family's products with their price in the list on the right; a touched product takes a typed-in
 * price, and Save sends the changed prices to the central server and then keeps them here. With the
 * extra isNew it edits a new list: Name names it, Generate copies the prices of a chosen list
 * (changed by a typed-in percentage) into it and saves it.
 */
public class PriceListEditorActivity extends FileActivity implements OnPriceListEditorListener, OnOptionsPopupListener {

	private static final int MENU_SAVE = 2, MENU_NAME = 3, MENU_GENERATE = 4, MENU_DELETE = 5;
	private static final int ACT_PRICE = 10, ACT_NAME = 11, ACT_RATIO = 12;

	@Inject
	private DaoPrices daoPrices;

	private OptionsPopup priceListsPopup;
	/**
	 * Set when a source list is picked in the popup and read when the percentage comes back.
	 */
	private int sourcePriceListId;

	@Inject
	private PriceListEditor editor;
	@Inject
	private DaoFamily daoFamily;

	private List<Family> families;
	private List<Product> products;
	/**
	 * Name of the family the editor last loaded; refresh highlights the row whose name matches it.
	 */
	private String familyName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		// Save starts disabled and is enabled only after a name or a price has been entered.
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.addItem(MENU_NAME, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));
		mainMenu.addItem(MENU_GENERATE, MsgCloud.getMessage("Generate"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		priceListsPopup = new OptionsPopup(this, null);
		priceListsPopup.setOnOptionsPopupListener(this);
		layout.addView(priceListsPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		priceListsPopup.hide();
		priceListsPopup.centerInScreen();
		editor.setOnPriceListEditorListener(this);
		// A failure leaves families null, so refresh draws no family column but the screen still
		// opens.
		try {
			families = daoFamily.getAllFamilies();
		} catch (Exception e) {
			onException(e);
		}
		if (getIntent().getBooleanExtra("isNew", false))
			editor.newPriceList();
		else
			editor.loadPriceList(getIntent().getIntExtra("priceListId", configuration.getDefaultPriceList().priceListId));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void refresh() {
		// Both columns are cleared and rebuilt from families and products on every call.
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		int y = 0;
		if (families != null)
			for (final Family family : families) {
				// Tags are 1000 plus the row index (y / rowHeight), so the third family gets 1002;
				// products use 100000 plus their index, keeping the two columns apart.
				TextView row = form.addLabel(1000 + y / rowHeight, ScreenHelper.getScaled(40), y, family.name, ScreenHelper.getScaled(300), Gravity.LEFT);
				if (family.name != null && family.name.equals(familyName))
					row.setBackgroundColor(0xFFDDEEDD);
				row.setOnClickListener(v -> editor.loadFamily(family));
				y += rowHeight;
			}
		y = 0;
		if (products != null)
			for (final Product product : products) {
				// Only the first size's price is shown. A product with no sizes, or no price on
				// its first size, shows a dash; a price of 3.456 shows as 3.46 after half-up
				// rounding to two places.
				BigDecimal price = product.getSizes().isEmpty() || product.getSizes().get(0).price == null ? null : product.getSizes().get(0).price.getPrice();
				String caption = product.getName() + "   " + (price == null ? "-" : price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				form.addLabel(100000 + y / rowHeight, ScreenHelper.getScaled(380), y, caption, ScreenHelper.getScaled(500), Gravity.LEFT)
						.setOnClickListener(v -> askPrice(product));
				y += rowHeight;
			}
	}

	private void askPrice(Product product) {
		// The product is set on the editor first so the price typed in is applied to it in
		// onActivityResult, and so Delete can act on it later.
		editor.setCurrentProduct(product);
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Price"));
		// The keyboard opens blank rather than showing the current price.
		intent.putExtra("defaultValue", "");
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, ACT_PRICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard or a missing value changes nothing and does not refresh.
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null)
			return;
		try {
			if (requestCode == ACT_NAME) {
				editor.setName(data.getStringExtra("value").trim());
				header.setTitle(editor.getCurrentPriceList().getName());
				mainMenu.setItemEnabled(MENU_SAVE, true);
				return;
			}
			if (requestCode == ACT_RATIO) {
				// Commas become points so either decimal mark parses; an empty entry means 0,
				// which copies the source prices unchanged.
				String ratio = data.getStringExtra("value").trim().replace(',', '.');
				editor.generatePrices(sourcePriceListId, ratio.isEmpty() ? 0 : Double.parseDouble(ratio));
				return;
			}
			// Any other request code is taken as a price for the current product. A non-numeric
			// entry makes BigDecimal throw NumberFormatException; that is shown as a toast, and
			// Save stays as it was.
			editor.setCurrentPrice(new BigDecimal(data.getStringExtra("value").trim().replace(',', '.')));
			mainMenu.setItemEnabled(MENU_SAVE, true);
		} catch (Exception e) {
			onException(e);
		}
		// Reached after a price or after any failure; a successful name or percentage returns
		// before this.
		refresh();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_SAVE)
			editor.savePriceList();
		else if (menuItemId == MENU_NAME)
			startActivityForResult(new Intent(this, keyboardInputActivity.class).putExtra("caption", MsgCloud.getMessage("Name")), ACT_NAME);
		else if (menuItemId == MENU_DELETE) {
			// the last touched product's price taken out of the list (central server first, then this POS)
			if (editor.getCurrentProduct() != null)
				editor.removePriceFromPriceList(editor.getCurrentProduct());
		} else if (menuItemId == MENU_GENERATE) {
			priceListsPopup.setTitle(MsgCloud.getMessage("PriceList").toUpperCase());
			priceListsPopup.clearOptions();
			try {
				// Every list except the one being edited is offered as the source.
				for (PriceList priceList : daoPrices.getAllPriceList())
					if (priceList.priceListId != editor.getCurrentPriceList().priceListId)
						priceListsPopup.addOption(priceList.priceListId, priceList.getName(), priceList);
				// If reading the lists fails, the popup is not shown.
				priceListsPopup.show();
			} catch (Exception e) {
				onException(e);
			}
		} else
			super.onMenuSelected(sender, menuItemId);
	}

	@Override
	public void onPriceListLoaded(PriceList priceList, String familyName, List<Product> products) {
		runOnUiThread(() -> {
			header.setTitle(priceList.getName());
			// The family name and products are stored before refresh, which reads them from these
			// fields.
			this.familyName = familyName;
			this.products = products;
			refresh();
		});
	}

	/** The source list chosen to generate from: its prices are changed by the percentage typed in (0 copies them). */
	@Override
	public void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
		// Selections that carry no PriceList in data are ignored.
		if (!(data instanceof PriceList))
			return;
		sourcePriceListId = id;
		// The keyboard caption is only the percent sign; its answer comes back under ACT_RATIO.
		startActivityForResult(new Intent(this, keyboardInputActivity.class).putExtra("caption", "%"), ACT_RATIO);
	}

	/** The saved list shown again with its prices as this POS keeps them. */
	@Override
	public void onPriceListSaved() {
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(MENU_SAVE, false);
			editor.loadPriceList(editor.getCurrentPriceList().priceListId);
		});
	}

	@Override
	public void onException(Exception exception) {
		// String.valueOf turns a null message into the text "null" rather than failing.
		runOnUiThread(() -> Toast.makeText(this, String.valueOf(exception.getMessage()), Toast.LENGTH_LONG).show());
	}

	/**
	 * Callbacks that need no screen change are left empty.
	 */
	@Override public void onPriceListUpdated(PriceList priceList) { }
	@Override public void onPriceListDeleted() { runOnUiThread(this::finish); }
	/** The family's prices are read again, without the one deleted. */
	@Override public void onPriceDeleted() { editor.reloadCurrentFamily(); }
	/**
	 * Product changes redraw from the stored lists; the product list itself is replaced only by
	 * onPriceListLoaded.
	 */
	@Override public void onProductChanged(Product product) { runOnUiThread(this::refresh); }
	@Override public void onProductSetChanged(List<Product> products) { runOnUiThread(this::refresh); }
	@Override public void onProductSizeChanged(ProductSize productSize) { runOnUiThread(this::refresh); }
	@Override public void onProductSizeListChanged(boolean numberChanged) { }
}
