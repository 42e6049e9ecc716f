package src.icg.android.hioscreen.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.util.List;

import javax.inject.Inject;

import src.icg.android.hioscreen.entities.ScreenOrderConfiguration;

/** The names given to the order numbers (courses) of the kitchen screen (ScreenOrderConfiguration table). */
public class DaoScreenOrderConfiguration extends DaoBase {

    @Inject
    public DaoScreenOrderConfiguration(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /** The configurations of order numbers 1 to maxOrderNumber, by order number. */
    public List<ScreenOrderConfiguration> loadScreenOrderConfigurations(int maxOrderNumber) throws ConnectionException {
        return getConnection().query("SELECT OrderNumber, Name FROM ScreenOrderConfiguration WHERE OrderNumber BETWEEN 1 AND ? ORDER BY OrderNumber",
                rs -> new ScreenOrderConfiguration(rs.getInt("OrderNumber"), rs.getString("Name")))
                .withParameters(maxOrderNumber).go();
    }
}
