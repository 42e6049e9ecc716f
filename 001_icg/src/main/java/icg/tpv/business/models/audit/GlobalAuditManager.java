package icg.tpv.business.models.audit;

import com.google.inject.Inject;

import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Writes the program's audit trail: one GlobalAudit row per event (what happened, details, the
 * sale concerned and its alias), stamped with shop, POS, user and whether the cloud answered. The rows
 * go to the central server with the sync export (GlobalAuditTableExportDAO). An audit that can't
 * be written is only reported: it never stops the operation audited.
 */
public class GlobalAuditManager {

    private final IConfiguration configuration;
    private final User user;
    private final ITransactionManager transactionManager;

    @Inject
    public GlobalAuditManager(IConfiguration configuration, User user, ITransactionManager transactionManager) {
        this.configuration = configuration;
        this.user = user;
        this.transactionManager = transactionManager;
    }

    public void audit(String action, String comments) {
        audit(getAudit(action, comments, null, ""));
    }

    public void audit(String action, String comments, Document document) {
        if (document == null)
            audit(action, comments);
        else
            audit(getAudit(action, comments, document.getHeader().getDocumentId(), document.getAuditAlias()));
    }

    public void audit(String action, String comments, DocumentHeader header) {
        if (header == null)
            audit(action, comments);
        else
            audit(getAudit(action, comments, header.getDocumentId(), header.getAlias()));
    }

    /** An event of the sale documentId, known to the user as alias. */
    public void audit(String action, String comments, UUID documentId, String alias) {
        audit(getAudit(action, comments, documentId, alias));
    }

    /** An event of a table (opening, loading its sale). */
    public void audit(String action, String comments, int roomId, int tableId) {
        audit(getAudit(action, comments, null, "Room " + roomId + " Table " + tableId));
    }

    /** An audit to be sent by hand when it can't wait for the database (start errors). */
    public GlobalAudit getAudit(String action, String comments) {
        return getAudit(action, comments, null, "");
    }

    public synchronized void audit(GlobalAudit audit) {
        try {
            transactionManager.getConnection().execute("INSERT INTO GlobalAudit (AuditId, AuditDate, AuditTime, AuditMilis, ShopId, PosId, "
                    + "UserId, isConnected, Action, DocumentId, Comments, Alias, TimeOrder) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)")
                    .withParameters(audit.auditId, new java.sql.Date(audit.getAuditDate().getTime()), audit.auditTime, audit.auditMilis,
                            audit.shopId, audit.posId, audit.userId, audit.isConnected, cut(audit.action, 50), audit.documentId,
                            cut(audit.comments, 350), cut(audit.alias, 50), audit.timeOrder).go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GlobalAudit getAudit(String action, String comments, UUID documentId, String alias) {
        Calendar now = Calendar.getInstance();
        GlobalAudit audit = new GlobalAudit();
        audit.auditId = UUID.randomUUID();
        audit.setAuditDate(now.getTime());
        audit.auditTime = new Time(now.getTimeInMillis());
        audit.auditMilis = now.get(Calendar.MILLISECOND);
        audit.timeOrder = now.getTimeInMillis();
        // Before the configuration is loaded (start, setup) the audit goes without shop and POS.
        if (configuration.getShop() != null)
            audit.shopId = configuration.getShop().shopId;
        if (configuration.getPos() != null)
            audit.posId = configuration.getPos().posId;
        audit.userId = user.getSellerId();
        audit.alias = alias == null ? "" : alias;
        audit.isConnected = ConnectionStatus.INSTANCE.isCloudServerOnLine();
        audit.action = action == null ? "" : action;
        audit.comments = comments == null ? "" : comments;
        audit.documentId = documentId;
        return audit;
    }

    private static String cut(String value, int length) {
        return value != null && value.length() > length ? value.substring(0, length) : value;
    }
}
