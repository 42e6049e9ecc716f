/*
 * Writes imported links between cancellation reasons and shops into ShopCancelationReason by
 * giving TableImportDAO the SQL and bindings for insert, update and delete. Each row is keyed by
 * the pair CancelationReasonId and ShopId. Insert binds the pair straight into a VALUES clause
 * with no NOT EXISTS subquery. Update and delete both filter on the full pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopCancellationReasonData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopCancellationReasonTableImportDAO extends TableImportDAO<ShopCancellationReasonData> {
    
    @Inject
    public ShopCancellationReasonTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SHOP_CANCELLATION_REASON;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShopCancelationReason (CancelationReasonId, ShopId) VALUES (?,?)";
                                                   
    }

    @Override
    protected String getSQLUpdate() {
        // Matches on both ids, so only that reason's link to that shop is touched.
        return "UPDATE ShopCancelationReason SET ShopId=? WHERE CancelationReasonId=? AND ShopId=?";
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopCancelationReason WHERE CancelationReasonId = ? AND ShopId = ? ";
    }

    @Override
    public void insert(Connection con, ShopCancellationReasonData itemData) throws ConnectionException {
        // Parameters follow the column list: reason id first, then shop id.
        con.execute(getSQLInsert())
           .withParameters(itemData.cancellationReasonId, itemData.shopId)
           .go();
    }


    @Override
    public void delete(Connection con, ShopCancellationReasonData itemData) throws ConnectionException {
        // Both ids must be given, so only the link between that reason and that one shop is
        // removed.
        con.execute(getSQLDelete()).withParameters(itemData.cancellationReasonId , itemData.shopId).go();
    }


    @Override
    public void update(Connection con, ShopCancellationReasonData itemData) throws ConnectionException {
        // shopId is bound twice: once as the new value and once in the WHERE clause. The matched
        // row therefore receives the same ShopId it already had.
        con.execute(getSQLUpdate())
        .withParameters(itemData.shopId, itemData.cancellationReasonId, itemData.shopId)
        .go();
    }
}
