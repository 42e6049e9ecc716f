/*
 * Writes imported shift exceptions into the ShiftException table by giving TableImportDAO the SQL
 * and bindings for insert, update and delete. Rows are identified by ShiftExceptionId alone.
 * Insert creates a row with only the id and ShopId and skips it if the id is already present.
 * Update then writes the dates, times, laborable flag, price list and ShopId. Because the
 * existence check ignores ShopId, an id re-imported with another shop keeps its old ShopId until
 * update runs.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShiftExceptionData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShiftExceptionTableImportDAO extends TableImportDAO<ShiftExceptionData> {
    
	@Inject
	public ShiftExceptionTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SHIFT_EXCEPTION;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShiftException (ShiftExceptionId, ShopId) " +
    	 	   "	   SELECT ? AS ShiftExceptionId, ? AS ShopId WHERE NOT EXISTS" +
               "(SELECT ShiftExceptionId FROM ShiftException WHERE ShiftExceptionId=? )";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShiftException WHERE ShiftExceptionId=?";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShiftException SET ShopId=?, StartDate=?, EndDate=?, IsLaborable=?, StartTime=?, EndTime=?, PriceListId=? " +
    	   "   WHERE ShiftExceptionId=? ";
    }

    @Override
    public void insert(Connection con, ShiftExceptionData itemData) throws ConnectionException {		 	
        // There are three parameters: id and shopId as the inserted values, then the id alone for
        // the NOT EXISTS check.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.id, itemData.shopId, itemData.id)
		   .go();
    }


    @Override
    public void delete(Connection con, ShiftExceptionData itemData) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(itemData.id).go();
    }
    

    @Override
    public void update(Connection con, ShiftExceptionData itemData) throws ConnectionException {    	
    	// The seven SET values come first in column order, then the id for the WHERE clause.
    	// Reordering either list writes values into the wrong columns.
    	con.execute(getSQLUpdate())
		   .withParameters(itemData.shopId, itemData.startDate, itemData.endDate, itemData.isLaborable, itemData.startTime,
				   	 	   itemData.endTime, itemData.priceListId,
				   	 	   itemData.id)
           .go();
    }
   
}
