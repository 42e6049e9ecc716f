/*
 * Exports payment receipts to the synchronization service in the same list, load, mark sequence as
 * the other group exporters. getRecordsToSend lists every receipt still marked unsynchronized.
 * loadRecordToSend reads one receipt header and returns its serialized form. markRecordAsSent sets
 * IsSynchronized so the receipt is not listed again.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.PaymentReceipt;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.List;
import java.util.UUID;

public class PaymentReceiptExportDAO extends SyncBaseDAO implements IGroupExportDAO {
    @Inject
    public PaymentReceiptExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
        // Unlike the order ticket export, the only condition here is IsSynchronized=false, with no
        // cash count requirement.
        return getConnection()
                .query("SELECT PaymentReceiptId FROM PaymentReceipt WHERE IsSynchronized=false", resultSet -> UuidUtils.getUUID(resultSet, "PaymentReceiptId"))
                .go();
    }

    @Override
    public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {
        // Only header columns are read, and no line rows are loaded for a receipt. The id is
        // passed as its string form, as in the other queries of this class.
        PaymentReceipt paymentReceipt = getConnection()
                .getEntity("SELECT * FROM PaymentReceipt WHERE PaymentReceiptId = ? ", resultSet -> {
                    PaymentReceipt item  = new PaymentReceipt();
                    item.paymentReceiptId  = UuidUtils.getUUID(resultSet,"PaymentReceiptId");
                    item.serie          = resultSet.getString("Serie");
                    item.number         = resultSet.getInt("Number");
                    item.docGuid        = UuidUtils.getUUID(resultSet, "DocGuid");
                    // CreationTime is read as a SQL timestamp and stored through setCreationTime
                    // rather than by assigning a field.
                    item.setCreationTime(resultSet.getTimestamp("CreationTime"));
                    item.observations   = resultSet.getString("Observations");
                    return item;
                })
                .withParameters(recordId.toString())
                .go();

        return paymentReceipt.serialize();
    }

    @Override
    public void markRecordAsSent(UUID recordId) throws ConnectionException {
        // Once this update runs, the receipt drops out of getRecordsToSend results.
        getConnection()
                .execute("UPDATE PaymentReceipt SET IsSynchronized=true WHERE PaymentReceiptId=? ")
                .withParameters(recordId.toString())
                .go();
    }

    @Override
    public void unMarkRecordAsSent(UUID recordId) {

    }
}
