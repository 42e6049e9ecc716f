/*
 * Keeps the PosTypeConfiguration table in step with imported PosTypeConfigurationData items, each
 * keyed by the pair of a pos type id and a configuration id. insert only writes the two key
 * columns, and only when that pair is absent. The value columns are filled by update, so a new
 * pair has values only once update has run for it. delete removes the row for the pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PosTypeConfigurationData;

public class PosTypeConfigurationTableImportDAO extends TableImportDAO<PosTypeConfigurationData> {

    @Inject
    public PosTypeConfigurationTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.POS_TYPE_CONFIGURATION;
    }

    @Override
    protected String getSQLInsert() {

        // The SELECT ... WHERE NOT EXISTS form makes inserting idempotent: if the pair already
        // exists, the statement inserts zero rows instead of failing on a duplicate key, so the
        // same item can be imported twice.
        String sql =
                "INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId) " +
                        "	   SELECT ? AS PosTypeId, ? AS ConfigurationId " +
                        "        WHERE NOT EXISTS(SELECT PosTypeId, ConfigurationId FROM PosTypeConfiguration WHERE PosTypeId=? AND ConfigurationId=?)";

        return sql;
    }

    @Override
    public void insert(Connection con, PosTypeConfigurationData item) throws ConnectionException{

        // The statement has four placeholders, so the key pair is passed twice. The first pair
        // supplies the selected values and the second pair feeds the NOT EXISTS check, in that
        // order.
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getConfigurationId(), item.getId(), item.getConfigurationId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String sql ="DELETE FROM PosTypeConfiguration WHERE PosTypeId = ? AND ConfigurationId=? ";

        return sql;
    }

    @Override
    public void delete(Connection con, PosTypeConfigurationData memoryRegister) throws ConnectionException {

        con.execute(getSQLDelete())
                .withParameters(memoryRegister.getId(), memoryRegister.getConfigurationId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {

        // Every update rewrites all five value columns, so fields left null in the item overwrite
        // whatever the row held.
        String sql =
                "UPDATE PosTypeConfiguration SET StringValue=?, IntValue=?, DecimalValue=?, DateValue=?, BooleanValue=?  " +
                        " WHERE PosTypeId=? AND ConfigurationId=? ";

        return sql;
    }

    @Override
    public void update(Connection con, PosTypeConfigurationData memoryRegister) throws ConnectionException {

        // The string value goes through cutStringIfNeeded with a limit of 80 before it is bound.
        // The last two parameters are the WHERE key and must stay after the five SET values to
        // match the placeholder order.
        con.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(memoryRegister.getStringValue(), 80),
                        memoryRegister.getIntValue(),
                        memoryRegister.getDecimalValue(),
                        memoryRegister.getDateValue(),
                        memoryRegister.getBooleanValue(),

                        memoryRegister.getId(),
                        memoryRegister.getConfigurationId())
                .go();
    }
}
