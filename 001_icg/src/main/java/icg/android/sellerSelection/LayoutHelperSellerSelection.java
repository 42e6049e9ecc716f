/*
 * Positions each seller selection view by giving it RelativeLayout params with an absolute left,
 * top, width and height taken from the screen size. The horizontal screen splits the width between
 * the seller area and a fixed-width panel; the vertical screen stacks the sellers, date and
 * passcode. Sizes go through ScreenHelper.getScaled, except for fractions of the screen itself.
 */
package icg.android.sellerSelection;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.LayoutHelper;

/**
 * Places the seller selection's views: menu on top; horizontally the sellers on the left with their
 * pager below and the passcode panel and keypad on the right; vertically the date, the passcode
 * and the keypad under the sellers.
 */
public class LayoutHelperSellerSelection extends LayoutHelper {

	/**
	 * Unscaled width of the right-hand passcode panel on horizontal screens.
	 */
	private static final int PANEL_WIDTH = 320;

	public LayoutHelperSellerSelection(Activity activity) {
		super(activity);
	}

	/**
	 * New params replace any the view had, so only left and top margins place it.
	 */
	private static void place(View view, int left, int top, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		view.setLayoutParams(params);
	}

	private int menuHeight() {
		return ScreenHelper.getScaled(MENU_HEIGHT);
	}

	private int sellersWidth() {
		// Horizontal screens give the sellers everything left of the scaled 320 panel; vertical
		// ones give the full width.
		return ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(PANEL_WIDTH) : ScreenHelper.screenWidth;
	}

	public void setCheckInPanel(CheckInPanel panel) {
		// The panel starts where the sellers end and runs from the menu down to the keyboard's
		// top.
		place(panel, sellersWidth(), menuHeight(), ScreenHelper.getScaled(PANEL_WIDTH), ScreenHelper.screenHeight - menuHeight() - ScreenHelper.getScaled(keyboardHeight));
	}

	public void setSellerPager(Pager pager) {
		place(pager, 0, ScreenHelper.screenHeight - ScreenHelper.getScaled(50), sellersWidth(), ScreenHelper.getScaled(50));
	}

	public void setDateControl(InfoControl dateControl) {
		// On vertical screens the date starts halfway down the screen plus the menu, 80 tall, with
		// the passcode panel right under it.
		place(dateControl, 0, menuHeight() + ScreenHelper.screenHeight / 2, ScreenHelper.screenWidth, ScreenHelper.getScaled(80));
	}

	public void setPassWordPanel(PasswordPanel passwordPanel) {
		place(passwordPanel, 0, menuHeight() + ScreenHelper.screenHeight / 2 + ScreenHelper.getScaled(80), ScreenHelper.screenWidth, ScreenHelper.getScaled(90));
	}

	/** The sellers' area; the stock licence leaves room for its larger cards. */
	public void setSellerPageViewer(SellerPageViewer viewer, boolean isHioStock) {
		// Horizontal: full height less the menu and 60 for the pager; vertical: the upper half
		// less the menu.
		int height = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - menuHeight() - ScreenHelper.getScaled(60) : ScreenHelper.screenHeight / 2 - menuHeight();
		place(viewer, 0, menuHeight(), sellersWidth(), height);
		// With isHioStock each seller card is set to scaled 260 wide.
		if (isHioStock)
			viewer.setItemWidth(ScreenHelper.getScaled(260));
	}

	public void setCustomMessageBox(CustomMessageBox messageBox) {
		place(messageBox, 0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	public void setInfoPopup(InfoPopup infoPopup) {
		place(infoPopup, ScreenHelper.screenWidth / 4, ScreenHelper.screenHeight / 3, ScreenHelper.screenWidth / 2, ScreenHelper.getScaled(120));
	}
}
