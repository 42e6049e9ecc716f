/*
 * A panel across the screen width with one label showing a loyalty card's alias and, when known,
 * its balance. setLoyaltyCard with null, which clear also uses, empties the label and hides the
 * panel.
 */
package icg.android.selfCheckout.loyaltyCardView;

import android.content.Context;
import android.graphics.Color;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;

/** The loyalty card of the self-checkout's sale: its alias and balance; hidden without a card. */
public class LoyaltyCardView extends RelativeLayoutForm {
	private static final int LABEL_CARD = 1;

	public LoyaltyCardView(Context context) {
		super(context, null);
		addShapeScaled(0, ScreenHelper.getScaled(20), 0, ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(130), 0xFFEEF3FA, 0xFF112567, 1);
		addLabelScaled(LABEL_CARD, ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), "", ScreenHelper.screenWidth - ScreenHelper.getScaled(80), FontType.SEGOE, ScreenHelper.getScaled(28), Color.BLACK);
		// Hidden until a card is set.
		setVisibility(GONE);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		if (loyaltyCard == null) {
			setLabelValue(LABEL_CARD, "");
			setVisibility(GONE);
			return;
		}
		// The balance is rounded half up to two decimals, so 12.345 shows as 12.35; with no
		// balance only the alias is shown.
		setLabelValue(LABEL_CARD, MsgCloud.getMessage("LoyaltyCard") + ": " + loyaltyCard.getAlias()
				+ (loyaltyCard.getBalance() != null ? "   " + MsgCloud.getMessage("Balance") + ": " + loyaltyCard.getBalance().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : ""));
		setVisibility(VISIBLE);
	}

	/** The sale has no card yet. */
	@Override
	public void clear() {
		setLoyaltyCard(null);
	}
}
