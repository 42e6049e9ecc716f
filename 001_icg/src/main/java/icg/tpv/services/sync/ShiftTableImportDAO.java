/*
 * Writes imported shifts into the Shift table, keyed by ShiftId, by giving TableImportDAO the SQL
 * and bindings for insert, update and delete. Insert creates a row holding only the id and skips
 * it when the id already exists. Name, PriceListId and Situations are therefore written only by
 * update.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ShiftData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShiftTableImportDAO extends TableImportDAO<ShiftData> {
    
	@Inject
	public ShiftTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SHIFT;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO Shift (ShiftId) " +
    	 	   "	   SELECT ? AS ShiftId  WHERE NOT EXISTS" +
               "(SELECT ShiftId FROM Shift WHERE ShiftId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Shift WHERE ShiftId = ? ";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Shift SET Name=?, PriceListId=?, Situations=? " +
    	   "   WHERE ShiftId=?";
    }


    @Override
    public void insert(Connection con, ShiftData itemData) throws ConnectionException {		 	
        // The id is bound twice, as the inserted ShiftId and in the NOT EXISTS subquery, so a
        // repeated import creates no second row.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.id, itemData.id)
		   .go();
    }


    @Override
    public void delete(Connection con, ShiftData itemData) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(itemData.id).go();
    }
    

    @Override
    public void update(Connection con, ShiftData itemData) throws ConnectionException {    	
    	// Name is cut to 50 characters and situations is passed unchanged. The id goes last for
    	// the WHERE clause.
    	con.execute(getSQLUpdate())
		   .withParameters(StringUtils.cutStringIfNeeded(itemData.name, 50), itemData.priceListId, itemData.situations,
				   	 	   itemData.id)
           .go();
    }
   
}
