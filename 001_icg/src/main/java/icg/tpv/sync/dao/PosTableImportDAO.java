/*
 * Imports Pos rows keyed by PosId. insert adds the id with its ShopId when the id is missing.
 * update sets the shop, number, type, warehouses, default price list and room, lock password and
 * the two remaining flags. Deleting does nothing: getSQLDelete returns null and delete executes no
 * statement, so this class never removes a Pos row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PosData;

public class PosTableImportDAO extends TableImportDAO<PosData>{

	@Inject
	public PosTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.POS;
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO Pos (PosId, ShopId) " +
				"	   SELECT ? AS PosId, ? AS ShopId " +
				"        WHERE NOT EXISTS(SELECT PosId FROM Pos WHERE PosId=?)";
	}

	@Override
	public void insert(Connection con, PosData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getShopId(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return null;
	}

	/**
	 * Left empty, so an incoming delete leaves the Pos row in place.
	 */
	@Override
	public void delete(Connection con, PosData memoryRegister) throws ConnectionException {
		
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Pos SET ShopId=?, PosNumber=?, PosTypeId=?, SaleWarehouseId=?, PurchaseWarehouseId=?, WasteWarehouseId=?,  " + 
			" DefaultPriceListId=?, DefaultRoomId=?, LockPassword=?, IsHorizontalMode=?, GetOrdersFromPortalRest=? WHERE PosId=? ";
	}

	@Override
	public void update(Connection con, PosData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					memoryRegister.getShopId(), 
					memoryRegister.getPosNumber(), 
					memoryRegister.getPosTypeId() > 0? memoryRegister.getPosTypeId(): null,
					memoryRegister.getSaleWarehouseId(),
					memoryRegister.getPurchaseWarehouseId(),		
					memoryRegister.getWasteWarehouseId(),		
					memoryRegister.getDefaultPriceListId(),
					memoryRegister.getDefaultRoomId(),
					memoryRegister.getLockPassword(),
					memoryRegister.isHorizontalMode(),
					memoryRegister.getOrdersFromPortalRest(),
					memoryRegister.getId()).
			go();
	}
}
