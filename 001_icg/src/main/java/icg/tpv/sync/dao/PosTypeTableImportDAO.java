/*
 * Keeps the PosType table in step with imported PosTypeData items keyed by pos type id. insert
 * creates a row holding only the id when it is missing, and update then writes the name. Deleting
 * is accepted but changes nothing, so rows are never removed through this class.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PosTypeData;

public class PosTypeTableImportDAO extends TableImportDAO<PosTypeData> {

    @Inject
    public PosTypeTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.POS_TYPE;
    }

    @Override
    protected String getSQLInsert() {

        // Only PosTypeId is inserted, and the NOT EXISTS guard skips the insert when the id is
        // already present, so repeating the call is harmless.
        String sql =
                "INSERT INTO PosType (PosTypeId) " +
                        "	   SELECT ? AS PosTypeId " +
                        " WHERE NOT EXISTS(SELECT PosTypeId FROM PosType WHERE PosTypeId=?)";

        return sql;
    }

    @Override
    public void insert(Connection con, PosTypeData item) throws ConnectionException{

        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        // No delete statement exists for this table. delete below never calls this method, so the
        // null is never executed.
        return null;
    }

    /**
     * The call succeeds without touching the database, so an item dropped from the import stays in
     * the local table.
     */
    @Override
    public void delete(Connection con, PosTypeData memoryRegister) throws ConnectionException {

        //En la tabla PosType no se realiza eliminación física de registros
    }

    @Override
    protected String getSQLUpdate() {

        String sql =
                "UPDATE PosType SET Name=? " +
                        " WHERE PosTypeId=?";

        return sql;
    }

    @Override
    public void update(Connection con, PosTypeData memoryRegister) throws ConnectionException {

        // The name goes through cutStringIfNeeded with a limit of 50. The id comes last to match
        // the WHERE placeholder.
        con.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
                        memoryRegister.getId())
                .go();
    }
}
