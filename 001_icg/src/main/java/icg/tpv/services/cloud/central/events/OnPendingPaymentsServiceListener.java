package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.Receivable;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnPendingPaymentsServiceListener extends OnServiceErrorListener {
	void onCustomerPendingPaymentsLoaded(List<Receivable> records);
	void onCustomerPendingPaymentsChanged();
	void onCheckCustomerPendingPaymentsHasChanged(boolean pendingHasChanged);
	void onReceivableVoided(double receivableId, double totalPendingAmount);
	void onIsDocumentPending(String documentId, boolean isPending);
}
