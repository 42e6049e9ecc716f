/*
 * Mirrors Shift rows keyed by ShiftId. Insert adds a row with only the id and skips it when the id
 * already exists. Update writes Name onto the row with that id, and delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShiftData;

public class ShiftTableImportDAO extends TableImportDAO<ShiftData> {

    @Inject
    public ShiftTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHIFT;
    }

    /**
     * The id is bound twice, as the inserted value and for the NOT EXISTS probe, so repeating the
     * insert adds no second row.
     */
    protected String getSQLInsert(){
        String sql =
                "INSERT INTO Shift (ShiftId) " +
                        "	   SELECT ? AS ShiftId " +
                        " WHERE NOT EXISTS(SELECT ShiftId FROM Shift WHERE ShiftId=?)";
        return sql;
    }

    @Override
    public void insert(Connection con, ShiftData item) throws ConnectionException {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getId())
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Shift " +
                "WHERE ShiftId = ? ";
    }

    @Override
    public void delete(Connection con, ShiftData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
                withParameters(memoryRegister.getId()).
                go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Shift SET Name=? " +
                "   WHERE ShiftId=?";
    }

    @Override
    public void update(Connection con, ShiftData memoryRegister) throws ConnectionException {
        // Name is passed through cutStringIfNeeded with 50, and the id binds last for the WHERE
        // clause.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50), memoryRegister.getId()).
                go();
    }
}
