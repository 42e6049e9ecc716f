/*
 * Syncs sitting translations into the local SittingTranslation table, keyed by LiteralId and
 * LanguageId. The constructor passes the transaction manager to the base class and sets the
 * SITTING_TRANSLATION entry. insert creates only the key row when it is missing, update writes
 * Name for that key, and delete removes it. All three bind parameters in the order of the SQL text
 * from the getSQL methods.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.TranslationData;
import icg.tpv.services.sync.api.ETablesImport;

public class SittingTranslationTableImportDAO extends TableImportDAO<TranslationData> {
    @Inject
    public SittingTranslationTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SITTING_TRANSLATION;
    }

    @Override
    public void insert(Connection connection, TranslationData objectToInsert) throws ConnectionException {
        // The literal and language ids are bound twice: first as the two selected values, then for
        // the NOT EXISTS subquery.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.literalId,
                        objectToInsert.languageId,
                        objectToInsert.literalId,
                        objectToInsert.languageId)
                .go();
    }

    @Override
    public void delete(Connection connection, TranslationData objectToDelete) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.literalId, objectToDelete.languageId)
                .go();
    }

    @Override
    public void update(Connection connection, TranslationData objectToUpdate) throws ConnectionException {
        // The name goes through cutStringIfNeeded with a limit of 200 and binds to Name. The two
        // ids that follow fill the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(objectToUpdate.name, 200),
                        objectToUpdate.literalId,
                        objectToUpdate.languageId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM SittingTranslation WHERE LiteralId=? AND LanguageId=?";
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT values are unaliased and map by position onto (LiteralId, LanguageId). A row
        // is inserted only when that pair is absent, so repeated imports leave one row per pair.
        return "INSERT INTO SittingTranslation (LiteralId, LanguageId) \t   " +
                "SELECT ?, ?         " +
                "WHERE NOT EXISTS(SELECT LiteralId FROM SittingTranslation                          " +
                "WHERE LiteralId=? AND LanguageId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        // Only Name changes; the pair of keys selects the single translation row.
        return "UPDATE SittingTranslation SET Name=?" +
                " WHERE LiteralId=? AND LanguageId=?";
    }
}
