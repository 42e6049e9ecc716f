package icg.android.document;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.hiostock.HioStockMenu;
import icg.guice.GuiceActivity;

/**
 * The stock licence's main screen (extra initialize): the stock menu for the seller who entered.
 * Its close button goes back to the seller selection, synchronization and configuration open
 * their screens, and each stock entry opens its screen where the program has it: purchase, the document
 * screen's inventory, labels, transfer and shrinkage, the RFID inventory.
 */
public class HioStockMenuActivity extends GuiceActivity implements OnMenuSelectedListener {

	private HioStockMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenHelper.Initialize(this);
		menu = new HioStockMenu(this, null);
		menu.setOnMenuSelectedListener(this);
		// The entries run down past a short screen: the menu scrolls.
		ScrollView scroll = new ScrollView(this);
		scroll.setFillViewport(true);
		scroll.addView(menu);
		setContentView(scroll);
		menu.initialize(user, configuration.getShop() == null ? "" : configuration.getShop().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		menu.setVisibility(android.view.View.VISIBLE);
	}

	/** The screen of each menu entry (by class name, as the activity manager opens it). */
	static String getScreen(int menuAction) {
		switch (menuAction) {
		case 6:
			return "icg.android.sellerSelection.SellerSelectionActivity";
		case 503:
			return "icg.android.synchronization.SynchronizationActivity";
		case 10000:
			return "icg.android.surfaceConfig.ConfigurationActivity";
		case 300:
			return "icg.android.purchase.PurchaseActivity";
		case 301:
		case 302:
		case 304:
		case 305:
			return "icg.android.document.DocumentActivity";
		case 320:
			return "icg.android.inventoryRFID.InventoryRFIDActivity";
		default:
			return null;
		}
	}

	/** The document screen's module of the inventory (3), labels (4), transfer (7) and shrinkage (8) entries, as the bakery menu opens them. */
	static int getModule(int menuAction) {
		return menuAction == 301 ? 3 : menuAction == 302 ? 4 : menuAction == 304 ? 7 : menuAction == 305 ? 8 : 0;
	}

	@Override
	public void onMenuSelected(Object sender, int menuAction) {
		String screen = getScreen(menuAction);
		Intent intent = screen == null ? null : new Intent().setClassName(this, screen);
		if (intent != null && getModule(menuAction) != 0)
			intent.putExtra("module", getModule(menuAction));
		if (intent == null || getPackageManager().resolveActivity(intent, 0) == null) {
			menu.setVisibility(android.view.View.VISIBLE);
			return;
		}
		if (menuAction == 6) {
			intent.putExtra("Logout", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		} else
			startActivity(intent);
	}
}
