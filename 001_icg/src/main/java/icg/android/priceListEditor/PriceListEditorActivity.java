package icg.android.priceListEditor;

import android.content.Intent;
import android.os.Bundle;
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
 * price, and Save sends the changed prices to the central server and then keeps them here.
 */
public class PriceListEditorActivity extends FileActivity implements OnPriceListEditorListener {

	private static final int MENU_SAVE = 2;
	private static final int ACT_PRICE = 10;

	@Inject
	private PriceListEditor editor;
	@Inject
	private DaoFamily daoFamily;

	private List<Family> families;
	private List<Product> products;
	private String familyName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.setItemEnabled(MENU_SAVE, false);
		editor.setOnPriceListEditorListener(this);
		try {
			families = daoFamily.getAllFamilies();
		} catch (Exception e) {
			onException(e);
		}
		editor.loadPriceList(getIntent().getIntExtra("priceListId", configuration.getDefaultPriceList().priceListId));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void refresh() {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		int y = 0;
		if (families != null)
			for (final Family family : families) {
				TextView row = form.addLabel(1000 + y / rowHeight, ScreenHelper.getScaled(40), y, family.name, ScreenHelper.getScaled(300), Gravity.LEFT);
				if (family.name != null && family.name.equals(familyName))
					row.setBackgroundColor(0xFFDDEEDD);
				row.setOnClickListener(v -> editor.loadFamily(family));
				y += rowHeight;
			}
		y = 0;
		if (products != null)
			for (final Product product : products) {
				BigDecimal price = product.getSizes().isEmpty() || product.getSizes().get(0).price == null ? null : product.getSizes().get(0).price.getPrice();
				String caption = product.getName() + "   " + (price == null ? "-" : price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				form.addLabel(100000 + y / rowHeight, ScreenHelper.getScaled(380), y, caption, ScreenHelper.getScaled(500), Gravity.LEFT)
						.setOnClickListener(v -> askPrice(product));
				y += rowHeight;
			}
	}

	private void askPrice(Product product) {
		editor.setCurrentProduct(product);
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Price"));
		intent.putExtra("defaultValue", "");
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, ACT_PRICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ACT_PRICE || resultCode != RESULT_OK || data == null)
			return;
		try {
			editor.setCurrentPrice(new BigDecimal(data.getStringExtra("value").trim().replace(',', '.')));
			mainMenu.setItemEnabled(MENU_SAVE, true);
		} catch (Exception e) {
			onException(e);
		}
		refresh();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_SAVE)
			editor.savePriceList();
		else
			super.onMenuSelected(sender, menuItemId);
	}

	@Override
	public void onPriceListLoaded(PriceList priceList, String familyName, List<Product> products) {
		runOnUiThread(() -> {
			header.setTitle(priceList.getName());
			this.familyName = familyName;
			this.products = products;
			refresh();
		});
	}

	@Override
	public void onPriceListSaved() {
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, false));
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> Toast.makeText(this, String.valueOf(exception.getMessage()), Toast.LENGTH_LONG).show());
	}

	@Override public void onPriceListUpdated(PriceList priceList) { }
	@Override public void onPriceListDeleted() { runOnUiThread(this::finish); }
	@Override public void onPriceDeleted() { }
	@Override public void onProductChanged(Product product) { runOnUiThread(this::refresh); }
	@Override public void onProductSetChanged(List<Product> products) { runOnUiThread(this::refresh); }
	@Override public void onProductSizeChanged(ProductSize productSize) { runOnUiThread(this::refresh); }
	@Override public void onProductSizeListChanged(boolean numberChanged) { }
}
