/*
 * Receives pending payment results. Only onReceivableVoided is abstract, so an implementer
 * overrides the other defaults as needed.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.Receivable;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnPendingPaymentsServiceListener extends OnServiceErrorListener {
	default void onCustomerPendingPaymentsLoaded(List<Receivable> records) { }
	default void onCustomerPendingPaymentsChanged() { }
	default void onCheckCustomerPendingPaymentsHasChanged(boolean pendingHasChanged) { }
	/**
	 * Takes the receivable id as a double, together with a total pending amount.
	 */
	void onReceivableVoided(double receivableId, double totalPendingAmount);
	default void onIsDocumentPending(String documentId, boolean isPending) { }
}
