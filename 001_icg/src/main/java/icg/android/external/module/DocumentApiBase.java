package icg.android.external.module;

import android.content.Intent;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.ProductInfo;

/** What the controllers of the document-handling modules (document API, hotel) share: the modules, the listener, the replies. */
public abstract class DocumentApiBase implements ExternalModuleCallback {

	/** Hears how a module handled a document; screens take the forms they need. */
	public interface OnDocumentApiListener {
		void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean result, String error);

		default void onMenuMustBeSelected(double quantity, ProductInfo productInfo, int quantityPlaces) { }

		default void onDocumentApiCustomerProcessed(boolean result, Intent intent, String error, int requestCode) { }

		default void onDocumentApiCashCountProcessed(boolean result, Intent intent, String error) { }

		void onException(Exception e);
	}

	protected final ExternalModuleProvider externalModuleProvider;
	protected final GlobalAuditManager globalAuditManager;
	protected final DocumentAPIEditor editor;
	protected final IConfiguration configuration;
	protected OnDocumentApiListener listener;

	protected DocumentApiBase(ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager, DocumentAPIEditor editor, IConfiguration configuration) {
		this.externalModuleProvider = externalModuleProvider;
		this.globalAuditManager = globalAuditManager;
		this.editor = editor;
		this.configuration = configuration;
	}

	public void setListener(OnDocumentApiListener listener) {
		this.listener = listener;
	}

	public abstract boolean isModuleActive();

	/** Hands an activity result to the modules; true when one of them had sent the request. */
	public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		for (ExternalModule module : externalModuleProvider.getModules())
			if (module.checkResult(this, requestCode, resultCode, data))
				return true;
		return false;
	}

	@Override
	public void onException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}
}
