/*
 * Builds the loyalty module's requests and reads its replies. loadBehavior takes the module's
 * feature flags from an intent. The two requests here put their fields and the document on an
 * intent and send it with reply codes base+6 and base+8. checkResult handles those two codes
 * itself and leaves every other code to the base class.
 */
package icg.android.external.module.loyalty;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;

import java.util.UUID;

/** External module of type 1002: requests with actions icg.actions.loyalty.*, request codes from 3000. */
public class LoyaltyModule extends ExternalModule {
	/**
	 * Feature flags set by loadBehavior; they stay false until it runs.
	 */
	public final Behavior behavior = new Behavior();

	public LoyaltyModule() {
		this.moduleType = ExternalModuleType.LOYALTY;
		this.requestBase = 3000;
		this.actionPrefix = "icg.actions.loyalty.";
	}

	@Override
	protected void loadBehavior(Intent intent) {
		behavior.saveLoyaltyTxnId = flag(intent, "SaveLoyaltyTxnId");
		behavior.checkDocumentBeforeTotal = flag(intent, "CheckDocumentBeforeTotal");
	}

	/** Lets the module check (and answer about) the sale before it is totalized; reply 3006. */
	public void checkDocumentBeforeTotal(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent intent = new Intent(actionPrefix + "CHECK_DOCUMENT_BEFORE_TOTAL");
		addDocumentIntent(activity, document, false, intent, false);
		sendToExternalModule(intent, activity, callback, requestBase + 6, GuiceActivity.RESULT_CANCELED);
	}

	/** Adds amount to the card's balance (a return paid back to the card); reply 3008 with the module's document XML. */
	public void increaseCardBalance(GuiceActivity activity, ExternalModuleCallback callback, UUID transactionId, String cardNumber, int customerId, double amount,
			int paymentMeanId, String authorizationCode, String headquarterPrefix, String posNumber, Document document) {
		Intent intent = new Intent(actionPrefix + "INCREASE_CARD_BALANCE");
		// transactionId must not be null, since it is turned into text here.
		intent.putExtra("TransactionId", transactionId.toString());
		intent.putExtra("CardNumber", cardNumber);
		intent.putExtra("CustomerId", customerId);
		intent.putExtra("Amount", amount);
		intent.putExtra("PaymentMeanId", paymentMeanId);
		intent.putExtra("AuthorizationCode", authorizationCode);
		intent.putExtra("HeadquarterPrefix", headquarterPrefix);
		intent.putExtra("PosNumber", posNumber);
		addDocumentIntent(activity, document, false, intent, false);
		sendToExternalModule(intent, activity, callback, requestBase + 8, GuiceActivity.RESULT_CANCELED);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity activity) {
		// The reply kind is the offset from the base: 3008 − 3000 = 8 means a balance increase,
		// and 6 means a check before total.
		int kind = requestCode - requestBase;
		if (kind != 6 && kind != 8)
			return super.checkResult(callback, requestCode, resultCode, intent, activity);
		boolean isOk = resultCode == GuiceActivity.RESULT_OK;
		// The module's error message is read only on failure; an ok reply carries none.
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, isOk, !isOk && intent != null ? intent.getStringExtra("ErrorMessage") : null);
		// The document XML is read both for check and balance replies, and is null when no intent
		// came back.
		String xml = intent == null ? null : getDataFromIntent(intent, "Document", activity);
		if (kind == 8) {
			LoyaltyBalanceToUpdate balance = new LoyaltyBalanceToUpdate();
			// A balance reply always carries a LoyaltyBalanceToUpdate, with empty XML when the
			// module returned none.
			balance.documentXML = xml == null ? "" : xml;
			result.setResultData(balance);
		} else
			result.setResultData(intent == null ? null : intent.getStringExtra("Message"));
		return finishCheckResult(callback, result, requestCode, activity, moduleType);
	}

	public static class Behavior {
		public boolean saveLoyaltyTxnId;
		public boolean checkDocumentBeforeTotal;
	}
}
