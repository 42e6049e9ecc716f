/*
 * Imports MenuOrderProduct rows, keyed by the MenuOrderId and ProductSizeId pair. insert creates a
 * row holding only the pair and Position, and skips it when the pair already exists. update writes
 * Position and the other columns, and delete removes the row by the same pair. Parameters are
 * bound by position, so each SQL getter and the method that runs it must stay in step.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.MenuOrderProductData;

public class MenuOrderProductTableImportDAO extends TableImportDAO<MenuOrderProductData>{

	@Inject
	public MenuOrderProductTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.MENU_ORDER_PRODUCT;
	}	
	
	@Override
	protected String getSQLInsert() {
		// The key pair appears twice, once as the selected values and once in NOT EXISTS. Example:
		// if (5, 9) is already present, the SELECT yields no row, so a repeated insert still
		// leaves a single row.
		return "INSERT INTO MenuOrderProduct (MenuOrderId, ProductSizeId, Position) " +
				"	   SELECT ? AS MenuOrderId, ? AS ProductSizeId, ? AS Position " +
				"        WHERE NOT EXISTS(SELECT MenuOrderId FROM MenuOrderProduct WHERE MenuOrderId=? AND ProductSizeId=?)";
	}

	@Override
	public void insert(Connection con, MenuOrderProductData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getMenuOrderId(), item.getProductSizeId(), item.getPosition(), item.getMenuOrderId(), item.getProductSizeId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM MenuOrderProduct WHERE MenuOrderId = ? AND ProductSizeId=?";
	}

	@Override
	public void delete(Connection con, MenuOrderProductData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getMenuOrderId(), memoryRegister.getProductSizeId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		// update must pass its values in this placeholder order: the five SET values first, then
		// the two key columns.
		return "UPDATE MenuOrderProduct SET Position=?, DaysOfWeek=?, Price=?, UsePriceList=?, PriceListDiscount=? " + 
			" WHERE MenuOrderId=? AND ProductSizeId=? ";
	}

	@Override
	public void update(Connection con, MenuOrderProductData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					memoryRegister.getPosition(),
					StringUtils.cutStringIfNeeded(memoryRegister.getDaysOfWeek(), 7),
					memoryRegister.getPrice(),
					memoryRegister.isUsePriceList(),
					memoryRegister.getPriceListDiscount(),
					memoryRegister.getMenuOrderId(), 
					memoryRegister.getProductSizeId()).
			go();
	}
}
