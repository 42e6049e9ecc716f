package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Takes off the sale's loyalty card the points of the rewards selected on it (units times the
 * points each costs). The points it had are kept until the sale is totalized, so that a sale that
 * is not totalized gives them back (restoreCardPoints); once another sale is on screen they stay
 * taken.
 */
public class RedeemCardPointsProcess extends BaseSaleProcess {

	public static RedeemCardPointsProcess INSTANCE = new RedeemCardPointsProcess();

	private LoyaltyCard card;
	private BigDecimal pointsBefore;
	private UUID documentId;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		card = activity.controller.getLoyaltyCard();
		documentId = activity.controller.getCurrentDocument().getHeader().getDocumentId();
		pointsBefore = card.getPoints();
		BigDecimal redeemed = BigDecimal.ZERO;
		for (LoyaltyCardTypePoints reward : card.getLoyaltyCardTypePoints())
			redeemed = redeemed.add(reward.getPointsToRedeem().multiply(BigDecimal.valueOf(reward.getSelectedUnits())));
		if (redeemed.compareTo(pointsBefore) > 0) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotEnoughPoints"));
			restoreCardPoints(activity);
			cancelProcess();
			return;
		}
		card.setPoints(pointsBefore.subtract(redeemed));
		finishProcess();
	}

	/** Gives the card back the points it had before the redemption; false when none was made for the sale on screen. */
	public boolean restoreCardPoints(SaleActivity activity) {
		if (card == null || !activity.controller.getCurrentDocument().getHeader().getDocumentId().equals(documentId))
			return false;
		card.setPoints(pointsBefore);
		card = null;
		pointsBefore = null;
		return true;
	}
}
