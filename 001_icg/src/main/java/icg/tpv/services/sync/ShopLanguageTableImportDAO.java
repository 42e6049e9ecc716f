/*
 * Applies central shop-language records to the local ShopLanguage table, keyed by ShopId and
 * LanguageId. The constructor passes the transaction manager to the base class and sets the
 * SHOP_LANGUAGE import entry. insert creates only the key pair. update is the only method that
 * writes Position. delete removes the pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopLanguageData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopLanguageTableImportDAO extends TableImportDAO<ShopLanguageData> {

    @Inject
    public ShopLanguageTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_LANGUAGE;
    }

    @Override
    public void insert(Connection connection, ShopLanguageData objectToInsert) throws ConnectionException {
        // The ids are bound twice: once as the selected values and once for the NOT EXISTS check
        // inside the insert SQL.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.shopId, objectToInsert.languageId, objectToInsert.shopId, objectToInsert.languageId)
                .go();
    }

    @Override
    public void update(Connection connection, ShopLanguageData objectToUpdate) throws ConnectionException {
        // The parameter order is Position first, then the two keys, matching the SET clause
        // followed by the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(objectToUpdate.position, objectToUpdate.shopId, objectToUpdate.languageId)
                .go();
    }

    @Override
    public void delete(Connection connection, ShopLanguageData objectToDelete) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.shopId, objectToDelete.languageId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopLanguage WHERE ShopId=? AND LanguageId = ? ";
    }

    @Override
    protected String getSQLInsert() {
        // The statement inserts a row only if the pair is absent, so importing the same pair twice
        // leaves a single row.
        return "INSERT INTO ShopLanguage (ShopId, LanguageId) \t   SELECT ? AS ShopId, ? AS LanguageId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopLanguage WHERE  ShopId=? AND LanguageId=?)";
    }

    @Override
    protected  String getSQLUpdate() {
        return "UPDATE ShopLanguage SET Position=? \t  WHERE ShopId=? AND LanguageId = ?  ";
    }
}
