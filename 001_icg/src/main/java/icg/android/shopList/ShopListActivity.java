package icg.android.shopList;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.shop.OnShopListControllerListener;
import icg.tpv.business.models.shop.ShopListController;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.List;

/**
 * The shops the user may see (ShopListController); touching one loads it and shows whether it
 * takes delivery and pick-up orders, which Save sends through the shop editor.
 */
public class ShopListActivity extends FileActivity implements OnShopListControllerListener {

	private static final int MENU_SAVE = 2;
	private static final int CHECK_DELIVERY = 1, CHECK_PICK_UP = 2, SHOP_ROW = 1000;

	@Inject
	private ShopListController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Shop"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.setItemEnabled(MENU_SAVE, false);
		controller.setOnShopListControllerListener(this);
		controller.loadShopList();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show(List<Shop> shops, ShopEntity loaded) {
		form.clear();
		int y = 0;
		for (final Shop shop : shops) {
			form.addLabel(SHOP_ROW + shop.shopId, ScreenHelper.getScaled(40), y, shop.getName(), ScreenHelper.getScaled(360), Gravity.LEFT)
					.setOnClickListener(v -> controller.loadShop(shop.shopId));
			y += ScreenHelper.getScaled(50);
		}
		if (loaded == null)
			return;
		int x = ScreenHelper.getScaled(440), width = ScreenHelper.getScaled(500);
		form.addLabel(-1, x, 0, loaded.shop.getName(), width, Gravity.LEFT);
		form.addCheckBox(CHECK_DELIVERY, x, ScreenHelper.getScaled(50), MsgCloud.getMessage("Delivery"), width);
		form.setCheckBoxValue(CHECK_DELIVERY, controller.getShopEditor().getShopConfiguration().delivery);
		form.addCheckBox(CHECK_PICK_UP, x, ScreenHelper.getScaled(100), MsgCloud.getMessage("PickUp"), width);
		form.setCheckBoxValue(CHECK_PICK_UP, controller.getShopEditor().getShopConfiguration().pickUp);
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		if (eventType != FormEventType.CheckBoxValueChanged)
			return;
		if (itemTag == CHECK_DELIVERY)
			controller.getShopEditor().setDelivery((Boolean) data);
		else if (itemTag == CHECK_PICK_UP)
			controller.getShopEditor().setPickUp((Boolean) data);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_SAVE)
			controller.getShopEditor().saveShop();
		else
			finish();
	}

	@Override
	public void onShopListLoaded(List<Shop> shops) {
		runOnUiThread(() -> show(shops, null));
	}

	@Override
	public void onShopLoaded(ShopEntity shop) {
		runOnUiThread(() -> show(controller.getShopList(), shop));
	}

	@Override
	public void onShopModifiedChanged(boolean modified) {
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, modified));
	}

	@Override
	public void onShopSaved() {
		onShopModifiedChanged(false);
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> header.setSubTitle(ex.getMessage(), ""));
	}

	@Override public void onShopRelationsChanged(ShopRelationType shopEntityType) { }
	@Override public void onShopGroupListLoaded(List<ShopGroup> shopGroups) { }
	@Override public void onAvailableItemsLoaded(ShopRelationType shopEntityType, List<ShopRelationRecord> relations) { }
	@Override public void onShopChanged(Shop shop) { }
	@Override public void onShopCanceled() { }
	@Override public void onCustomerScreenResourceUploadFinished() { }
	@Override public void onCashBoxesLoaded(List<CashBox> cashBoxes) { }
	@Override public void onCustomerScreenChanged(CustomerScreen customerScreen) { }
}
