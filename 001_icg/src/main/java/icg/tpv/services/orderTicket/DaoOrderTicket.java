/*
 * Reads and writes order tickets and their lines for a sale document with parameterized SQL. The
 * queries take their connection from getConnection, while insertOrderTicket and updateBlockToPrint
 * run on a Connection the caller passes in, so the caller decides which transaction they join. An
 * OrderTicket row points to its document through DocGuid, and each OrderTicketLine row points back
 * through OrderTicketId, which is how getOrderTicketId finds the ticket that holds a given
 * document line.
 */
package icg.tpv.services.orderTicket;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class DaoOrderTicket extends DaoBase {
    @Inject
    public DaoOrderTicket(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Joins lines to tickets to find the ticket that holds lineNumber of the given document. If
     * several tickets match, only the first row returned is used and no ORDER BY decides which one
     * that is; no match, or a null list, gives null.
     */
    public UUID getOrderTicketId(UUID documentId, int lineNumber) throws ConnectionException{
        String sql =
                " SELECT L.OrderTicketId FROM OrderTicketLine L " +
                " INNER JOIN OrderTicket O ON (L.OrderTicketId = O.OrderTicketId) " +
                " WHERE O.DocGuid = ? " +
                "AND L.LineNumber = ? ";

        RecordMapper<UUID> recordMapper = new RecordMapper<UUID>() {
            @Override
            public UUID map(ResultSet rs) throws SQLException {
                return UuidUtils.getUUID(rs, "OrderTicketId");
            }
        };

        MapperPetition<UUID> query = getConnection().query(sql, recordMapper).withParameters(documentId, lineNumber);

        List<UUID> ids = query.go();
        if (ids != null && !ids.isEmpty())
            return ids.get(0);
        else
            return null;
    }

    /**
     * Catches ConnectionException and returns null, so a null result means either that no row was
     * found or that the query failed. A null orderTicketId throws NullPointerException from
     * toString before any query runs.
     */
    public OrderTicket getOrderTicketById(UUID orderTicketId) {
        String sql =
            " SELECT * FROM OrderTicket WHERE OrderTicketId = ?";

        RecordMapper<OrderTicket> recordMapper = new RecordMapper<OrderTicket>() {
            @Override
            public OrderTicket map(ResultSet rs) throws SQLException {
                OrderTicket ticket = new OrderTicket();

                ticket.orderTicketId = UuidUtils.getUUID(rs, "OrderTicketId");
                ticket.serie = rs.getString("Serie");
                ticket.number = rs.getInt("Number");
                ticket.shopId = rs.getInt("ShopId");
                ticket.posId = rs.getInt("PosId");
                ticket.z = rs.getInt("Z");
                // The DocGuid column is mapped to saleId.
                ticket.saleId = UuidUtils.getUUID(rs, "DocGuid");
                ticket.sourceOrderTicketId = UuidUtils.getUUID(rs, "SourceOrderTicketId");
                ticket.blockToPrint = rs.getString("BlockToPrint");

                return ticket;
            }
        };

        GetEntityPetition<OrderTicket> query = null;
        try {
            query = getConnection().getEntity(sql, recordMapper).withParameters(orderTicketId.toString());
            OrderTicket ticket = query.go();
            return ticket;
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * Returns every ticket of the document as built by the query petition; ConnectionException
     * propagates to the caller.
     */
    public List<OrderTicket> getOrderTicketsFromDocument(final UUID documentId) throws ConnectionException{
        String sql =
                " SELECT * FROM OrderTicket WHERE DocGuid = ? ";

        RecordMapper<OrderTicket> recordMapper = new RecordMapper<OrderTicket>() {
            @Override
            public OrderTicket map(ResultSet rs) throws SQLException {
                OrderTicket ticket = new OrderTicket();

                ticket.orderTicketId = UuidUtils.getUUID(rs, "OrderTicketId");
                ticket.serie = rs.getString("Serie");
                ticket.number = rs.getInt("Number");
                ticket.shopId = rs.getInt("ShopId");
                ticket.posId = rs.getInt("PosId");
                ticket.z = rs.getInt("Z");
                // saleId comes from the argument instead of the DocGuid column, and the WHERE
                // clause guarantees the two are equal.
                ticket.saleId = documentId;
                ticket.sourceOrderTicketId = UuidUtils.getUUID(rs, "SourceOrderTicketId");
                ticket.blockToPrint = rs.getString("BlockToPrint");

                return ticket;
            }
        };

        MapperPetition<OrderTicket> query = getConnection().query(sql, recordMapper).withParameters(documentId.toString());

        return query.go();
    }

    /**
     * Writes the header row first, then one OrderTicketLine row per line with the same
     * OrderTicketId, all on the caller's connection. orderTicketId and saleId must be non-null,
     * while a null sourceOrderTicketId is stored as NULL. If an insert throws, the rows this call
     * already wrote are not removed here.
     */
    public void insertOrderTicket(Connection connection, OrderTicket orderTicket) throws ConnectionException {
        String sql =
                " INSERT INTO OrderTicket ( " +
                "OrderTicketId, " +
                "Serie, " +
                "Number, " +
                "DocGuid, " +
                "SourceOrderTicketId, " +
                "ShopId, " +
                "PosId, " +
                "Z, " +
                "BlockToPrint" +
                ")  VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        connection.execute(sql)
                .withParameters(
                        orderTicket.orderTicketId.toString(),
                        orderTicket.serie,
                        orderTicket.number,
                        orderTicket.saleId.toString(),
                        orderTicket.sourceOrderTicketId == null? null: orderTicket.sourceOrderTicketId.toString(),
                        orderTicket.shopId,
                        orderTicket.posId,
                        orderTicket.z,
                        orderTicket.blockToPrint
                ).go();

        // A ticket with no lines gets only its header row.
        for (OrderTicketLine orderTicketLine : orderTicket.getLines()) {
            sql =
                    " INSERT INTO OrderTicketLine ( " +
                    "OrderTicketId, " +
                    "LineNumber, " +
                    "Units " +
                    ")  VALUES ( ?, ?, ? )";

            connection.execute(sql)
                    .withParameters(
                            orderTicket.orderTicketId.toString(),
                            orderTicketLine.lineNumber,
                            orderTicketLine.units
                    ).go();
        }
    }


    /**
     * Runs one UPDATE per ticket and skips tickets whose blockToPrint or orderTicketId is null, so
     * this method cannot set BlockToPrint back to NULL. An empty list does nothing.
     */
    public void updateBlockToPrint(Connection connection, List<OrderTicket> tickets) throws ConnectionException {
        for (OrderTicket ticket: tickets) {
            if (ticket.blockToPrint != null && ticket.orderTicketId != null) {
                String sql =
                        "UPDATE OrderTicket " +
                                "SET BlockToPrint = ? " +
                                " WHERE OrderTicketId = ?";

                connection.execute(sql).withParameters(ticket.blockToPrint, ticket.orderTicketId.toString()).go();
            }
        }
    }
}
