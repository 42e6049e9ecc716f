/*
 * Reads and writes kitchen screen order headers, keyed by sale id, together with their lines
 * through the line DAO. Loading maps each ScreenOrderHeader row of a shop to a header and then
 * fills in its lines. Saving merges the header row first and then each stored line under the
 * header's sale and shop ids.
 */
package src.icg.android.hioscreen.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.services.DaoBase;

import java.util.List;

import javax.inject.Inject;

/**
 * The kitchen screen orders (ScreenOrderHeader table), keyed by sale id, written and read with
 * their lines. Header lines (product HEADER_LINE_ID) are built on screen and not stored.
 */
public class DaoScreenOrderHeader extends DaoBase {

    private final DaoScreenOrderLine daoLine;

    @Inject
    public DaoScreenOrderHeader(ITransactionManager transactionManager, DaoScreenOrderLine daoLine) {
        super(transactionManager);
        this.daoLine = daoLine;
    }

    /** The orders of the shop, oldest first, with their lines. */
    public List<Hsc__ScreenOrderHeader> loadHeaders(int shopId) throws ConnectionException {
        // Rows come ordered by OrderTicks, so the list is oldest first. Each column maps to the
        // setter of the same name, except OrderNumber, which goes to setOrder.
        List<Hsc__ScreenOrderHeader> headers = getConnection().query("SELECT * FROM ScreenOrderHeader WHERE ShopId = ? ORDER BY OrderTicks", rs -> {
            Hsc__ScreenOrderHeader header = new Hsc__ScreenOrderHeader();
            header.setSaleId(rs.getString("SaleId"));
            header.setOrderId(rs.getString("OrderId"));
            header.setShopId(rs.getInt("ShopId"));
            header.setDate(rs.getTimestamp("Date"));
            header.setDescription(rs.getString("Description"));
            header.setSellerName(rs.getString("SellerName"));
            header.setCustomerName(rs.getString("CustomerName"));
            header.setOrderTicks(rs.getLong("OrderTicks"));
            header.setFinalized(rs.getBoolean("IsFinalized"));
            header.setTakeAway(rs.getBoolean("IsTakeAway"));
            header.setCoverCount(rs.getInt("CoverCount"));
            header.setDatabaseId(rs.getInt("DatabaseId"));
            header.setOrder(rs.getInt("OrderNumber"));
            return header;
        }).withParameters(shopId).go();
        // Lines are loaded only after the header query has finished, with one loadLines call per
        // header; a shop with no orders gives an empty list and no line queries.
        for (Hsc__ScreenOrderHeader header : headers)
            header.setLines(daoLine.loadLines(header.getSaleId()));
        return headers;
    }

    public void upsert(Hsc__ScreenOrderHeader header) throws ConnectionException {
        // MERGE with KEY (SaleId) updates the row with that sale id or inserts it, so saving an
        // order twice leaves one row; the thirteen parameters follow the column list in order.
        getConnection().execute("MERGE INTO ScreenOrderHeader (SaleId, OrderId, ShopId, Date, Description, SellerName, CustomerName, OrderTicks, IsFinalized, IsTakeAway, CoverCount, DatabaseId, OrderNumber) KEY (SaleId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
                .withParameters(header.getSaleId(), header.getOrderId(), header.getShopId(), header.getDate(), header.getDescription(), header.getSellerName(),
                        header.getCustomerName(), header.getOrderTicks(), header.isFinalized(), header.isTakeAway(), header.getCoverCount(), header.getDatabaseId(), header.getOrder())
                .go();
        // Lines whose product id is HEADER_LINE_ID are skipped and never written. getLines() must
        // not be null here, since it is iterated directly.
        for (Hsc__ScreenOrderLine line : header.getLines())
            if (line.getProductId() != Hsc__ScreenOrderHeader.HEADER_LINE_ID)
                daoLine.upsert(header.getSaleId(), line, header.getShopId());
    }

    /**
     * Removes only the header row; DaoScreenOrder.delete removes the lines before calling this.
     */
    public void delete(String orderSaleId) throws ConnectionException {
        getConnection().execute("DELETE FROM ScreenOrderHeader WHERE SaleId = ?").withParameters(orderSaleId).go();
    }
}
