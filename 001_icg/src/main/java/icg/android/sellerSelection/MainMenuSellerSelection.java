package icg.android.sellerSelection;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * The seller selection's menu (horizontal screens): print the last sale (8), configuration (5),
 * check in (2) and out (3) when the time clock is in use, and shut down (1). The check in or out
 * option under way stays marked.
 */
public class MainMenuSellerSelection extends MainMenuBase {

	public static final int SHUTDOWN = 1, CHECK_IN = 2, CHECK_OUT = 3, CONFIGURATION = 5, PRINT_LAST = 8;

	private Button checkIn, checkOut;

	public MainMenuSellerSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoubleMenuMode(boolean isDoubleMenuMode) {
		this.isDoubleMenuMode = isDoubleMenuMode;
	}

	public void setActivity(Activity activity) {
	}

	/** The options; check in and out only with the time clock on line. */
	public void initializeOptions(boolean isTimeClockEnabled, IConfiguration configuration) {
		clear();
		addItem(PRINT_LAST, MsgCloud.getMessage("PrintLast"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));
		addItem(CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		checkIn = checkOut = null;
		if (isTimeClockEnabled) {
			checkIn = addItem(CHECK_IN, MsgCloud.getMessage("CheckIn"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_seller));
			checkOut = addItem(CHECK_OUT, MsgCloud.getMessage("CheckOut"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_seller));
		}
		closeItem = addItemRight(SHUTDOWN, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		setCloseStyle();
		refreshConnectionDisplay();
	}

	public void refreshConnectionDisplay() {
		setConnectionActive(ConnectionStatus.INSTANCE.isCloudServerOnLine());
	}

	public void selectCheckInOption() {
		mark(checkIn, 0xFF70A965);
		mark(checkOut, 0);
	}

	public void selectCheckOutOption() {
		mark(checkIn, 0);
		mark(checkOut, 0xFFE0A030);
	}

	public void unselectAllOptions() {
		mark(checkIn, 0);
		mark(checkOut, 0);
	}

	private static void mark(Button item, int color) {
		if (item != null)
			item.setBackgroundColor(color);
	}
}
