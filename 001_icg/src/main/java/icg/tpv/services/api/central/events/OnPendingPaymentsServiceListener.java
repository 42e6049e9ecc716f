/*
 * Declares callbacks for customer pending payments: a voided receivable passes a double balance, a
 * load passes a list of Receivable, and a change passes nothing.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.document.Receivable;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnPendingPaymentsServiceListener extends OnServiceErrorListener {
    void onReceivableVoided(double balance);
    void onCustomerPendingPaymentsLoaded(List<Receivable> receivableList);
    void onCustomerPendingPaymentsChanged();
}
