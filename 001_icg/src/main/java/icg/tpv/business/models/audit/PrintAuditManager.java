/*
 * Print audits are built in two steps: getNewPrintAudit builds an unsaved record of one print of a
 * sale from the current user and the clock, the caller has it signed by the fiscal printer, then
 * savePrintAudit writes it with that signature. A failed insert goes to the listener if one is set
 * and is never thrown.
 */
package icg.tpv.business.models.audit;

import com.google.inject.Inject;

import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.audit.PrintAudit;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

/**
 * The fiscal print audit (PrintAudit table): getNewPrintAudit stamps one print of a sale;
 * savePrintAudit stores it with the signature the fiscal printer returned.
 */
public class PrintAuditManager {

    private final User user;
    private final ITransactionManager transactionManager;
    private OnExceptionListener listener;

    @Inject
    public PrintAuditManager(User user, ITransactionManager transactionManager) {
        this.user = user;
        this.transactionManager = transactionManager;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * printCount is stored as the caller gives it, neither checked nor counted here; date and time
     * come from one instant.
     */
    public PrintAudit getNewPrintAudit(UUID saleId, int printCount) {
        PrintAudit audit = new PrintAudit();
        Date now = new Date();
        audit.recordId = UUID.randomUUID();
        audit.saleId = saleId;
        audit.printCount = printCount;
        audit.setPrintDate(now);
        audit.setPrintTime(new Time(now.getTime()));
        audit.sellerId = user.getSellerId();
        return audit;
    }

    public void savePrintAudit(PrintAudit audit, String signature) {
        audit.signature = signature;
        try {
            // The print date is turned into java.sql.Date for the parameter.
            transactionManager.getConnection().execute("INSERT INTO PrintAudit (RecordId, SaleId, PrintCount, PrintDate, PrintTime, SellerId, Signature) "
                    + "VALUES (?,?,?,?,?,?,?)")
                    .withParameters(audit.recordId, audit.saleId, audit.printCount, new java.sql.Date(audit.printDate.getTime()),
                            audit.printTime, audit.sellerId, audit.signature).go();
        } catch (Exception e) {
            // With no listener set, the failure is dropped.
            if (listener != null)
                listener.onException(e);
        }
    }
}
