/*
 * Applies imported per-POS configuration values to the local PosConfiguration table, keyed by
 * PosId and ConfigurationId. Each row stores its value in typed columns for string, integer,
 * decimal, date, boolean and blob. insert creates the key pair if absent, update writes all six
 * value columns at once, and delete removes the pair. tableInfo tags the DAO as POS_CONFIGURATION.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.PosConfigurationData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosConfigurationTableImportDAO extends TableImportDAO<PosConfigurationData> {
    @Inject
    public PosConfigurationTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.POS_CONFIGURATION;
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS guard on both key columns makes re-importing a configuration entry insert
        // nothing.
        return "INSERT INTO PosConfiguration (PosId, ConfigurationId) " +
                "	   SELECT ? AS PosId, ? AS ConfigurationId         WHERE NOT EXISTS(SELECT PosId, ConfigurationId FROM PosConfiguration WHERE PosId=? AND ConfigurationId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE PosConfiguration SET "
                + "StringValue=?, IntValue=?, DecimalValue=?, DateValue=?, BooleanValue=?, BlobValue=? "
                + "  WHERE PosId=? AND ConfigurationId=? ";
    }

    @Override
    public void insert(Connection connection, PosConfigurationData item) throws ConnectionException {
        // item.id supplies the PosId column, and configurationId supplies the second key column,
        // each bound twice.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.configurationId,
                        item.id,
                        item.configurationId)
                .go();
    }

    @Override
    public void delete(Connection connection, PosConfigurationData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(
                        item.id,
                        item.configurationId)
                .go();
    }

    @Override
    public void update(Connection connection, PosConfigurationData item) throws ConnectionException {
        // All six value columns are written on every update, whichever one the entry actually
        // uses. The string value passes through cutStringIfNeeded with a limit of 1000. item.id
        // and configurationId come last for the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(item.stringValue, 1000),
                        item.intValue,
                        item.decimalValue,
                        item.dateValue,
                        item.booleanValue,
                        item.blobValue,
                        item.id,
                        item.configurationId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PosConfiguration WHERE PosId = ? AND ConfigurationId=? ";
    }
}
