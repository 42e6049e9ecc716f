/*
 * Mirrors SerialNumber rows keyed by SerialNumberId. Insert creates the row with its id and
 * ProductSizeId unless that id already exists. Update rewrites ProductSizeId and the SerialNumber
 * text on the row with that id, and delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SerialNumberData;

public class SerialNumberTableImportDAO extends TableImportDAO<SerialNumberData> {

	@Inject
    public SerialNumberTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SERIAL_NUMBER;
	}
	
	/**
	 * There are three placeholders: the id and the product size for the new row, then the id again
	 * for the NOT EXISTS probe. Insert binds them in exactly that order.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO SerialNumber (SerialNumberId, ProductSizeId)" +
		     " 	   SELECT ? AS SerialNumberId, ? AS ProductSizeId" +
		     "         WHERE NOT EXISTS(SELECT SerialNumberId FROM SerialNumber WHERE SerialNumberId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, SerialNumberData item) throws ConnectionException {
		con.execute(getSQLInsert())
		.withParameters(item.getId(),item.getProductSizeId(),item.getId())
		.go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM SerialNumber " +	    			
				"WHERE SerialNumberId = ? ";
	}

	@Override
	public void delete(Connection con, SerialNumberData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE SerialNumber SET ProductSizeId=?, SerialNumber=? "+ 
				" WHERE SerialNumberId=? ";
	}

	@Override
	public void update(Connection con, SerialNumberData memoryRegister) throws ConnectionException {
		// ProductSizeId is written again here, so an existing row whose insert was skipped still
		// takes the incoming size. The serial text is passed through cutStringIfNeeded with 50.
		con.execute(getSQLUpdate()).
		withParameters(memoryRegister.getProductSizeId(), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getSerialNumber(),50), 
					   memoryRegister.getId()).
		go();
	}	
}
