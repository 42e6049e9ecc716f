/*
 * Fiscal events are built in two steps: getNewActionAudit stamps an unsaved record from the clock,
 * the current user and the configured POS; the caller has it signed and passes it to
 * saveActionAudit. auditDeletedLines builds and writes its rows directly, unsigned. Both paths
 * write through insert, which adds the shop id at write time and cuts the information text. Insert
 * failures go to the optional listener and are never thrown to the caller.
 */
package icg.tpv.business.models.audit;

import com.google.inject.Inject;

import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.DocumentLine;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The fiscal action audit (ActionAudit table): the events a fiscal printer signs (start 80,
 * shutdown 40, cloud lost 70 / back 120, print error 150, copy 155, return 190, update 250,
 * authentication 300) and the lines deleted from a sale. getNewActionAudit stamps a new event;
 * saveActionAudit stores it with the signature the printer returned.
 */
public class ActionAuditManager {

    /**
     * Action id of every row auditDeletedLines writes; these rows are inserted without a
     * signature.
     */
    public static final int LINES_DELETED = 200;

    private final IConfiguration configuration;
    private final User user;
    private final ITransactionManager transactionManager;
    /**
     * Optional; while null, failed inserts are dropped silently.
     */
    private OnExceptionListener listener;

    @Inject
    public ActionAuditManager(IConfiguration configuration, User user, ITransactionManager transactionManager) {
        this.configuration = configuration;
        this.user = user;
        this.transactionManager = transactionManager;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call gets a new record id; date and time come from one Date, so they always agree.
     * posId keeps its default when no POS is configured yet. Nothing is stored here.
     */
    public ActionAudit getNewActionAudit(int actionId) {
        ActionAudit audit = new ActionAudit();
        Date now = new Date();
        audit.recordId = UUID.randomUUID();
        audit.actionId = actionId;
        audit.setActionDate(now);
        audit.setActionTime(new Time(now.getTime()));
        audit.sellerId = user.getSellerId();
        if (configuration.getPos() != null)
            audit.posId = configuration.getPos().posId;
        return audit;
    }

    /**
     * The signature is stored exactly as given, null included.
     */
    public void saveActionAudit(ActionAudit audit, String signature) {
        audit.signature = signature;
        try {
            insert(audit);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    /** One action per deleted line: the units, the product and the amount that went. */
    public void auditDeletedLines(UUID saleId, int sellerId, List<DocumentLine> lines) {
        // One try around the whole loop: a failing insert stops the lines after it, and the
        // listener hears a single exception.
        try {
            for (DocumentLine line : lines) {
                ActionAudit audit = getNewActionAudit(LINES_DELETED);
                audit.saleId = saleId;
                // Replaces the current user's seller, set by getNewActionAudit, with the one
                // passed in.
                audit.sellerId = sellerId;
                // For example, units 2, product "Water" and net amount 1.50 give "2 x Water =
                // 1.50"; without a net amount the " = ..." part is left out.
                audit.information = line.getUnits() + " x " + line.getProductSizeName()
                        + (line.getNetAmount() == null ? "" : " = " + line.getNetAmount().toPlainString());
                insert(audit);
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    private void insert(ActionAudit audit) throws Exception {
        // Text over 300 characters keeps only its first 300; null stays null.
        String information = audit.information != null && audit.information.length() > 300 ? audit.information.substring(0, 300) : audit.information;
        // The shop comes from the configuration at insert time, 0 when none is loaded; the action
        // date is turned into java.sql.Date for the parameter.
        transactionManager.getConnection().execute("INSERT INTO ActionAudit (RecordId, ShopId, PosId, ActionId, ActionDate, ActionTime, "
                + "SellerId, Signature, Information, SaleId) VALUES (?,?,?,?,?,?,?,?,?,?)")
                .withParameters(audit.recordId, configuration.getShop() == null ? 0 : configuration.getShop().shopId, audit.posId,
                        audit.actionId, new java.sql.Date(audit.actionDate.getTime()), audit.actionTime, audit.sellerId,
                        audit.signature, information, audit.saleId).go();
    }
}
