package icg.android.external.module.hotel;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/** External module of type 2000: requests with actions icg.actions.hotel.*, request codes from 9000. */
public class Hotel extends ExternalModule {
	public Hotel() {
		this.moduleType = 2000;
		this.requestBase = 9000;
		this.actionPrefix = "icg.actions.hotel.";
	}

	/** Sends a closed document (a sale, or a return) to the hotel's system; the reply comes with request code 9006. */
	public void sendDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document, boolean isReturn) {
		Intent intent = new Intent(actionPrefix + "SEND_DOCUMENT");
		intent.putExtra("IsReturn", isReturn);
		addDocumentIntent(activity, document, false, intent, false);
		sendToExternalModule(intent, activity, callback, requestBase + 6, GuiceActivity.RESULT_CANCELED);
	}
}
