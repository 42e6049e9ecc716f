/*
 * Fills the inherited menu base with two fixed entries and keeps its connection icon in step with
 * the cloud server's status, which is read fresh on every refresh.
 */
package icg.android.document;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.shop.Pos;

/**
 * The document's menu. On the mobile schedule: the seller (2, back to the seller selection) and the
 * configuration (500); neither needs the cloud.
 */
public class MainMenuDocument extends MainMenuBase {

	public static final int SELLER = 2, CONFIGURATION = 500;

	private User user;
	private IConfiguration configuration;

	public MainMenuDocument(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Clears first, so a second call rebuilds rather than duplicates the entries; the seller entry
	 * carries the seller's name on the left, configuration sits on the right.
	 */
	public void initializeScheduleMobile(String sellerName, Pos pos) {
		clear();
		addItem(SELLER, sellerName, ImageLibrary.INSTANCE.getImage(R.drawable.menu_seller));
		addItemRight(CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		isConnectionIconVisible = true;
		refreshConnectionDisplay();
	}

	/**
	 * Returns false for any option id, so no entry is held back while the cloud is offline.
	 */
	public boolean isCloudConnectionNeeded(int optionId) {
		return false;
	}

	public void refreshConnectionDisplay() {
		setConnectionActive(ConnectionStatus.INSTANCE.isCloudServerOnLine());
	}
}
