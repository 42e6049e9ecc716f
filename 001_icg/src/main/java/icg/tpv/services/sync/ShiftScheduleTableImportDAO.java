/*
 * Writes imported shift schedule slots into ShiftSchedule by giving TableImportDAO the SQL and
 * bindings for insert, update and delete. A row is keyed by ShiftId, DayOfWeek and Position.
 * Insert adds only those three key columns and skips them if the triple exists. Update then sets
 * StartTime and EndTime. With Position in the key, one shift can hold several rows for the same
 * day, each with its own times.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShiftScheduleData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShiftScheduleTableImportDAO extends TableImportDAO<ShiftScheduleData> {
    
	@Inject
	public ShiftScheduleTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SHIFT_SCHEDULE;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShiftSchedule (ShiftId, DayOfWeek, Position) " +
    	 	   "	   SELECT ? AS ShiftId, ? AS DayOfWeek, ? AS Position  WHERE NOT EXISTS" +
               "(SELECT ShiftId FROM ShiftSchedule WHERE ShiftId=? AND DayOfWeek=? AND Position=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShiftSchedule WHERE ShiftId = ? AND DayOfWeek=? AND Position=?";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShiftSchedule SET StartTime=?, EndTime=? " +
    	   "  WHERE ShiftId=? AND DayOfWeek=? AND Position=?";
    }


    @Override
    public void insert(Connection con, ShiftScheduleData itemData) throws ConnectionException {		 	
        // The key triple is bound twice: first as the inserted values, then for the NOT EXISTS
        // check. itemData.id fills ShiftId.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.id, itemData.dayOfWeek, itemData.position, 
    			   		   itemData.id, itemData.dayOfWeek, itemData.position)
		   .go();
    }


    @Override
    public void delete(Connection con, ShiftScheduleData itemData) throws ConnectionException {
        // All three key parts are required, so only that one slot is removed and the shift's other
        // slots stay.
        con.execute(getSQLDelete()).withParameters(itemData.id, itemData.dayOfWeek, itemData.position).go();
    }
    

    @Override
    public void update(Connection con, ShiftScheduleData itemData) throws ConnectionException {    	
    	// The two times come first for the SET clause, then the key triple in WHERE order.
    	con.execute(getSQLUpdate())
		   .withParameters(itemData.startTime, itemData.endTime, 
				   	 	   itemData.id, itemData.dayOfWeek, itemData.position)
           .go();
    }
   
}
