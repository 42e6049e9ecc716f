/*
 * Imports modifier prices keyed by the triple ModifiersGroupId, ProductSizeId and PriceListId.
 * insert creates a row holding just the triple when it is absent, update sets Price for that
 * triple, and delete removes it. Price is not part of the insert, so it is written only by update.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ModifierPriceData;

public class ModifierPriceTableImportDAO extends TableImportDAO<ModifierPriceData>{

	@Inject
	public ModifierPriceTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.MODIFIER_PRICE;
	}

	@Override
	protected String getSQLInsert() {
		return "INSERT INTO ModifierPrice (ModifiersGroupId, ProductSizeId, PriceListId) " +
				"	   SELECT ? AS ModifiersGroupId, ? AS ProductSizeId, ? AS PriceListId " +
				"        WHERE NOT EXISTS(SELECT ModifiersGroupId FROM ModifierPrice WHERE ModifiersGroupId=? AND ProductSizeId=? AND PriceListId=?)";
	}

	@Override
	public void insert(Connection con, ModifierPriceData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getModifiersGroupId(), item.getProductSizeId(), item.getPriceListId(), item.getModifiersGroupId(), item.getProductSizeId(), item.getPriceListId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ModifierPrice WHERE ModifiersGroupId=? AND ProductSizeId=? AND PriceListId=? ";
	}

	@Override
	public void delete(Connection con, ModifierPriceData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getModifiersGroupId(), memoryRegister.getProductSizeId(), memoryRegister.getPriceListId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE ModifierPrice SET Price=? " + 
			" WHERE ModifiersGroupId=? AND ProductSizeId=? AND PriceListId=? ";
	}

	@Override
	public void update(Connection con, ModifierPriceData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
				memoryRegister.getPrice(),		
				memoryRegister.getModifiersGroupId(), 
				memoryRegister.getProductSizeId(), 
				memoryRegister.getPriceListId()).
			go();
	}
}
