/*
 * Applies imported payment condition line records to the local PaymentConditionLine table, keyed
 * by the payment condition id and the position. insert creates only the bare key row, and only if
 * it is absent. update fills Period, Percentage and PaymentMeanId on that key, so a row carries
 * its data only after update has also run for it. delete removes the row by the same pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.PaymentConditionLineData;
import icg.tpv.services.sync.api.ETablesImport;

public class PaymentConditionLineTableImportDAO extends TableImportDAO<PaymentConditionLineData> {
    @Inject
    public PaymentConditionLineTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        // tableInfo is set after the superclass constructor and tags this DAO as
        // PAYMENT_CONDITION_LINE for the TableImportDAO base class.
        tableInfo = ETablesImport.PAYMENT_CONDITION_LINE;
    }

    @Override
    protected String getSQLInsert() {
        // The INSERT ... SELECT ... WHERE NOT EXISTS form does nothing when the key pair already
        // exists. Importing the same line twice therefore leaves one row instead of failing on a
        // duplicate.
        return "INSERT INTO PaymentConditionLine (PaymentConditionId, Position) " +
                "	   SELECT ? AS PaymentConditionId, ? AS Position " +
                "         WHERE NOT EXISTS(SELECT PaymentConditionId FROM PaymentConditionLine WHERE PaymentConditionId=? AND Position=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE PaymentConditionLine SET "
                + "Period=?, Percentage=?, PaymentMeanId=? "
                + "   WHERE PaymentConditionId=? AND Position=? ";
    }

    @Override
    public void insert(Connection connection, PaymentConditionLineData item) throws ConnectionException {
        // Parameters bind by position: id and position supply the inserted values, and the same
        // two values again feed the NOT EXISTS check.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.position,
                        item.id,
                        item.position)
                .go();
    }

    @Override
    public void delete(Connection connection, PaymentConditionLineData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(
                        item.id,
                        item.position)
                .go();
    }

    @Override
    public void update(Connection connection, PaymentConditionLineData item) throws ConnectionException {
        // The order must match getSQLUpdate: the three data columns first, then id and position
        // for the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        item.period,
                        item.percentage,
                        item.paymentMeanId,
                        item.id,
                        item.position)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PaymentConditionLine WHERE PaymentConditionId = ? AND Position=? ";
    }
}
