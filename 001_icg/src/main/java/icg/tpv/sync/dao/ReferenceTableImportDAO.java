/*
 * Keeps the Reference table in step with imported reference records, running one parameterised
 * statement per call on the connection the caller passes in. Insert creates only the key row
 * (ReferenceId and ProductId) and skips it when the id is already present, so the provider,
 * reference text and default units are written only by update. Delete removes the row by its id.
 * The constructor sets the inherited tableInfo to ETablesImport.REFERENCE.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ReferenceData;

public class ReferenceTableImportDAO extends TableImportDAO<ReferenceData> {

    @Inject
    public ReferenceTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.REFERENCE;
    }

    @Override
    protected String getSQLInsert() {
        // The id fills two placeholders: the value to insert and the NOT EXISTS check. Inserting
        // an id that already exists therefore adds no row and causes no duplicate-key error.
        return "INSERT INTO Reference (ReferenceId, ProductId) " +
                "	   SELECT ? AS ReferenceId, ? AS ProductId " +
                "        WHERE NOT EXISTS(SELECT ReferenceId FROM Reference WHERE ReferenceId=?)";
    }

    /**
     * Inserts a register if it does not exist.
     *
     * @param con            connection to use
     * @param item           register to insert
     * @throws ConnectionException
     */
    @Override
    public void insert(Connection con, ReferenceData item) throws ConnectionException {
        // The binding order must match the three placeholders: id, product id, then the id again
        // for the existence check.
        con.execute(getSQLInsert()).
                withParameters(item.getId(),
                               item.getProductId(),
                               item.getId()).
            go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Reference WHERE ReferenceId=? ";
    }

    @Override
    public void delete(Connection con, ReferenceData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
                withParameters(memoryRegister.getId()).go();
    }

    @Override
    protected String getSQLUpdate() {
        // ReferenceId is set to the same value it is matched on in the WHERE clause, so the key
        // itself never changes.
        return "UPDATE Reference SET " +
                "ReferenceId=?, " +
                "ProductId=?, " +
                "ProviderId=?, " +
                "Reference=?, " +
                "DefaultUnits=? " +
                "  WHERE ReferenceId=? ";
    }

    @Override
    public void update(Connection con, ReferenceData memoryRegister) throws ConnectionException {
        // The reference text goes through cutStringIfNeeded with a limit of 50 before it is bound.
        // The id is bound first for the SET and last for the WHERE.
        con.execute(getSQLUpdate()).
                withParameters(memoryRegister.getId(),
                               memoryRegister.getProductId(),
                               memoryRegister.getProviderId(),
                               StringUtils.cutStringIfNeeded(memoryRegister.getReference(), 50),
                               memoryRegister.getDefaultUnits(),
                               memoryRegister.getId()).
            go();
    }

}
