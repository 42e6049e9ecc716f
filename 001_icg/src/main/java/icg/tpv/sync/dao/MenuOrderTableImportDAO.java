/*
 * Imports menu order rows keyed by MenuOrderId. insert adds a row with ProductSizeId and Position,
 * but only when that id is absent. update rewrites the name, product size, position, kitchen order
 * and selection limits, and delete removes the row by id. Each method binds its values in the same
 * order as the placeholders of the matching SQL getter.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.MenuOrderData;

public class MenuOrderTableImportDAO extends TableImportDAO<MenuOrderData>{

	@Inject
	public MenuOrderTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.MENU_ORDER;
	}	
	
	@Override
	protected String getSQLInsert() {
		// Only MenuOrderId is checked in NOT EXISTS, so a second insert for the same id is skipped
		// even if its ProductSizeId differs.
		return "INSERT INTO MenuOrder (MenuOrderId, ProductSizeId, Position) " +
				"	   SELECT ? AS MenuOrderId, ? AS ProductSizeId, ? AS Position " +
				"        WHERE NOT EXISTS(SELECT MenuOrderId FROM MenuOrder WHERE MenuOrderId=?)";
	}

	@Override
	public void insert(Connection con, MenuOrderData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getProductSizeId(), item.getPosition(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM MenuOrder WHERE MenuOrderId = ? ";
	}

	@Override
	public void delete(Connection con, MenuOrderData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE MenuOrder SET Name=?, ProductSizeId=?, Position=?, KitchenOrder=?, MinSelectionCount=?, MaxSelectionCount=? " + 
			" WHERE MenuOrderId=? ";
	}

	@Override
	public void update(Connection con, MenuOrderData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
					memoryRegister.getProductSizeId(),
					memoryRegister.getPosition(),
					memoryRegister.getKitchenOrder(),
					memoryRegister.getMinSelectionCount(),
					memoryRegister.getMaxSelectionCount(),
					memoryRegister.getId()).
			go();
	}
}
