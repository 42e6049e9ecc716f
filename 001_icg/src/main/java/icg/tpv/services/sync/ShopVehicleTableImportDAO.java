/*
 * Maps vehicles to shops in the local ShopVehicle table during import. The constructor passes the
 * transaction manager to the base class and sets the SHOP_VEHICLE entry. insert adds a
 * vehicle/shop row, update moves rows with a given vehicle to a new shop, and delete removes one
 * vehicle/shop row.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopVehicleData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopVehicleTableImportDAO extends TableImportDAO<ShopVehicleData> {

    @Inject
    public ShopVehicleTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_VEHICLE;
    }

    @Override
    public void insert(Connection connection, ShopVehicleData objectToInsert) throws ConnectionException {
        // The order is vehicle id then shop id, matching the (VehicleId, ShopId) column list. This
        // insert runs no existence check.
        connection.execute(getSQLInsert())
                .withParameters(objectToInsert.vehicleId, objectToInsert.shopId)
                .go();
    }

    @Override
    public void update(Connection connection, ShopVehicleData objectToUpdate) throws ConnectionException {
        // ShopId is the new value and VehicleId selects the rows, so every row for that vehicle is
        // reassigned to objectToUpdate.shopId.
        connection.execute(getSQLUpdate())
                .withParameters(objectToUpdate.shopId, objectToUpdate.vehicleId)
                .go();
    }

    @Override
    public void delete(Connection connection, ShopVehicleData objectToDelete) throws ConnectionException {
        // Vehicle comes before shop here, matching the WHERE clause order in getSQLDelete.
        connection.execute(getSQLDelete())
                .withParameters(objectToDelete.vehicleId, objectToDelete.shopId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopVehicle WHERE VehicleId=? AND ShopId=?";
    }

    @Override
    protected String getSQLInsert() { return "INSERT INTO ShopVehicle (VehicleId, ShopId) VALUES (?,?)"; }

    @Override
    protected String getSQLUpdate() {
        // Rows are keyed on VehicleId alone in this statement.
        return "UPDATE ShopVehicle SET ShopId=? WHERE VehicleId=?";
    }

}
