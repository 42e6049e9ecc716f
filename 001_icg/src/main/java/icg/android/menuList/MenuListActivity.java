/*
 * On each resume the screen asks MenuLoader for menus with an empty MenuFilter, and the loader
 * answers through onMenuPageLoaded, which rebuilds the form from the page it gets. Touching a row
 * or New opens MenuEditorActivity, and the reload on the next resume picks up what was saved
 * there.
 */
package icg.android.menuList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.menuEditor.MenuEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.menu.MenuLoader;
import icg.tpv.business.models.menu.OnMenuLoaderListener;
import icg.tpv.entities.menu.MenuFilter;
import icg.tpv.entities.product.Product;

import java.util.List;

/**
 * The menus of the catalogue (products made of menu orders), read from this POS through MenuLoader.
 * Extra: isConfiguration. A touched menu opens in MenuEditorActivity (extra productId); New opens
 * it on a new menu.
 */
public class MenuListActivity extends FileActivity implements OnMenuLoaderListener {

	private static final int MENU_NEW = 2;

	@Inject
	private MenuLoader menuLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Menu"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		menuLoader.setOnMenuLoaderListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in the editor show when it closes.
		menuLoader.loadMenus(new MenuFilter());
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per record. */
	@Override
	public void onMenuPageLoaded(List<Product> menus, int page, int pages, int records) {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < menus.size(); i++) {
			Product menu = menus.get(i);
			// Row ids start at 1000; row i sits at i times 50 scaled pixels.
			form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, menu.getName(), ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v ->
					startActivity(new Intent(this, MenuEditorActivity.class).putExtra("productId", menu.productId)));
		}
	}

	@Override
	public void onException(Exception ex) {
		// Load errors are shown in the header's subtitle.
		header.setSubTitle(ex.getMessage(), "");
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Other items go to FileActivity's own handling.
		if (menuItemId == MENU_NEW)
			startActivity(new Intent(this, MenuEditorActivity.class));
		else
			super.onMenuSelected(sender, menuItemId);
	}
}
