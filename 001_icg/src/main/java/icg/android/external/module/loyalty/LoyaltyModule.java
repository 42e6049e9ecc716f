package icg.android.external.module.loyalty;

import android.content.Intent;

import icg.android.external.module.ExternalModule;

/** External module of type 1002: requests with actions icg.actions.loyalty.*, request codes from 3000. */
public class LoyaltyModule extends ExternalModule {
	public final Behavior behavior = new Behavior();

	public LoyaltyModule() {
		this.moduleType = 1002;
		this.requestBase = 3000;
		this.actionPrefix = "icg.actions.loyalty.";
	}

	@Override
	protected void loadBehavior(Intent intent) {
		behavior.saveLoyaltyTxnId = flag(intent, "SaveLoyaltyTxnId");
	}
	public static class Behavior {
		public boolean saveLoyaltyTxnId;
	}
}
