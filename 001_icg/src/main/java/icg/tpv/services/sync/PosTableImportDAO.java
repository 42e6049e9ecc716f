/*
 * Applies imported POS definitions to the local Pos table, keyed by PosId. insert creates the row
 * with its ShopId if no row has that PosId. update rewrites 16 descriptive columns, then deletes
 * every SituationByTable row for that POS. tableInfo tags the DAO as POS for the TableImportDAO
 * base class.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.PosData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosTableImportDAO extends TableImportDAO<PosData> {
    @Inject
    public PosTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.POS;
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS check looks only at PosId. An existing POS is therefore left untouched by
        // insert even when the imported ShopId differs; ShopId is rewritten by update.
        return "INSERT INTO Pos (PosId, ShopId) " +
                "	   SELECT ? AS PosId, ? AS ShopId         WHERE NOT EXISTS(SELECT PosId FROM Pos WHERE PosId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Pos SET "
                + "ShopId=?, PosNumber=?, PosTypeId=?, SaleWarehouseId=?, PurchaseWarehouseId=?, WasteWarehouseId=?, " +
                "  DefaultPriceListId=?, DefaultRoomId=?, LockPassword=?, IsHorizontalMode=?, IsKioskMode=?, GetOrdersFromPortalRest=?, " +
                "  PosSerialNumber=?, Alias=?, CashCountPosId=?, IsOmnichannelAllowed=?" +
                " WHERE PosId=? ";
    }

    @Override
    public void insert(Connection connection, PosData item) throws ConnectionException {
        // Three parameters: the id and shop id for the inserted values, then the id again for the
        // existence check.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.shopId,
                        item.id)
                .go();
    }

    @Override
    public void delete(Connection connection, PosData item) throws ConnectionException {

    }

    @Override
    public void update(Connection connection, PosData item) throws ConnectionException {
        // A posTypeId of zero or below is bound as SQL NULL rather than as a number, so 0 stores
        // NULL and 3 stores 3. The 16 values follow the SET order in getSQLUpdate, with the id
        // last for the WHERE clause. The SituationByTable delete runs on the same connection right
        // after this update, so every update of a POS clears those rows even when no column
        // changed.
        connection.execute(getSQLUpdate())
                .withParameters(
                        item.shopId,
                        item.posNumber,
                        (item.posTypeId > 0 ? item.posTypeId : null),
                        item.saleWarehouseId,
                        item.purchaseWarehouseId,
                        item.wasteWarehouseId,
                        item.defaultPriceListId,
                        item.defaultRoomId,
                        item.lockPassword,
                        item.isHorizontalMode,
                        item.isKioskMode,
                        item.getOrdersFromPortalRest,
                        item.posSerialNumber,
                        item.alias,
                        item.cashCountPosId,
                        item.isOmnichannelAllowed,

                        item.id)
                .go();

        // Borrar las situaciones por mesa
        connection.execute("DELETE FROM SituationByTable WHERE PosId=?")
                .withParameters(item.id)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return null;
    }
}
