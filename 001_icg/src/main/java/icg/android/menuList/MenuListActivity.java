package icg.android.menuList;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.menu.MenuFilter;
import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus of the catalogue (products made of menu orders), read from this POS. Extra: isConfiguration.
 */
public class MenuListActivity extends FileActivity {

	@Inject
	private DaoMenu daoMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Menu"));
		try {
			List<String> names = new ArrayList<>();
			for (Product menu : daoMenu.loadMenus(new MenuFilter())) {
				names.add(menu.getName());
			}
			show(names);
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per record. */
	private void show(List<String> names) {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < names.size(); i++) {
			form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, names.get(i), ScreenHelper.getScaled(600), Gravity.LEFT);
		}
	}
}
