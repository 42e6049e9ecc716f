/*
 * Writes imported season data into the Season table, registered as ETablesImport.SEASON. insert
 * creates a row containing only SeasonId when that id is missing. update sets Name, allowing up to
 * 100 characters, and delete removes the row by SeasonId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SeasonData;
import icg.tpv.services.sync.api.ETablesImport;

public class SeasonTableImportDAO extends TableImportDAO<SeasonData> {
    
    @Inject
    public SeasonTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SEASON;
    }

    @Override
    protected String getSQLInsert() {
        // Guarded by NOT EXISTS, so re-importing a known season inserts nothing and raises no
        // duplicate-key error.
        return "INSERT INTO Season (SeasonId) " + 
                  "	   SELECT ? AS SeasonId " + 
                  " WHERE NOT EXISTS(SELECT SeasonId FROM Season WHERE SeasonId=?)";
    }

    @Override
    public void insert(Connection con, SeasonData item) throws ConnectionException {
        // seasonId is bound twice, as the inserted value and as the existence-check value.
        con.execute(getSQLInsert()).
            withParameters(item.seasonId, item.seasonId).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Season WHERE SeasonId = ? ";
    }

    @Override
    public void delete(Connection con, SeasonData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.seasonId).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Season "
                + "SET Name=? "
                + "   WHERE SeasonId=?";
    }

    @Override
    public void update(Connection con, SeasonData memoryRegister) throws ConnectionException {
        // The name limit here is 100 characters, not the 50 used by the brand, line and department
        // imports.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.name, 100),
                    memoryRegister.seasonId
                ).go();
    }
}
