/*
 * Maps zones to shops in the local ShopZone table during import. The constructor passes the
 * transaction manager to TableImportDAO and sets the SHOP_ZONE entry. insert adds a zone/shop row,
 * update reassigns a zone to a different shop, and delete removes a zone/shop row. Each binds its
 * values in the order of the getSQL text.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopZoneData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopZoneTableImportDAO extends TableImportDAO<ShopZoneData> {

    @Inject
    public ShopZoneTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_ZONE;
    }

    @Override
    public void insert(Connection connection, ShopZoneData objectToInsert) throws ConnectionException {
        // Zone id comes first and shop id second, matching the (ZoneId, ShopId) column list. No
        // existence check is made.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.zoneId, objectToInsert.shopId)
                .go();
    }

    @Override
    public void update(Connection connection, ShopZoneData objectToUpdate) throws ConnectionException {
        // The new ShopId is bound first and ZoneId selects the rows. For example, zone 7 with
        // shopId 3 sets ShopId=3 on every row where ZoneId=7.
        connection.execute(getSQLUpdate())
                .withParameters(objectToUpdate.shopId, objectToUpdate.zoneId)
                .go();
    }

    @Override
    public void delete(Connection connection, ShopZoneData objectToDelete) throws ConnectionException {
        // The ids must be bound in the order zone, shop to match the WHERE clause.
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.zoneId, objectToDelete.shopId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopZone WHERE ZoneId=? AND ShopId=?";
    }

    @Override
    protected String getSQLInsert() { return "INSERT INTO ShopZone (ZoneId, ShopId) VALUES (?,?)"; }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShopZone SET ShopId=? WHERE ZoneId=?";
    }

}
