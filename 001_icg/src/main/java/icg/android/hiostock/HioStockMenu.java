/*
 * Builds a full-width vertical menu of stock actions, choosing its buttons from the user's
 * permissions and from whether the device is RFID hardware, and reports clicks to a listener. The
 * initialize method lays everything out. A sync button and a logout button share the top row, and
 * one wide button for each allowed action is stacked below them, with white separator lines drawn
 * between the buttons. The buttonClick method turns each internal button id into a menu code for
 * the OnMenuSelectedListener set through setOnMenuSelectedListener, and it hides the menu for
 * actions that open another screen.
 */
package icg.android.hiostock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.user.User;

public class HioStockMenu extends RelativeLayoutForm{
	/**
	 * Internal ids passed to addCustomButton and matched again in buttonClick; they are separate
	 * from the codes handed to the listener.
	 */
	private static final int LOGOUT_BUTTON = 100;
	private static final int ORDER_BUTTON = 101;
	private static final int PURCHASE_BUTTON = 102;
	private static final int INVENTORY_BUTTON = 103;
	private static final int LABELS_BUTTON = 104;
	private static final int CONFIG_BUTTON = 105;
	private static final int TRANSFER_BUTTON = 106;
	private static final int RECEIVE_ORDER_BUTTON = 107;
	private static final int ORDER_TEMPLATE_BUTTON = 108;
	private static final int INVENTORY_RFID_BUTTON = 109;
	private static final int RFID_TAG_WRITER_BUTTON = 110;
	private static final int RFID_RECEIVE_ORDER_BUTTON = 111;
	private static final int SHRINKAGE_BUTTON = 112;
	private static final int RFID_ALARM_BUTTON = 113;
	private static final int SYNC = 114;
	
	/**
	 * Stays null until setOnMenuSelectedListener is called, and while it is null buttonClick
	 * ignores every click.
	 */
	private OnMenuSelectedListener listener;
	private FormTemplateButton logoutButton, syncButton;

	public HioStockMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(-13487566);
	}
	
	/**
	 * Draws the separator for the button whose top is given, 110 scaled pixels below that top, so
	 * it sits 10 pixels into the 20-pixel gap under a 100-high button. For example, a button at
	 * top 80 gets its line at 190, and the next button starts at 80 + 100 + 20 = 200. The line is
	 * inset 20 scaled pixels on each side to match the button margins.
	 */
	private void addMenuSeparatorLine(int top){
		int startX = ScreenHelper.getScaled(20);
		int stopX = ScreenHelper.screenWidth - ScreenHelper.getScaled(20);
		int posY = top + ScreenHelper.getScaled(100);
		addLineScaled(0, startX, posY + ScreenHelper.getScaled(10), stopX, posY + ScreenHelper.getScaled(10), Color.WHITE).setPenSize(2);
	}
	
	public void setOnMenuSelectedListener(OnMenuSelectedListener listener){
		this.listener = listener;
	}
	
	public void initialize(User user, String shopName){
		// Clearing the views first lets initialize run again for another user or shop without
		// keeping the earlier buttons.
		this.removeAllViews();
		
		int buttonWidth = ScreenHelper.getScaled(210);
		int buttonHeight = ScreenHelper.getScaled(55);
		int top = 0;
		int left = 0;
		
		// These flags are read once because several later blocks test them again when deciding
		// whether a separator is needed.
		boolean hasPurchasePermission = user.hasPermission(66);
		boolean hasInventoryPermission = user.hasPermission(67);
		boolean hasTransferPermission = user.hasPermission(93);
		boolean hasShrinkagePermission = user.hasPermission(97);
		boolean hasLabelsPermission = user.hasPermission(69); 
		boolean hasConfigPermission = user.hasPermission(17);		
		
		// The sync button starts at the left edge and is 50 scaled pixels wider than the logout
		// button, which is placed against the right edge at screenWidth minus 210 scaled pixels.
		syncButton = addCustomButton(SYNC, 0, top, buttonWidth + ScreenHelper.getScaled(50), buttonHeight, 
			MsgCloud.getMessage("Synchronization"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_refresh), null, new HioStockSyncButtonTemplate());
		// The caption joins the seller name and the shop name with a semicolon, and the logout
		// button gets the same string.
		syncButton.setCaption(user.getSellerName() + ";" + shopName);
		
		left = ScreenHelper.screenWidth - buttonWidth;
		logoutButton = addCustomButton(LOGOUT_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_seller), null, new HioStockLogoutButtonTemplate());
		logoutButton.setCaption(user.getSellerName() + ";" + shopName);

		// From here on, every action button spans the screen width minus a 20-pixel margin on each
		// side and is 100 pixels high. The first one starts 80 pixels down, and each one after it
		// is placed 120 scaled pixels lower.
		left = ScreenHelper.getScaled(20);
		top = ScreenHelper.getScaled(80);		
		buttonWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(40); //left + right margins
		buttonHeight = ScreenHelper.getScaled(100);
		int verticalGap = ScreenHelper.getScaled(20);
		int verticalMargin = verticalGap;
		
		// A separator line is drawn below a button only when some later button follows it

		if (user.hasPermission(123))
		{
			this.addCustomButton(ORDER_TEMPLATE_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("OrderDocument"), null, null, new HioStockMenuButtonTemplate());
			addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}			
		
		if (user.hasPermission(68))
		{
			this.addCustomButton(ORDER_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("MultiProvOrder"), null, null, new HioStockMenuButtonTemplate());
			addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
			
		// Purchase permission adds two buttons, purchase and receive order, so the purchase
		// separator is drawn unconditionally because a receive button always follows it.
		if (hasPurchasePermission) {
			this.addCustomButton(PURCHASE_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Purchase"), null, null, new HioStockMenuButtonTemplate());
			addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;

			// On RFID hardware the receive button uses its own id, so the listener receives a
			// different code than it does for the standard receive.
			if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
			{				
				this.addCustomButton(RFID_RECEIVE_ORDER_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("ReceiveOrder") + " (RFID)", null, null, new HioStockMenuButtonTemplate());
			}
			else
			{
				this.addCustomButton(RECEIVE_ORDER_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("ReceiveOrder"), null, null, new HioStockMenuButtonTemplate());
			}
			
			// The condition lists each section that can still appear below: transfer, shrinkage,
			// inventory, labels, configuration and the RFID-only buttons. This keeps a line from
			// being drawn under the last visible button, and each later block drops its own flag
			// from the list.
			if (hasInventoryPermission || hasLabelsPermission || hasTransferPermission || hasShrinkagePermission || hasConfigPermission || HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}

		if (hasTransferPermission) {
			this.addCustomButton(TRANSFER_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Transfer"), null, null, new HioStockMenuButtonTemplate());
			
			if (hasInventoryPermission || hasLabelsPermission || hasShrinkagePermission || hasConfigPermission || HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
		
		if (hasShrinkagePermission) {
			this.addCustomButton(SHRINKAGE_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Shrinkage"), null, null, new HioStockMenuButtonTemplate());
			
			if (hasInventoryPermission || hasLabelsPermission || hasConfigPermission || HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}			
		
		if (hasInventoryPermission) {
			
			// As with receiving, RFID hardware switches inventory to a variant button with its own
			// id and listener code.
			if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
			{				
				this.addCustomButton(INVENTORY_RFID_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Inventory") + " (RFID)", null, null, new HioStockMenuButtonTemplate());
			}
			else
			{
				this.addCustomButton(INVENTORY_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Inventory"), null, null, new HioStockMenuButtonTemplate());
			}
			
			if (hasLabelsPermission || hasConfigPermission || HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
		
		// The tag writer and alarm blocks share the same hardware test, so the alarm button always
		// follows the tag writer and this separator needs no condition.
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
		{				
			this.addCustomButton(RFID_TAG_WRITER_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("RFIDTags") + " (RFID)", null, null, new HioStockMenuButtonTemplate());
			
			addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
		
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ORCA_RFID)
		{				
			this.addCustomButton(RFID_ALARM_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("RFIDAlarm") + " (RFID)", null, null, new HioStockMenuButtonTemplate());
			
			if (hasConfigPermission)				
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
		
		if (hasLabelsPermission) {
			this.addCustomButton(LABELS_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Labels"), null, null, new HioStockMenuButtonTemplate());
			// Configuration is the only button that can follow labels.
			if (hasConfigPermission)				
				addMenuSeparatorLine(top);
			top += buttonHeight + verticalMargin;
		}
		
		if (hasConfigPermission) {
			this.addCustomButton(CONFIG_BUTTON, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Configuration"), null, null, new HioStockMenuButtonTemplate());
			verticalMargin = ScreenHelper.getScaled(20);
		}

		// Requests a redraw so the newly added buttons and separator lines are painted.
		invalidate();
	}
	
	@Override
	protected void buttonClick(int buttonId) {
		if (listener != null){
			switch (buttonId){
				case LOGOUT_BUTTON:
					listener.onMenuSelected(this, 6);
					break;
				case ORDER_BUTTON:
					listener.onMenuSelected(this, 310);
					// INVISIBLE hides the menu after the listener runs but keeps its layout space,
					// so showing it again needs no new layout pass.
					this.setVisibility(View.INVISIBLE);
					break;
				case PURCHASE_BUTTON:
					listener.onMenuSelected(this, 300);
					this.setVisibility(View.INVISIBLE);
					break;
				case INVENTORY_BUTTON:
					listener.onMenuSelected(this, 301);
					this.setVisibility(View.INVISIBLE);
					break;
				case LABELS_BUTTON:
					listener.onMenuSelected(this, 302);
					this.setVisibility(View.INVISIBLE);
					break;					
				case CONFIG_BUTTON:
					listener.onMenuSelected(this, 10000);
					break;
				case TRANSFER_BUTTON:
					listener.onMenuSelected(this, 304);
					this.setVisibility(View.INVISIBLE);
					break;
				case SHRINKAGE_BUTTON:
					listener.onMenuSelected(this, 305);
					this.setVisibility(View.INVISIBLE);
					break;					
				case RECEIVE_ORDER_BUTTON:
					listener.onMenuSelected(this, 307);
					this.setVisibility(View.INVISIBLE);
					break;
				case ORDER_TEMPLATE_BUTTON:
					listener.onMenuSelected(this, 303);
					this.setVisibility(View.INVISIBLE);
					break;					
				case SYNC:
					listener.onMenuSelected(this, 503);
					break;
				case INVENTORY_RFID_BUTTON:
					listener.onMenuSelected(this, 320);
					this.setVisibility(View.INVISIBLE);
					break;
				case RFID_TAG_WRITER_BUTTON:
					listener.onMenuSelected(this, 321);
					this.setVisibility(View.INVISIBLE);
					break;
				case RFID_RECEIVE_ORDER_BUTTON:
					listener.onMenuSelected(this, 322);
					this.setVisibility(View.INVISIBLE);
					break;
				case RFID_ALARM_BUTTON:
					listener.onMenuSelected(this, 328);
					this.setVisibility(View.INVISIBLE);
					break;
			}				
		}
	}
}
