/*
 * Drives a document through every document API module that asked for an event, strictly one module
 * at a time. processDocument queues the matching modules in provider order and sends the document
 * to the head of the queue. Each reply arrives in onExternalModuleResult; onDocumentResult applies
 * it through the editor, and then either sends to the next module or stops at the first failure.
 * The document, event and activity of the current run are kept in fields that both ends of this
 * exchange share. Customer selection and the certificate call go only to the first module that
 * asked for them.
 */
package icg.android.external.module.documentAPI;

import android.content.Intent;

import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleProvider;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Runs a document through the document API modules (module 20) that asked for the event: one module after the
 * other, each answer applied to the document before the next module sees it; the listener hears the outcome once.
 */
public class DocumentApiController extends DocumentApiBase {
	/**
	 * Modules still to be called for the current run; the head is the one whose reply is awaited.
	 */
	private final List<DocumentAPI> pendingModules = new ArrayList<>();
	/**
	 * State of the one run in progress: a new processDocument call replaces it, together with the
	 * queue.
	 */
	private Document document;
	private DocumentAPI.BehaviorType behaviorType;
	private GuiceActivity activity;
	/**
	 * The caller's request code, handed back with the customer result in place of the module's own
	 * reply code.
	 */
	private int customerRequestCode;

	@Inject
	public DocumentApiController(ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager, DocumentAPIEditor editor, IConfiguration configuration) {
		super(externalModuleProvider, globalAuditManager, editor, configuration);
	}

	@Override
	public boolean isModuleActive() {
		// Active only when the POS configuration has module 20 on and the provider lists at least
		// one document API module.
		return configuration.getPos().isModuleActive(20) && !externalModuleProvider.getDocumentAPIs().isEmpty();
	}

	/** True when any of the modules asked to be called for this event. */
	public boolean mustProcessBehavior(DocumentAPI.BehaviorType behaviorType) {
		return first(behaviorType) != null;
	}

	/**
	 * Provider order decides which module wins when several asked for the same event; null when
	 * none did.
	 */
	private DocumentAPI first(DocumentAPI.BehaviorType behaviorType) {
		for (DocumentAPI module : externalModuleProvider.getDocumentAPIs())
			if (module.mustProcessBehavior(behaviorType))
				return module;
		return null;
	}

	public synchronized void processDocument(Document document, DocumentAPI.BehaviorType behaviorType, GuiceActivity activity) {
		this.document = document;
		this.behaviorType = behaviorType;
		this.activity = activity;
		pendingModules.clear();
		for (DocumentAPI module : externalModuleProvider.getDocumentAPIs())
			if (module.mustProcessBehavior(behaviorType))
				pendingModules.add(module);
		// When no module asked for the event, the queue is empty and this reports success at once.
		sendToNextModule();
	}

	private void sendToNextModule() {
		// An empty queue means every module answered well, so the listener gets success and the
		// document as all of them edited it.
		if (pendingModules.isEmpty()) {
			if (listener != null)
				listener.onDocumentApiProcessed(document, behaviorType, true, null);
			return;
		}
		// The head stays queued until its reply arrives, and onDocumentResult takes it out then.
		DocumentAPI module = pendingModules.get(0);
		globalAuditManager.audit("DOCUMENT API - SEND", module.getName() + " " + DocumentAPI.getBehaviorName(behaviorType), document);
		// Voiding, totalization cancel and document cancel each have a call of their own; every
		// other event goes through modifyDocument with the event type.
		switch (behaviorType) {
			case VoidDocument: module.voidDocument(activity, this, document); break;
			case onTotalizationCanceled: module.totalizationCanceled(activity, this, document); break;
			case onDocumentCanceled: module.documentCanceled(activity, this, document); break;
			default: module.modifyDocument(activity, this, document, behaviorType);
		}
	}

	/** Asks the first module that selects customers for one; the screen gets it as a customer selection result. */
	public void processCustomerSelection(HashMap<String, Object> params, int requestCode, GuiceActivity activity) {
		customerRequestCode = requestCode;
		DocumentAPI module = first(DocumentAPI.BehaviorType.CustomerSelection);
		// With no module for customer selection nothing is sent, and the listener never hears
		// back.
		if (module != null)
			module.selectCustomer(activity, this, params);
	}

	public void callCovidCertificate(GuiceActivity activity) {
		DocumentAPI module = first(DocumentAPI.BehaviorType.CallCovidCertificate);
		if (module != null)
			module.callCovidCertificate(activity);
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		switch (requestCode) {
			// These codes carry document replies; 4007 carries the customer selection reply; any
			// other code is ignored.
			case 4005: case 4006: case 4008: case 4009:
				onDocumentResult((DocumentAPI) module, isOk, data, errorMessage);
				break;
			case 4007:
				// The intent is built even when no customer came, so on failure the listener gets
				// an empty intent.
				Intent intent = new Intent();
				if (data instanceof DocumentAPICustomerResult) {
					intent.putExtra("customerId", ((DocumentAPICustomerResult) data).customerId);
					intent.putExtra("customerName", ((DocumentAPICustomerResult) data).customerName);
				}
				if (listener != null)
					listener.onDocumentApiCustomerProcessed(isOk, intent, errorMessage, customerRequestCode);
				break;
		}
	}

	private synchronized void onDocumentResult(DocumentAPI module, boolean isOk, Object data, String errorMessage) {
		// The module leaves the queue first, whatever the outcome, so it is never sent the same
		// document twice in one run.
		pendingModules.remove(module);
		try {
			// An ok answer with a document result is applied; if the editor refuses it under
			// DiscardAll, the run fails with "Product not found". An ok answer with any other data
			// goes on without editing.
			if (isOk && data instanceof DocumentAPIDocumentResult && !editor.applyResult(document, (DocumentAPIDocumentResult) data, module.behavior.ifProductNotExists)) {
				isOk = false;
				errorMessage = "Product not found";
			}
		} catch (Exception e) {
			// An exception while applying turns into a failure that carries its message.
			isOk = false;
			errorMessage = e.getMessage();
		}
		globalAuditManager.audit(isOk ? "DOCUMENT API - PROCESSED" : "DOCUMENT API - FAILED", module.getName() + (errorMessage == null ? "" : " " + errorMessage), document);
		if (!isOk) {
			// The first failure ends the run: the remaining modules are dropped uncalled, and the
			// listener hears the failure once.
			pendingModules.clear();
			if (listener != null)
				listener.onDocumentApiProcessed(document, behaviorType, false, errorMessage);
		} else
			sendToNextModule();
	}
}
