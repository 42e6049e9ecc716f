/*
 * Loads a customer's pending payments by customer id and sends back a changed Receivable list.
 * voidReceivable takes a document UUID, an owner id and a double quantity.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.document.Receivable;
import icg.tpv.services.api.central.events.OnPendingPaymentsServiceListener;

import java.util.List;
import java.util.UUID;

public interface IPendingPaymentsService {
	void loadCustomerPendingPayments(int customerId);
	void changeCustomerPendingPayments(List<Receivable> receivableList);
	void setOnPendingPaymentsServiceListener(OnPendingPaymentsServiceListener onPendingPaymentsServiceListener);
	void voidReceivable(UUID documentId, int ownerId, double quantity);
}
