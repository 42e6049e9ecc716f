/*
 * Reads and writes the lines of kitchen screen orders, keyed by sale line id, and hands each
 * line's modifiers to the modifier DAO. Loading selects one order's lines and then the modifiers
 * of each; saving merges the line row and then replaces its modifiers. Deleting one line removes
 * its modifiers first; deleting a whole order's lines does it with two set-based statements.
 */
package src.icg.android.hioscreen.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.services.DaoBase;

import java.util.List;

import javax.inject.Inject;

/** The lines of the kitchen screen orders (ScreenOrderLine table), keyed by their sale line id. */
public class DaoScreenOrderLine extends DaoBase {

    private final DaoScreenOrderLineModifier daoModifier;

    @Inject
    public DaoScreenOrderLine(ITransactionManager transactionManager, DaoScreenOrderLineModifier daoModifier) {
        super(transactionManager);
        this.daoModifier = daoModifier;
    }

    /** The lines of the order, by order number and position, with their modifiers. */
    public List<Hsc__ScreenOrderLine> loadLines(String orderSaleId) throws ConnectionException {
        // Ordered by OrderNumber then Position, so all lines of order number 1 come before those
        // of order number 2 and keep their place within each.
        List<Hsc__ScreenOrderLine> lines = getConnection().query("SELECT * FROM ScreenOrderLine WHERE SaleId = ? ORDER BY OrderNumber, Position", rs -> {
            Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
            line.setSaleLineId(rs.getString("SaleLineId"));
            line.setOrderId(rs.getString("OrderId"));
            line.setLineOrderId(rs.getString("LineOrderId"));
            line.setNumericLineId(rs.getInt("NumericLineId"));
            line.setProductId(rs.getInt("ProductId"));
            line.setDescription(rs.getString("Description"));
            line.setUnits(rs.getInt("Units"));
            line.setDifference(rs.getInt("Difference"));
            line.setOrder(rs.getInt("OrderNumber"));
            line.setPosition(rs.getInt("Position"));
            line.setState(rs.getInt("State"));
            line.setSellerName(rs.getString("SellerName"));
            line.setSellerDevice(rs.getString("SellerDevice"));
            return line;
        }).withParameters(orderSaleId).go();
        // One modifier query per line: an order of 10 lines costs 11 queries in all, counting the
        // line query.
        for (Hsc__ScreenOrderLine line : lines)
            line.setModifiers(daoModifier.loadModifiers(line.getSaleLineId()));
        return lines;
    }

    public void upsert(String orderSaleId, Hsc__ScreenOrderLine line, int shopId) throws ConnectionException {
        // The sale id and shop id come from the caller, not from the line, so the row is filed
        // under the header being saved.
        getConnection().execute("MERGE INTO ScreenOrderLine (SaleLineId, SaleId, ShopId, OrderId, LineOrderId, NumericLineId, ProductId, Description, Units, Difference, OrderNumber, Position, State, SellerName, SellerDevice) KEY (SaleLineId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
                .withParameters(line.getSaleLineId(), orderSaleId, shopId, line.getOrderId(), line.getLineOrderId(), line.getNumericLineId(), line.getProductId(),
                        line.getDescription(), line.getUnits(), line.getDifference(), line.getOrder(), line.getPosition(), line.getState(), line.getSellerName(), line.getSellerDevice())
                .go();
        // Runs after the merge and replaces every stored modifier of the line, so a line saved
        // with fewer modifiers loses the old ones.
        daoModifier.saveModifiers(line.getSaleLineId(), line.getModifiers());
    }

    public void delete(String saleLineId) throws ConnectionException {
        // Modifiers go before the line row, keyed by the same sale line id.
        daoModifier.delete(saleLineId);
        getConnection().execute("DELETE FROM ScreenOrderLine WHERE SaleLineId = ?").withParameters(saleLineId).go();
    }

    public void delete(List<Hsc__ScreenOrderLine> lines) throws ConnectionException {
        for (Hsc__ScreenOrderLine line : lines)
            delete(line.getSaleLineId());
    }

    /** Deletes every line of the order. */
    public void deleteLines(String orderSaleId) throws ConnectionException {
        // The subquery finds the order's lines only while they still exist, so modifiers must be
        // deleted before the line rows; swapping the two statements would leave the modifiers
        // behind.
        getConnection().execute("DELETE FROM ScreenOrderLineModifier WHERE SaleLineId IN (SELECT SaleLineId FROM ScreenOrderLine WHERE SaleId = ?)").withParameters(orderSaleId).go();
        getConnection().execute("DELETE FROM ScreenOrderLine WHERE SaleId = ?").withParameters(orderSaleId).go();
    }
}
