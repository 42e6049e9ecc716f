/*
 * Exports order tickets to the synchronization service. getRecordsToSend lists the pending ticket
 * ids, and loadRecordToSend reads one ticket header and its lines, then serializes them to a
 * string. markRecordAsSent flags the ticket as synchronized, so the next listing skips it. Each
 * record is meant to be listed, loaded and sent, then marked. Every query runs on the connection
 * obtained through SyncBaseDAO from the injected transaction manager.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.List;
import java.util.UUID;

public class OrderTicketExportDAO extends SyncBaseDAO implements IGroupExportDAO {
    @Inject
    public OrderTicketExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
        // A ticket is listed only when it is unsynchronized and its cash count has already been
        // accounted. A ticket still waiting for a cash count stays out of the list even though it
        // was never sent. An empty list means there is nothing to export.
        return getConnection()
                .query("SELECT OrderTicketId FROM OrderTicket WHERE IsSynchronized=false AND IsCashCountAccounted=true", resultSet -> UuidUtils.getUUID(resultSet, "OrderTicketId"))
                .go();
    }

    @Override
    public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {
        OrderTicket orderTicket = getConnection()
                .getEntity("SELECT * FROM OrderTicket WHERE OrderTicketId = ? ", resultSet -> {
                    OrderTicket item  = new OrderTicket();
                    item.orderTicketId  = UuidUtils.getUUID(resultSet, "OrderTicketId");
                    item.serie          = resultSet.getString("Serie");
                    item.number         = resultSet.getInt("Number");
                    item.shopId         = resultSet.getInt("ShopId");
                    item.posId          = resultSet.getInt("PosId");
                    item.z              = resultSet.getInt("Z");
                    // The DocGuid column is stored in saleId, not in a field named after the
                    // column.
                    item.saleId         = UuidUtils.getUUID(resultSet, "DocGuid");
                    item.sourceOrderTicketId = UuidUtils.getUUID(resultSet, "SourceOrderTicketId");
                    return item;
                })
                .withParameters(recordId.toString())
                .go();

        // If no header row matches the id, for example because it was deleted after being listed,
        // the method throws WsClientException with code "RecordNotFound" instead of serializing
        // anything.
        if (orderTicket == null) {
            throw new WsClientException("RecordNotFound", null, "");
        }

        // Lines are read in a second query with the same id string. Only LineNumber and Units are
        // copied from each row, so the other OrderTicketLine columns never reach the serialized
        // ticket.
        orderTicket.setLines(getConnection()
                .query("SELECT * FROM OrderTicketLine WHERE OrderTicketId=? ", resultSet -> {
                    OrderTicketLine item = new OrderTicketLine();
                    item.lineNumber = resultSet.getInt("LineNumber");
                    item.units      = resultSet.getDouble("Units");
                    return item;
                })
                .withParameters(recordId.toString())
                .go());

        return orderTicket.serialize();
    }

    @Override
    public void markRecordAsSent(UUID recordId) throws ConnectionException {
        // Setting IsSynchronized to true is what removes the ticket from later getRecordsToSend
        // results.
        getConnection()
                .execute("UPDATE OrderTicket SET IsSynchronized=true WHERE OrderTicketId=? ")
                .withParameters(recordId.toString())
                .go();
    }

    @Override
    public void unMarkRecordAsSent(UUID recordId) {
    }
}
