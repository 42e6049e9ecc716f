/*
 * Copies shop/situation/device triples into the local ShopSituationDevice table during import. The
 * constructor passes the transaction manager to the base class and sets the SHOP_SITUATION_DEVICE
 * entry. insert adds a triple unless it already exists, and delete removes one triple. Both use
 * the SQL text from the getSQL methods.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShopSituationDeviceData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopSituationDeviceTableImportDAO extends TableImportDAO<ShopSituationDeviceData> {
	
	@Inject
	public ShopSituationDeviceTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SHOP_SITUATION_DEVICE;
	}

	@Override
	public void insert(Connection connection, ShopSituationDeviceData objectToInsert) throws ConnectionException {
		 // The six parameters are the three keys twice, in the same order: first for the inserted
		 // values, then for the NOT EXISTS probe.
		 connection.execute(getSQLInsert())
			.withParameters(objectToInsert.shopId, objectToInsert.situationId, objectToInsert.deviceId, objectToInsert.shopId, objectToInsert.situationId, objectToInsert.deviceId)
			.go();	 
	}

	@Override
	public void update(Connection connection, ShopSituationDeviceData objectToUpdate) throws ConnectionException {
		
	}

	@Override
	public void delete(Connection connection, ShopSituationDeviceData objectToDelete) throws ConnectionException {
		// The shop, situation and device ids must be given in this order to match ShopId,
		// SituationId and DeviceId in the delete SQL.
		connection.execute(getSQLDelete())
			.withParameters(objectToDelete.shopId, objectToDelete.situationId, objectToDelete.deviceId)
			.go();	
	}

	@Override
	protected  String getSQLDelete() {
		return "DELETE FROM ShopSituationDevice WHERE ShopId=? AND SituationId=?  AND DeviceId = ? ";
	}

	@Override
	protected  String getSQLInsert() {
		// The row is inserted only when no row has all three keys, so the triple stays unique
		// across repeated imports.
		return "INSERT INTO ShopSituationDevice (ShopId, SituationId, DeviceId) \t   SELECT ? AS ShopId, ? AS SituationId, ? AS DeviceId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopSituationDevice WHERE  ShopId=? AND SituationId=? AND DeviceId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}
}
