/*
 * Applies imported payment condition headers to the local PaymentCondition table, keyed by
 * PaymentConditionId. insert creates the id row only if it is missing, and update then writes Name
 * and NumberOfDueDates. delete removes the row by id. tableInfo marks this DAO as
 * PAYMENT_CONDITION for the TableImportDAO base class.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.PaymentConditionData;
import icg.tpv.services.sync.api.ETablesImport;

public class PaymentConditionTableImportDAO extends TableImportDAO<PaymentConditionData> {
    @Inject
    public PaymentConditionTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.PAYMENT_CONDITION;
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS guard makes a repeated import of the same id insert nothing.
        return "INSERT INTO PaymentCondition (PaymentConditionId) " +
                "	   SELECT ? AS PaymentConditionId " +
                " WHERE NOT EXISTS(SELECT PaymentConditionId FROM PaymentCondition WHERE PaymentConditionId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE PaymentCondition SET "
                + "Name=?, NumberOfDueDates=? "
                + "   WHERE PaymentConditionId=?";
    }

    @Override
    public void insert(Connection connection, PaymentConditionData item) throws ConnectionException {
        // The id is bound twice: once as the inserted value and once for the existence check.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.id)
                .go();
    }

    @Override
    public void delete(Connection connection, PaymentConditionData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(item.id)
                .go();
    }

    @Override
    public void update(Connection connection, PaymentConditionData item) throws ConnectionException {
        // The name passes through StringUtils.cutStringIfNeeded with a limit of 50 before it is
        // bound. The remaining parameters follow the placeholder order in getSQLUpdate, with the
        // id last for the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(item.name, 50),
                        item.numberOfDueDates,
                        item.id)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PaymentCondition WHERE PaymentConditionId = ? ";
    }
}
