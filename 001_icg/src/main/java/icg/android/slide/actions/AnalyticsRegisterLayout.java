/*
 * Keeps the typed password in a field and shows only one dot per character, so the text view never
 * holds the value itself. getSlide returns the layout itself so it can be added where a slide view
 * is expected.
 */
package icg.android.slide.actions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;

/**
 * The slide that registers the shop for analytics: its password comes from the keyboard popup.
 */
public class AnalyticsRegisterLayout extends LinearLayout {

	private final TextView password;
	/**
	 * Starts empty, and setPassword turns null into "", so getPassword never returns null.
	 */
	private String passwordValue = "";

	public AnalyticsRegisterLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		TextView title = new TextView(context);
		title.setText(MsgCloud.getMessage("Register"));
		addView(title);
		password = new TextView(context);
		addView(password);
	}

	public void setPassword(String value) {
		passwordValue = value == null ? "" : value;
		// For example, "abc" shows as three dots.
		password.setText("●".repeat(passwordValue.length()));
	}

	public String getPassword() {
		return passwordValue;
	}

	public View getSlide() {
		return this;
	}
}
