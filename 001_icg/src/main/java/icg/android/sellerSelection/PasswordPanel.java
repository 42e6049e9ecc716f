package icg.android.sellerSelection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

/**
 * The vertical screen's passcode: what it is asked for (log in, check in, check out, shut down)
 * over the digits typed so far, shown as dots. OK hands the passcode to the listener.
 */
public class PasswordPanel extends LinearLayout {

	protected final TextView caption, display;
	protected final StringBuilder password = new StringBuilder();
	protected EAuthenticationTarget state = EAuthenticationTarget.NoSpecified;
	protected OnCheckInPanelEventListener listener;

	public PasswordPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		caption = new TextView(context);
		caption.setTextSize(22);
		caption.setTextColor(0xFF333333);
		addView(caption);
		display = new TextView(context);
		display.setTextSize(30);
		display.setTextColor(0xFF333333);
		addView(display);
		refresh();
	}

	public void setOnCheckInPanelEventListener(OnCheckInPanelEventListener listener) {
		this.listener = listener;
	}

	public EAuthenticationTarget getState() {
		return state;
	}

	/** The listener hears the change; the typed digits are cleared. */
	public void setState(EAuthenticationTarget state) {
		boolean changed = this.state != state;
		this.state = state;
		password.setLength(0);
		refresh();
		if (changed && listener != null)
			listener.onCheckInPanelEvent(CheckInPanelEventType.StateChanged, state, null);
	}

	public static String getCaption(EAuthenticationTarget state) {
		switch (state) {
		case CheckIn:
			return MsgCloud.getMessage("CheckIn");
		case CheckOut:
			return MsgCloud.getMessage("CheckOut");
		case Shutdown:
			return MsgCloud.getMessage("Shutdown");
		default:
			return MsgCloud.getMessage("Passcode");
		}
	}

	/** A key of the numeric keypad: a digit, DEL, CLEAR or OK. */
	public void handleKey(String key) {
		switch (key) {
		case "OK":
			String typed = password.toString();
			password.setLength(0);
			refresh();
			if (listener != null)
				listener.onCheckInPanelEvent(CheckInPanelEventType.PasswordAvailable, state, typed);
			return;
		case "DEL":
			if (password.length() > 0)
				password.setLength(password.length() - 1);
			break;
		case "CLEAR":
			password.setLength(0);
			break;
		default:
			if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0)))
				password.append(key);
		}
		refresh();
	}

	public void clear() {
		password.setLength(0);
		refresh();
	}

	protected void refresh() {
		caption.setText(getCaption(state));
		display.setText("●".repeat(password.length()));
	}
}
