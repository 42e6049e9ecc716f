/*
 * Keeps ShopSituationDevice rows, keyed by ShopId, SituationId and DeviceId, in step with imported
 * ShopSituationDeviceData. Each item goes through a guarded insert and then an empty update, or
 * through delete in the delete pass. All three ids must match for a row to count as the same.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopSituationDeviceData;

public class ShopSituationDeviceTableImportDAO extends TableImportDAO<ShopSituationDeviceData> {
    @Inject
    public ShopSituationDeviceTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.SHOP_SITUATION_DEVICE; 
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT yields a row only when no row with the same three ids exists, so repeated
        // imports do not duplicate a device assignment.
        String ret = "INSERT INTO ShopSituationDevice (ShopId, SituationId, DeviceId) " +
                "\t   SELECT ? AS ShopId, ? AS SituationId, ? AS DeviceId " +
                " WHERE NOT EXISTS " +
                "     (SELECT ShopId FROM ShopSituationDevice WHERE  ShopId=? AND SituationId=? AND DeviceId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, ShopSituationDeviceData item) throws ConnectionException {
        // Six positional values are bound, the triple twice in the same order: for example, shop
        // 1, situation 4 and device 9 bind (1, 4, 9, 1, 4, 9).
        con.execute(getSQLInsert()).
                withParameters(item.getShopId(), item.getSituationId(), item.getDeviceId(), 
                item.getShopId(), item.getSituationId(), item.getDeviceId()).
                go();
    }

    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM ShopSituationDevice WHERE ShopId=? AND SituationId=?  AND DeviceId = ? ";
        return ret;
    }
    
    @Override
    public void delete(Connection con, ShopSituationDeviceData memoryRegister) throws ConnectionException {
        // The bound order must follow the WHERE clause: ShopId, SituationId, DeviceId.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getShopId(), memoryRegister.getSituationId(), 
                memoryRegister.getDeviceId()).go();
    }

    @Override
    protected String getSQLUpdate() {
		return null;
    }

    /**
     * Has no body because the insert already writes every listed column.
     */
    @Override
    public void update(Connection con, ShopSituationDeviceData memoryRegister) throws ConnectionException {
    }
}
