/*
 * Builds its buttons in code. initializeOptions clears the bar, adds one button per option with
 * the menu id as its view id, then adds the connection light last, so it must run again after any
 * rebuild. Each tap passes the toolbar and that id to the listener.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;

/**
 * The seller selection's toolbar on vertical screens: the same options as the horizontal menu
 * (print last 8, configuration 5, shut down 1) and the connection light.
 */
public class SellerToolbar extends LinearLayout {

	private OnMenuSelectedListener listener;
	private IConfiguration configuration;
	private final Button connection;

	public SellerToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF333333);
		connection = new Button(context);
		// Disabled so the light only shows a colour and does nothing when tapped.
		connection.setEnabled(false);
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setConfigurationAndUser(IConfiguration configuration, User user) {
		this.configuration = configuration;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void initializeOptions() {
		removeAllViews();
		add(MainMenuSellerSelection.PRINT_LAST, MsgCloud.getMessage("PrintLast"));
		add(MainMenuSellerSelection.CONFIGURATION, MsgCloud.getMessage("Configuration"));
		add(MainMenuSellerSelection.SHUTDOWN, MsgCloud.getMessage("Exit"));
		addView(connection);
		updateConnectionStatus();
	}

	private void add(int id, String caption) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(caption);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.TRANSPARENT);
		// The listener is read at tap time, so one set after initializeOptions still gets the
		// taps.
		button.setOnClickListener(v -> {
			if (listener != null)
				listener.onMenuSelected(this, id);
		});
		addView(button);
	}

	public void updateConnectionStatus() {
		// Green when ConnectionStatus says the cloud server is on line, red otherwise.
		connection.setBackgroundColor(ConnectionStatus.INSTANCE.isCloudServerOnLine() ? 0xFF70A965 : 0xFFC05050);
	}

	public void setButtonEnabled(int id, boolean enabled) {
		// Ids not in the bar are ignored; a disabled button is also faded to 40% opacity.
		if (findViewById(id) != null) {
			findViewById(id).setEnabled(enabled);
			findViewById(id).setAlpha(enabled ? 1f : 0.4f);
		}
	}
}
