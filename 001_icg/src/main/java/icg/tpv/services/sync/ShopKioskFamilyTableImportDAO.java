/*
 * Copies shop-to-kiosk-family link records from central data into the local ShopKioskFamily table
 * during table import. The constructor passes the transaction manager to TableImportDAO and tags
 * this DAO with the SHOP_KIOSK_FAMILY import entry. insert and delete each run the SQL text
 * returned by the matching getSQL method, with positional parameters taken from the record.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopKioskFamilyData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopKioskFamilyTableImportDAO extends TableImportDAO<ShopKioskFamilyData> {


    @Inject
    public ShopKioskFamilyTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_KIOSK_FAMILY;
    }

    @Override
    public void insert(Connection connection, ShopKioskFamilyData objectToInsert) throws ConnectionException {
        // The shop and family ids are bound twice because the insert SQL has four placeholders.
        // The first pair feeds the selected row and the second pair feeds the NOT EXISTS probe, so
        // a repeated pair adds no second row.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.shopId, objectToInsert.familyId, objectToInsert.shopId, objectToInsert.familyId)
                .go();
    }

    @Override
    public void update(Connection connection, ShopKioskFamilyData objectToUpdate) throws ConnectionException {

    }

    @Override
    public void delete(Connection connection, ShopKioskFamilyData objectToDelete) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.shopId, objectToDelete.familyId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        // The row is matched on both keys, so only that one shop/family link is removed.
        return "DELETE FROM ShopKioskFamily WHERE ShopId=? AND FamilyId = ? ";
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT yields a row only when no row with this ShopId and FamilyId exists, so each
        // run inserts one row or none.
        return "INSERT INTO ShopKioskFamily (ShopId, FamilyId) \t   SELECT ? AS ShopId, ? AS FamilyId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopKioskFamily WHERE  ShopId=? AND FamilyId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return null;
    }

}
