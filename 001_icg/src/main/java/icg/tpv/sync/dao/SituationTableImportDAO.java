/*
 * Keeps local Situation rows in step with imported SituationData, keyed by SituationId. For each
 * item, the base import loop inserts a key-only row when one is missing and then sets its Name.
 * The delete pass removes rows by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SituationData;

public class SituationTableImportDAO extends TableImportDAO<SituationData> {
    @Inject
    public SituationTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.SITUATION; 
    }

    @Override
    protected String getSQLInsert() {
        // Only the id is inserted; Name arrives through update, which the base loop always runs
        // right after insert.
        String ret = "INSERT INTO Situation (SituationId) " +
                "\t   SELECT ? AS SituationId  " +
                "WHERE NOT EXISTS(SELECT SituationId FROM Situation WHERE SituationId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, SituationData item) throws ConnectionException {
        // The id is bound twice, first as the inserted value and then for the NOT EXISTS check.
        con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
    }

    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM Situation WHERE SituationId = ? ";
        return ret;
    }
    
    @Override
    public void delete(Connection con, SituationData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }

    @Override
    protected String getSQLUpdate() {
        String ret = "UPDATE Situation SET Name=?    WHERE SituationId=?";
        return ret;
    }

    @Override
    public void update(Connection con, SituationData memoryRegister) throws ConnectionException {
        // The name goes through cutStringIfNeeded with limit 30 before binding. The order of
        // values is Name and then id, matching the placeholders.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),30), memoryRegister.getId()).go();
    }
}
