/*
 * Imports per-shop unavailable product families. Each item is added as a (ShopId, FamilyId) row
 * when absent, and its IsUnavailable flag is then set by an update on the same key.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.services.sync.api.ETablesImport;

public class UnavailableFamiliesTableImportDAO extends TableImportDAO<UnavailableFamily> {

    @Inject
    public UnavailableFamiliesTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        // Selects the table name used for reading the stream and for deleteAll.
        tableInfo = ETablesImport.UNAVAILABLE_FAMILIES;
    }

    @Override
    public void insert(Connection connection, UnavailableFamily unavailableFamily) throws ConnectionException {
        // The five values follow the placeholders in order: three for the inserted columns, then
        // ShopId and FamilyId again for the NOT EXISTS check.
        connection.execute(getSQLInsert())
                .withParameters(
                        unavailableFamily.shopId
                        ,unavailableFamily.familyId
                        ,unavailableFamily.isUnavailable
                        ,unavailableFamily.shopId
                        ,unavailableFamily.familyId)
                .go();
    }

    @Override
    public void update(Connection connection, UnavailableFamily unavailableFamily) throws ConnectionException {
        // The flag comes first, then the two key values matching the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        unavailableFamily.isUnavailable
                        ,unavailableFamily.shopId
                        ,unavailableFamily.familyId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "";
    }

    @Override
    protected String getSQLInsert() {
        // Inserts only when no row exists for the same shop and family, so a repeated import does
        // not add a second row.
        return "INSERT INTO UnavailableFamilies (ShopId, FamilyId, IsUnavailable) "
                + "	  SELECT ? AS ShopId, ? AS FamilyId, ? AS IsUnavailable "
                + "   WHERE NOT EXISTS( SELECT FamilyId FROM UnavailableFamilies WHERE ShopId=? AND FamilyId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        // Runs after the insert for every item, so an existing row receives the imported flag.
        return "UPDATE UnavailableFamilies SET IsUnavailable = ? WHERE ShopId = ? AND FamilyId = ? ";
    }

    @Override
    public void delete(Connection connection, UnavailableFamily unavailableFamily) throws ConnectionException {
    }
}
