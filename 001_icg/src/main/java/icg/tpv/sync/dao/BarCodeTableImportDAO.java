/*
 * Keeps the local BarCode table in step with bar code records from central data. insert adds a row
 * keyed by the record's id only when none exists, update rewrites its product size, bar code text
 * and default units, and delete removes the row by id. The constructor sets tableInfo to
 * ETablesImport.BAR_CODE.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.BarCodeData;

public class BarCodeTableImportDAO extends TableImportDAO<BarCodeData> {
	
	@Inject
	public BarCodeTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.BAR_CODE;
	}

	@Override
	protected String getSQLInsert() {
		// The NOT EXISTS guard makes a repeated insert of the same BarCodeId a no-op. The insert
		// never writes the BarCode or DefaultUnits columns; only update writes them.
		return "INSERT INTO BarCode (BarCodeId, ProductSizeId) " +
			   "\t   SELECT ? AS BarCodeId, ? AS ProductSizeId " +
			   "        WHERE NOT EXISTS(SELECT BarCodeId FROM BarCode WHERE BarCodeId=?)";
	}
	
	@Override
	public void insert(Connection con, BarCodeData item) throws ConnectionException {
		// The id fills both the first placeholder (the inserted value) and the third (the guard's
		// lookup).
		con.execute(getSQLInsert())
			.withParameters(item.getId(), item.getProductSizeId(), item.getId())
			.go();			
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM BarCode WHERE BarCodeId = ? ";
	}
	
	@Override
	public void delete(Connection con, BarCodeData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete())
		.withParameters(memoryRegister.getId())
		.go();					
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE BarCode SET ProductSizeId=?, BarCode=?, DefaultUnits=? " +
			   "  WHERE BarCodeId=? ";
	}
	
	@Override
	public void update(Connection con, BarCodeData memoryRegister) throws ConnectionException {
		// Parameters follow the SET order, with the id last for the WHERE clause. The bar code
		// text passes through cutStringIfNeeded with a limit of 50 before it is bound.
		con.execute(getSQLUpdate())
		    .withParameters(memoryRegister.getProductSizeId(), StringUtils.cutStringIfNeeded(memoryRegister.getBarCode(), 50), memoryRegister.getDefaultUnits(),
		    				memoryRegister.getId())
			.go();			
	}
}
