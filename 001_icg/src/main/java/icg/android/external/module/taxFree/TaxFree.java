/*
 * Talks to the tax-free external module. The behaviour intent fills hasCustomParams, getLogo asks
 * for the module's logo through the shared request, and voidTaxFree sends a document under a
 * VOID_TAX_FREE action.
 */
package icg.android.external.module.taxFree;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/** External module of type 1800: requests with actions icg.actions.taxFree.*, request codes from 7000. */
public class TaxFree extends ExternalModule {
	/**
	 * Filled by loadBehavior and read by callers through this public field.
	 */
	public final Behavior behavior = new Behavior();

	public TaxFree() {
		this.moduleType = 1800;
		this.requestBase = 7000;
		this.actionPrefix = "icg.actions.taxFree.";
	}

	@Override
	protected void loadBehavior(Intent intent) {
		behavior.hasCustomParams = flag(intent, "HasCustomParams");
	}

	public void getLogo(GuiceActivity activity, ExternalModuleCallback callback) {
		requestLogo(activity, callback);
	}

	/** Voids the tax-free form of the document (request 7006). */
	public void voidTaxFree(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent intent = new Intent(actionPrefix + "VOID_TAX_FREE");
		addDocumentIntent(activity, document, false, intent, false);
		sendToExternalModule(intent, activity, callback, requestBase + 6, 0);
	}
	public static class Behavior {
		public boolean hasCustomParams;
	}
}
