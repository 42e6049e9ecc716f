package icg.tpv.business.models.pendingPayments;

import icg.tpv.entities.document.Receivable;

import java.util.List;

public class PendingPaymentsFiscalEditor {

    private List<Receivable> receivablesUsed;

    /**
     * Later non-empty lists do not replace the stored one. Returns whether the stored list has
     * entries.
     */
    public boolean mustFiscalizePayments(List<Receivable> receivables){
        // Stored on the first call, or replaced when an empty list is passed
        if (this.receivablesUsed == null || receivables.size() == 0){
            receivablesUsed = receivables;
        }
        return receivablesUsed.size() > 0;
    }


    public List<Receivable> getReceivablesUsed(){
        return receivablesUsed;
    }

}
