package icg.android.sellerSelection;

import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

public interface ResultPopupListener {
	/** The popup closed; the password panel goes back to target. */
	void onPopUpHide(EAuthenticationTarget target);
}
