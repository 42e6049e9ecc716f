/*
 * Builds a fixed panel with a reminder text and two buttons, Back and Continue, laid out in scaled
 * pixels. Either button hides the panel through the activity's self checkout frame. Then Continue
 * opens the payment selection and Back puts the controller back into bar code reading, so
 * setActivity must be called before the panel can take a click.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormImageCaptionButton.ButtonStyle;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * Shown before paying when the sale could take a loyalty card and has none: the customer scans
 * the card (Back returns to reading) or continues to the payment without one.
 */
public class SelfCheckoutLoyaltyRemainder extends RelativeLayoutForm {
	public static final int PANEL_WIDTH = ScreenHelper.getScaled(700);
	public static final int PANEL_HEIGHT = ScreenHelper.getScaled(300);

	private static final int LABEL_TEXT = 1;
	private static final int BUTTON_BACK = 2;
	private static final int BUTTON_CONTINUE = 3;

	private KioskAppActivity activity;

	public SelfCheckoutLoyaltyRemainder(Context context, AttributeSet attrs) {
		super(context, attrs);
		addShapeScaled(0, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, Color.WHITE, 0xFF888888, 1);
		addCenteredTextScaled(LABEL_TEXT, MsgCloud.getMessage("LoyaltyCardReminder"), ScreenHelper.getScaled(20), ScreenHelper.getScaled(30), PANEL_WIDTH - ScreenHelper.getScaled(40), ScreenHelper.getScaled(140), FontType.SEGOE, ScreenHelper.getScaled(28), Color.BLACK);
		int buttonWidth = ScreenHelper.getScaled(260);
		int buttonY = PANEL_HEIGHT - ScreenHelper.getScaled(90);
		// With the scaled 700 by 300 panel, the buttons sit 90 above the bottom edge (y 210 to
		// 270); Back spans x 60 to 320 and Continue, placed from the right, spans 380 to 640.
		addSelfCheckoutButton(BUTTON_BACK, ScreenHelper.getScaled(60), buttonY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Back").toUpperCase(), null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
		addSelfCheckoutButton(BUTTON_CONTINUE, PANEL_WIDTH - buttonWidth - ScreenHelper.getScaled(60), buttonY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Continue").toUpperCase(), null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
	}

	public void setActivity(KioskAppActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the reminder text is set again; the button captions keep the language they had when the
	 * panel was built.
	 */
	public void refreshLanguage() {
		setCenteredTextValue(LABEL_TEXT, MsgCloud.getMessage("LoyaltyCardReminder"));
	}

	@Override
	protected void buttonClick(int id) {
		activity.selfCheckOutFrame.hideLoyaltyRemainderPanel();
		if (id == BUTTON_CONTINUE)
			activity.showSelfCheckoutPaymentSelection();
		else
			activity.selfCheckoutController.enterBarCodeReadMode();
	}
}
