package icg.tpv.services.shopWarehouse;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

public class DaoShopWarehouse extends DaoBase {

	@Inject
	public DaoShopWarehouse(ITransactionManager tm) {
		super(tm);
	}

	/** Name of the shop's warehouse, or "" when the warehouse is unknown or cannot be read. */
	public String getShopWarehouseName(int warehouseId) {
		String sql = "SELECT Name FROM ShopWarehouse WHERE WarehouseId = ?";
		try {
			String name = getConnection().getString(sql).withParameters(warehouseId).go();
			return name == null ? "" : name;
		} catch (ConnectionException e) {
			return "";
		}
	}
}
