package icg.android.sellerSelection;

import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

public interface OnCheckInPanelEventListener {
	/** PasswordAvailable carries the typed password (data), StateChanged the new state. */
	void onCheckInPanelEvent(CheckInPanelEventType type, EAuthenticationTarget state, Object data);
	void onAdminPasswordClick();
}
