/*
 * Applies imported links between a POS and a cash box to the local PosCashBox table. The key is
 * the triple of PosId, CashBoxId and Type, so the same POS and cash box pair may appear once per
 * type. insert creates the key row if missing, update sets only Name, and delete removes the row
 * by the full triple.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.PosCashBoxData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosCashBoxTableImportDAO extends TableImportDAO<PosCashBoxData> {
    @Inject
    public PosCashBoxTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.POS_CASHBOX;
    }

    @Override
    protected String getSQLInsert() {
        // The placeholders carry no column aliases. The first three feed the inserted values and
        // the last three the NOT EXISTS check, so the triple is bound twice in the same order.
        return "INSERT INTO PosCashBox (PosId, CashBoxId, Type) " +
                "	    SELECT ?,?,?  WHERE NOT EXISTS(SELECT PosId FROM PosCashBox WHERE PosId=? AND CashBoxId=? AND Type = ?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE PosCashBox SET Name=? WHERE PosId=? AND CashBoxId=? AND Type=?";
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PosCashBox WHERE PosId=? AND CashBoxId=? AND Type=?" ;
    }

    @Override
    public void insert(Connection connection, PosCashBoxData item) throws ConnectionException {
        // The order must be posId, cashBoxId, type for both halves of the insert, or the existence
        // check would compare the wrong columns.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.posId,
                        item.cashBoxId,
                        item.type,
                        item.posId,
                        item.cashBoxId,
                        item.type)
                .go();
    }

    @Override
    public void update(Connection connection, PosCashBoxData item) throws ConnectionException {
        // Name fills the single SET placeholder, and the triple follows for the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        item.name,
                        item.posId,
                        item.cashBoxId,
                        item.type)
                .go();
    }

    @Override
    public void delete(Connection connection, PosCashBoxData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(
                        item.posId,
                        item.cashBoxId,
                        item.type)
                .go();
    }
}
