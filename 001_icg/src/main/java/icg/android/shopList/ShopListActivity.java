package icg.android.shopList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.shop.OnShopGroupEditorListener;
import icg.tpv.business.models.shop.OnShopListControllerListener;
import icg.tpv.business.models.shop.ShopGroupEditor;
import icg.tpv.business.models.shop.ShopListController;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops the user may see (ShopListController); touching one loads it and shows whether it
 * takes delivery and pick-up orders, which Save sends through the shop editor. Groups lists the
 * shop groups instead (ShopGroupEditor): touching one shows its name, typed in on touching it;
 * New group, Save and Delete act on the central server's groups. Under a loaded shop, the kinds of records a shop is
 * related to (sellers, payment means, currencies, price lists, reasons…): touching one lists the central server's
 * records of that kind, those of the shop marked; touching another relates it to the shop. Its central and small cash
 * boxes: touching one lists the central server's cash boxes, the one touched becomes the shop's (None: no small one).
 * Its default customer, chosen through the customer selection (None: no default customer), and its customer screen:
 * images, their seconds, the QR, a video, or None.
 */
public class ShopListActivity extends FileActivity implements OnShopListControllerListener, OnShopGroupEditorListener {

	private static final int MENU_SAVE = 2, MENU_GROUPS = 3, MENU_NEW_GROUP = 4, MENU_DELETE_GROUP = 5;
	private static final int CHECK_DELIVERY = 1, CHECK_PICK_UP = 2, SHOP_ROW = 1000, GROUP_ROW = 2000, FILTER_ROW = 3000;
	private static final int ACT_NEW_GROUP = 10, ACT_GROUP_NAME = 11, ACT_FILTER = 12, ACT_SCREEN_IMAGE = 13, ACT_SCREEN_INTERVAL = 14, ACT_SCREEN_INTERVAL_QR = 15, ACT_SCREEN_REPLACE = 16, ACT_SCREEN_VIDEO = 17, ACT_DEFAULT_CUSTOMER = 18;
	private static final int CHECK_SCREEN_QR = 3, SCREEN_IMAGE = 8000, SCREEN_INTERVAL = 8001, SCREEN_INTERVAL_QR = 8002, SCREEN_VIDEO = 8003, SCREEN_NONE = 8004, SCREEN_IMAGE_ROW = 8100;
	/** The customer screen's resource types: an image sequence (the one its time interval applies to), a single resource (a video). */
	private static final int SCREEN_IMAGES = 100, SCREEN_SINGLE = 101;
	private static final int RELATION_KIND_ROW = 4000, RELATION_ROW = 5000, CENTRAL_CASH_BOX = 6000, SMALL_CASH_BOX = 6001, CASH_BOX_ROW = 7000, DEFAULT_CUSTOMER = 6002, DEFAULT_CUSTOMER_NONE = 6003;
	/** The kinds of a shop's relations, with the title of each. */
	private static final Object[][] RELATION_KINDS = { { ShopRelationType.SELLER, "Sellers" }, { ShopRelationType.PAYMENT_MEAN, "PaymentMeans" },
			{ ShopRelationType.CURRENCY, "Currencies" }, { ShopRelationType.PRICE_LIST, "PriceLists" }, { ShopRelationType.DISCOUNT_REASON, "DiscountReasons" },
			{ ShopRelationType.RETURN_REASON, "ReturnReasons" }, { ShopRelationType.CANCELLATION_REASON, "CancellationReasons" },
			{ ShopRelationType.CASHOUT_REASON, "CashOutReasons" }, { ShopRelationType.VEHICLE, "Vehicles" }, { ShopRelationType.ZONE, "Zones" },
			{ ShopRelationType.CARD_TYPE, "CardTypes" }, { ShopRelationType.LABEL_DESIGN, "LabelDesigns" } };

	@Inject
	private ShopListController controller;
	@Inject
	private ShopGroupEditor groupEditor;

	private boolean showingGroups;
	private List<ShopGroup> groups = new ArrayList<>();
	private List<Shop> shownShops = new ArrayList<>();
	private String filter = "";
	private ShopEntity loadedShop;
	private ShopRelationType relationType;
	private List<ShopRelationRecord> relations = new ArrayList<>();
	/** The cash boxes listed for the shop's central (true) or small (false) one; null while none are listed. */
	private List<CashBox> cashBoxes;
	private boolean centralCashBox;
	/** A file to add to the customer screen, of this type, once the resources of its former type are deleted (that many left). */
	private java.io.File pendingResource;
	private int pendingType, pendingDeletions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Shop"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_GROUPS, MsgCloud.getMessage("ShopGroups"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_NEW_GROUP, MsgCloud.getMessage("NewGroup"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_DELETE_GROUP, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.setItemEnabled(MENU_NEW_GROUP, false);
		mainMenu.setItemEnabled(MENU_DELETE_GROUP, false);
		controller.setOnShopListControllerListener(this);
		groupEditor.setOnShopGroupEditorListener(this);
		controller.loadShopList();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show(List<Shop> shops, ShopEntity loaded) {
		form.clear();
		// the filter of the list, right of it under the shop's options: touched, it asks the text that the shops'
		// names must hold (empty: all shops)
		form.addLabel(FILTER_ROW, ScreenHelper.getScaled(440), ScreenHelper.getScaled(200), MsgCloud.getMessage("Filter") + ": " + filter, ScreenHelper.getScaled(290), Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_FILTER, MsgCloud.getMessage("Filter"), filter));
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
		// its cash boxes: touched, the central server's are listed right of the relations' kinds
		form.addLabel(CENTRAL_CASH_BOX, x, ScreenHelper.getScaled(150), MsgCloud.getMessage("CentralCashBox") + ": " + loaded.shop.getCentralCashBoxName(), ScreenHelper.getScaled(290), Gravity.LEFT)
				.setOnClickListener(v -> loadCashBoxes(true));
		form.addLabel(SMALL_CASH_BOX, ScreenHelper.getScaled(740), ScreenHelper.getScaled(150), MsgCloud.getMessage("SmallCashBox") + ": " + loaded.shop.getSmallCashBoxName(), ScreenHelper.getScaled(300), Gravity.LEFT)
				.setOnClickListener(v -> loadCashBoxes(false));
		if (cashBoxes != null) {
			int boxY = ScreenHelper.getScaled(250);
			for (final CashBox cashBox : cashBoxes) {
				form.addLabel(CASH_BOX_ROW + cashBox.cashBoxId, ScreenHelper.getScaled(740), boxY, cashBox.getName(), ScreenHelper.getScaled(300), Gravity.LEFT)
						.setOnClickListener(v -> {
							controller.updateCashBox(centralCashBox, cashBox);
							cashBoxes = null;
							show(shownShops, loadedShop);
						});
				boxY += ScreenHelper.getScaled(36);
			}
			if (!centralCashBox)
				form.addLabel(CASH_BOX_ROW, ScreenHelper.getScaled(740), boxY, MsgCloud.getMessage("None"), ScreenHelper.getScaled(300), Gravity.LEFT)
						.setOnClickListener(v -> {
							controller.removeSmallCashBox();
							cashBoxes = null;
							show(shownShops, loadedShop);
						});
		}
		// its default customer, right of the filter: touched, the customer selection gives it; None leaves the shop without one
		form.addLabel(DEFAULT_CUSTOMER, ScreenHelper.getScaled(740), ScreenHelper.getScaled(200), MsgCloud.getMessage("DefaultCustomer") + ": "
				+ (controller.getCurrentShopConfiguration().defaultCustomerId > 0 ? controller.getCurrentShopConfiguration().defaultCustomerName : ""), ScreenHelper.getScaled(300), Gravity.LEFT)
				.setOnClickListener(v -> startActivityForResult(new Intent(this, CustomerSelectionActivity.class), ACT_DEFAULT_CUSTOMER));
		form.addLabel(DEFAULT_CUSTOMER_NONE, ScreenHelper.getScaled(1040), ScreenHelper.getScaled(200), MsgCloud.getMessage("None"), ScreenHelper.getScaled(200), Gravity.LEFT)
				.setOnClickListener(v -> {
					controller.removeDefaultCustomer();
					shopConfigurationChanged();
				});
		// its customer screen, right of its name and options: its images (touched, a file's path is asked and the
		// file added, the screen turned to an image sequence), the seconds between them, and the QR shown and its seconds;
		// its video (touched, a file's path is asked and the screen turned to that single resource), and None (neither)
		CustomerScreen screen = controller.getCustomerScreenEditor().getCustomerScreen();
		String images = "", video = "";
		for (CustomerScreenResource resource : screen == null ? new ArrayList<CustomerScreenResource>() : screen.getResourceList())
			if (screen.resourceType == SCREEN_IMAGES)
				images += " " + resource.name;
			else if (screen.resourceType == SCREEN_SINGLE)
				video += " " + resource.name;
		int screenX = ScreenHelper.getScaled(740);
		form.addLabel(SCREEN_IMAGE, screenX, 0, MsgCloud.getMessage("CustomerScreen") + ": " + MsgCloud.getMessage("Add") + " " + MsgCloud.getMessage("Image") + images, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_SCREEN_IMAGE, MsgCloud.getMessage("Image"), ""));
		form.addLabel(SCREEN_VIDEO, ScreenHelper.getScaled(890), ScreenHelper.getScaled(50), MsgCloud.getMessage("Add") + " " + MsgCloud.getMessage("Video") + video, ScreenHelper.getScaled(280), Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_SCREEN_VIDEO, MsgCloud.getMessage("Video"), ""));
		TextView none = form.addLabel(SCREEN_NONE, ScreenHelper.getScaled(1170), ScreenHelper.getScaled(50), MsgCloud.getMessage("None"), ScreenHelper.getScaled(70), Gravity.LEFT);
		if (screen == null || screen.resourceType == 0)
			none.setBackgroundColor(0xFFDDEEDD);
		none.setOnClickListener(v -> {
			if (screen != null && screen.resourceType != 0) {
				controller.removeCustomerScreenResourceType();
				show(shownShops, loadedShop);
			}
		});
		if (screen != null && screen.resourceType == SCREEN_IMAGES)
			form.addLabel(SCREEN_INTERVAL, screenX, ScreenHelper.getScaled(50), MsgCloud.getMessage("Seconds") + ": " + screen.timeInterval, ScreenHelper.getScaled(150), Gravity.LEFT)
					.setOnClickListener(v -> showKeyboard(ACT_SCREEN_INTERVAL, MsgCloud.getMessage("Seconds"), Integer.toString(screen.timeInterval)));
		// with no cash boxes nor records listed, its images stand right of the relations' kinds: touched, a file's path is
		// asked and the image replaced by it
		if (screen != null && screen.resourceType == SCREEN_IMAGES && cashBoxes == null && relations.isEmpty()) {
			int imageY = ScreenHelper.getScaled(250);
			for (final CustomerScreenResource resource : screen.getResourceList()) {
				form.addLabel(SCREEN_IMAGE_ROW + screen.getResourceList().indexOf(resource), screenX, imageY, MsgCloud.getMessage("Image") + " " + resource.name, ScreenHelper.getScaled(500), Gravity.LEFT)
						.setOnClickListener(v -> {
							controller.assignCurrentScreenResource(resource);
							showKeyboard(ACT_SCREEN_REPLACE, MsgCloud.getMessage("Image"), "");
						});
				imageY += ScreenHelper.getScaled(36);
			}
		}
		if (screen != null) {
			form.addCheckBox(CHECK_SCREEN_QR, screenX, ScreenHelper.getScaled(100), MsgCloud.getMessage("ShowQR"), ScreenHelper.getScaled(240));
			form.setCheckBoxValue(CHECK_SCREEN_QR, screen.showQr);
			if (screen.showQr)
				form.addLabel(SCREEN_INTERVAL_QR, ScreenHelper.getScaled(990), ScreenHelper.getScaled(100), MsgCloud.getMessage("Seconds") + ": " + screen.timeIntervalQr, ScreenHelper.getScaled(250), Gravity.LEFT)
						.setOnClickListener(v -> showKeyboard(ACT_SCREEN_INTERVAL_QR, MsgCloud.getMessage("Seconds"), Integer.toString(screen.timeIntervalQr)));
		}
		// the kinds of the shop's relations; the one touched lists its records right of them (the shop's marked)
		y = ScreenHelper.getScaled(250);
		for (final Object[] kind : RELATION_KINDS) {
			if (kind[0] == ShopRelationType.LABEL_DESIGN && !controller.canConfigureLabelDesigns())
				continue;
			TextView row = form.addLabel(RELATION_KIND_ROW + ((ShopRelationType) kind[0]).ordinal(), x, y, MsgCloud.getMessage((String) kind[1]), ScreenHelper.getScaled(280), Gravity.LEFT);
			if (kind[0] == relationType)
				row.setBackgroundColor(0xFFDDEEDD);
			row.setOnClickListener(v -> loadRelations((ShopRelationType) kind[0]));
			y += ScreenHelper.getScaled(30);
		}
		y = ScreenHelper.getScaled(250);
		for (final ShopRelationRecord record : relations) {
			form.addLabel(RELATION_ROW + record.recordId, ScreenHelper.getScaled(740), y, (record.related ? "[x] " : "[ ] ") + record.name, ScreenHelper.getScaled(300), Gravity.LEFT)
					.setOnClickListener(v -> {
						if (!record.related)
							controller.addShopRelations(relationType, java.util.Collections.singletonList(record.recordId), java.util.Collections.singletonList(loaded.shop.shopId));
					});
			y += ScreenHelper.getScaled(36);
		}
	}

	private void loadCashBoxes(boolean central) {
		centralCashBox = central;
		controller.loadCashBoxes();
	}

	/** The central server's records of a kind, each with whether the loaded shop is related to it. */
	private void loadRelations(ShopRelationType type) {
		relationType = type;
		cashBoxes = null;
		switch (type) {
			case SELLER: controller.loadAvailableSellers(); break;
			case PAYMENT_MEAN: controller.loadAvailablePaymentMeans(); break;
			case CURRENCY: controller.loadAvailableCurrencies(); break;
			case PRICE_LIST: controller.loadAvailablePriceLists(); break;
			case DISCOUNT_REASON: controller.loadAvailableDiscountReasons(); break;
			case RETURN_REASON: controller.loadAvailableReturnReasons(); break;
			case CANCELLATION_REASON: controller.loadAvailableCancellationReasons(); break;
			case CASHOUT_REASON: controller.loadAvailableCashOutReasons(); break;
			case VEHICLE: controller.loadAvailableVehicles(); break;
			case ZONE: controller.loadAvailableZones(); break;
			case CARD_TYPE: controller.loadCardTypes(); break;
			default: controller.loadAvailableLabelDesigns(); break;
		}
	}

	private void showGroups() {
		form.clear();
		int y = 0;
		ShopGroup current = groupEditor.getCurrentShopGroup();
		for (final ShopGroup group : groups) {
			TextView row = form.addLabel(GROUP_ROW + group.shopGroupId, ScreenHelper.getScaled(40), y, group.getName(), ScreenHelper.getScaled(360), Gravity.LEFT);
			if (current != null && current.shopGroupId == group.shopGroupId)
				row.setBackgroundColor(0xFFDDEEDD);
			row.setOnClickListener(v -> groupEditor.setCurrentShopGroup(group));
			y += ScreenHelper.getScaled(50);
		}
		mainMenu.setItemEnabled(MENU_DELETE_GROUP, current != null && current.shopGroupId > 0);
		if (current == null)
			return;
		form.addLabel(-1, ScreenHelper.getScaled(440), 0, MsgCloud.getMessage("Name") + ": " + current.getName(), ScreenHelper.getScaled(500), Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_GROUP_NAME, MsgCloud.getMessage("Name"), current.getName()));
	}

	private void showKeyboard(int requestCode, String caption, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", defaultValue == null ? "" : defaultValue);
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == ACT_DEFAULT_CUSTOMER) {
			controller.setDefaultCustomer(data.getIntExtra("customerId", 0), data.getStringExtra("customerName"));
			shopConfigurationChanged();
			return;
		}
		String value = data.getStringExtra("value");
		if (requestCode == ACT_NEW_GROUP)
			groupEditor.newGroup(value);
		else if (requestCode == ACT_GROUP_NAME)
			groupEditor.setName(value);
		else if (requestCode == ACT_SCREEN_IMAGE || requestCode == ACT_SCREEN_REPLACE || requestCode == ACT_SCREEN_VIDEO) {
			java.io.File file = new java.io.File(value == null ? "" : value.trim());
			if (!file.isFile()) {
				header.setSubTitle(MsgCloud.getMessage("FileNotFound").replace("{0}", file.getPath()), "");
				return;
			}
			if (requestCode == ACT_SCREEN_REPLACE) {
				controller.assignCustomerScreenImageResource(file.getPath(), file.getName());
				return;
			}
			addScreenResource(requestCode == ACT_SCREEN_VIDEO ? SCREEN_SINGLE : SCREEN_IMAGES, file);
		} else if (requestCode == ACT_SCREEN_INTERVAL || requestCode == ACT_SCREEN_INTERVAL_QR) {
			if (value == null || !value.trim().matches("\\d{1,4}"))
				return;
			if (requestCode == ACT_SCREEN_INTERVAL)
				controller.assignCustomerScreenTimeInterval(Integer.parseInt(value.trim()));
			else
				controller.assignCustomerScreenTimeIntervalQr(Integer.parseInt(value.trim()));
		} else if (requestCode == ACT_FILTER) {
			filter = value == null ? "" : value.trim();
			if (filter.isEmpty())
				controller.clearShopFilter();
			else
				controller.filterShops(filter);
		}
	}

	/**
	 * Turns the customer screen to the type (an image sequence or a video) and adds the file to it; where the screen holds
	 * resources of another type, the file is added once their deletion, which the type's change starts, is confirmed.
	 */
	private void addScreenResource(int type, java.io.File file) {
		CustomerScreen screen = controller.getCustomerScreenEditor().getCustomerScreen();
		if (screen != null && screen.resourceType != type && !screen.getResourceList().isEmpty()) {
			synchronized (this) {
				pendingResource = file;
				pendingType = type;
				pendingDeletions = screen.getResourceList().size();
			}
			controller.setCustomerScreenResourceType(type);
			return;
		}
		if (screen == null || screen.resourceType != type)
			controller.setCustomerScreenResourceType(type);
		if (type == SCREEN_SINGLE)
			controller.assignCustomerScreenVideoResource(file.getPath());
		else
			controller.addCustomerScreenImageResource(file.getPath(), file.getName());
	}

	/** The shop's configuration changed on screen (its default customer): kept in the shop's parameters, which Save sends. */
	private void shopConfigurationChanged() {
		controller.getCurrentShopConfiguration().encodeParameters(loadedShop.shop);
		controller.getShopEditor().setShopModified();
		show(shownShops, loadedShop);
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		if (eventType != FormEventType.CheckBoxValueChanged)
			return;
		if (itemTag == CHECK_DELIVERY)
			controller.getShopEditor().setDelivery((Boolean) data);
		else if (itemTag == CHECK_PICK_UP)
			controller.getShopEditor().setPickUp((Boolean) data);
		else if (itemTag == CHECK_SCREEN_QR)
			controller.assignCustomerScreenShowQr((Boolean) data);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_SAVE:
				if (showingGroups)
					groupEditor.saveShopGroup();
				else
					controller.getShopEditor().saveShop();
				break;
			case MENU_GROUPS:
				showingGroups = true;
				mainMenu.setItemEnabled(MENU_GROUPS, false);
				mainMenu.setItemEnabled(MENU_NEW_GROUP, true);
				mainMenu.setItemEnabled(MENU_SAVE, false);
				controller.loadShopGroupList();
				break;
			case MENU_NEW_GROUP:
				showKeyboard(ACT_NEW_GROUP, MsgCloud.getMessage("NewGroup"), "");
				break;
			case MENU_DELETE_GROUP:
				groupEditor.deleteShopGroup();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void onShopListLoaded(List<Shop> shops) {
		runOnUiThread(() -> {
			shownShops = new ArrayList<>(shops);
			show(shownShops, null);
		});
	}

	@Override
	public void onShopLoaded(ShopEntity shop) {
		runOnUiThread(() -> {
			loadedShop = shop;
			relationType = null;
			relations = new ArrayList<>();
			cashBoxes = null;
			show(shownShops, shop);
		});
	}

	@Override
	public void onShopGroupListLoaded(List<ShopGroup> shopGroups) {
		runOnUiThread(() -> {
			groups = shopGroups;
			showGroups();
		});
	}

	@Override
	public void onShopGroupChanged(ShopGroup group) {
		runOnUiThread(this::showGroups);
	}

	@Override
	public void onModifiedChanged(boolean modified) {
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, modified));
	}

	@Override
	public void onShopGroupSaved() {
		runOnUiThread(() -> header.setSubTitle(groupEditor.getCurrentShopGroup().getName() + ": " + MsgCloud.getMessage("Saved"), ""));
		controller.loadShopGroupList();
	}

	@Override
	public void onShopGroupDeleted() {
		runOnUiThread(() -> header.setSubTitle(MsgCloud.getMessage("Deleted"), ""));
		controller.loadShopGroupList();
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

	@Override
	public void onShopRelationsChanged(ShopRelationType shopEntityType) {
		runOnUiThread(() -> header.setSubTitle(loadedShop.shop.getName() + ": " + MsgCloud.getMessage("Saved"), ""));
		loadRelations(shopEntityType);
	}

	@Override
	public void onAvailableItemsLoaded(ShopRelationType shopEntityType, List<ShopRelationRecord> records) {
		runOnUiThread(() -> {
			relationType = shopEntityType;
			relations = records;
			show(shownShops, loadedShop);
		});
	}

	@Override public void onShopChanged(Shop shop) { }
	@Override public void onShopCanceled() { }
	@Override public void onCustomerScreenResourceUploadFinished() { }

	@Override
	public void onCashBoxesLoaded(List<CashBox> list) {
		runOnUiThread(() -> {
			cashBoxes = list;
			relationType = null;
			relations = new ArrayList<>();
			show(shownShops, loadedShop);
		});
	}
	@Override
	public void onCustomerScreenChanged(CustomerScreen customerScreen) {
		java.io.File file = null;
		synchronized (this) {
			if (pendingResource != null && --pendingDeletions == 0) {
				file = pendingResource;
				pendingResource = null;
			}
		}
		if (file != null)
			addScreenResource(pendingType, file);
		runOnUiThread(() -> show(shownShops, loadedShop));
	}
}
