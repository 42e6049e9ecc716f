/*
 * Joins the three order DAOs for the configured shop: loading reads headers, then each header's
 * lines, then each line's modifiers; saving writes a header with its lines; deleting clears an
 * order's modifiers and lines before its header.
 */
package src.icg.android.hioscreen.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.List;

import javax.inject.Inject;

/** The kitchen screen orders of the configured shop, each with its lines and their modifiers. */
public class DaoScreenOrder {

    private final IConfiguration configuration;
    private final DaoScreenOrderHeader daoHeader;
    private final DaoScreenOrderLine daoLine;

    @Inject
    public DaoScreenOrder(IConfiguration configuration, DaoScreenOrderHeader daoHeader, DaoScreenOrderLine daoLine) {
        this.configuration = configuration;
        this.daoHeader = daoHeader;
        this.daoLine = daoLine;
    }

    /**
     * Takes the shop from the current configuration, so only that shop's orders come back, oldest
     * OrderTicks first.
     */
    public List<Hsc__ScreenOrderHeader> loadScreenOrders() throws ConnectionException {
        return daoHeader.loadHeaders(configuration.getShop().shopId);
    }

    public void upsert(Hsc__ScreenOrderHeader header) throws ConnectionException {
        daoHeader.upsert(header);
    }

    /**
     * Lines and their modifiers go before the header row, all keyed by the same sale id.
     */
    public void delete(String orderSaleId) throws ConnectionException {
        daoLine.deleteLines(orderSaleId);
        daoHeader.delete(orderSaleId);
    }

    public void delete(Hsc__ScreenOrderHeader header) throws ConnectionException {
        delete(header.getSaleId());
    }
}
