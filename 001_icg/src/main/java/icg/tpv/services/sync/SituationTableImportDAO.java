/*
 * Syncs central situation records into the local Situation table in two steps. insert creates a
 * row with only SituationId when none exists, and update writes its Name. The constructor passes
 * the transaction manager to the base class and sets the SITUATION entry. delete removes the row
 * by SituationId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SituationData;
import icg.tpv.services.sync.api.ETablesImport;

public class SituationTableImportDAO extends TableImportDAO<SituationData> {

    @Inject
    public SituationTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SITUATION;
    }

    @Override
    public void insert(Connection connection, SituationData objectToInsert) throws ConnectionException {
        // The id fills both the inserted SituationId and the NOT EXISTS check, so a repeated
        // insert adds nothing.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.id, objectToInsert.id)
                .go();
    }

    @Override
    public void delete(Connection connection, SituationData objectToDelete) throws ConnectionException {
        // A single id is enough because SituationId alone identifies the row in the delete SQL.
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.id)
                .go();
    }

    @Override
    public void update(Connection connection, SituationData objectToUpdate) throws ConnectionException {
        // The name goes through cutStringIfNeeded with a limit of 30 before binding to Name. The
        // id comes last for the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                    StringUtils.cutStringIfNeeded(objectToUpdate.name, 30),
                objectToUpdate.id)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Situation WHERE SituationId = ? ";
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT produces a row only when the situation is missing, so this inserts one row or
        // none.
        return "INSERT INTO Situation (SituationId) \t   " +
                "SELECT ? AS SituationId  " +
                "WHERE NOT EXISTS(SELECT SituationId FROM Situation WHERE SituationId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Situation " +
                "SET Name=?" +
                "    WHERE SituationId=?";
    }
}
