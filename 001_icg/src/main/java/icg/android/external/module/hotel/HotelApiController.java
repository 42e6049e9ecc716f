/*
 * Sends a closed document to the hotel module and passes the hotel's reply on to the listener as a
 * SendDocument result. sendDocument records the document and an audit entry before sending, and
 * onExternalModuleResult reports that same document when the reply comes.
 */
package icg.android.external.module.hotel;

import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/** Sends the POS's documents to the hotel module (module 26) and tells the screen how it went (BehaviorType.SendDocument). */
public class HotelApiController extends DocumentApiBase {
	/**
	 * Document of the last send, reported with its reply; a second send before the reply replaces
	 * it.
	 */
	private Document document;

	@Inject
	public HotelApiController(ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager, DocumentAPIEditor editor, IConfiguration configuration) {
		super(externalModuleProvider, globalAuditManager, editor, configuration);
	}

	@Override
	public boolean isModuleActive() {
		return configuration.getPos().isModuleActive(26) && externalModuleProvider.getHotel() != null;
	}

	public void sendDocument(Document document, boolean isReturn, GuiceActivity activity) {
		this.document = document;
		globalAuditManager.audit("HOTEL - SEND DOCUMENT", isReturn ? "Return" : "Sale", document);
		// Assumes isModuleActive held, because getHotel() is used without a null check.
		externalModuleProvider.getHotel().sendDocument(activity, this, document, isReturn);
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// Hotel.sendDocument sends with its requestBase of 9000 plus 6, so 9006 is the only reply
		// reported here.
		if (requestCode == 9006 && listener != null)
			listener.onDocumentApiProcessed(document, DocumentAPI.BehaviorType.SendDocument, isOk, errorMessage);
	}
}
