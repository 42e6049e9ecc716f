package icg.android.shopList;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.shop.OnShopListLoaderListener;
import icg.tpv.business.models.shop.ShopLoader;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/** The shops the user may see, read from the central server through ShopLoader. */
public class ShopListActivity extends FileActivity implements OnShopListLoaderListener {

	@Inject
	private ShopLoader shopLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Shop"));
		shopLoader.setOnShopListLoaderListener(this);
		shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onShopListLoaded(List<Shop> shops) {
		runOnUiThread(() -> {
			form.clear();
			int y = 0;
			for (Shop shop : shops) {
				form.addLabel(shop.shopId, ScreenHelper.getScaled(40), y, shop.getName(), ScreenHelper.getScaled(600), Gravity.LEFT);
				y += ScreenHelper.getScaled(50);
			}
		});
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> header.setSubTitle(ex.getMessage(), ""));
	}
}
