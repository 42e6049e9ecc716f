/*
 * Maps DayGroupData onto the DayGroup table. insert adds a row holding only DayGroupId unless that
 * id already exists. update writes the day type, the seven weekday columns and the time range, and
 * delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.DayGroupData;
import icg.tpv.services.sync.api.ETablesImport;

public class DayGroupTableImportDAO extends TableImportDAO<DayGroupData> {

	@Inject
	public DayGroupTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		// tableInfo is set to DAY_GROUP for the base class.
		this.tableInfo=ETablesImport.DAY_GROUP;
	}

    @Override
    protected String getSQLInsert() {
        // The SELECT has no column alias, so the value goes into DayGroupId by position. The id is
        // bound twice, once for the value and once for NOT EXISTS.
        return "INSERT INTO DayGroup (DayGroupId) " +
        		"\t   SELECT ? " +
        		"         WHERE NOT EXISTS(SELECT DayGroupId FROM DayGroup WHERE DayGroupId=?)";
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM DayGroup WHERE DayGroupId = ? ";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE DayGroup SET DayType=?, Mo=?, Tu=?, We=?, Th=?, Fr=?, Sa=?, Su=?, FromTime=?, ToTime=? " +
        		"       WHERE DayGroupId=?";
    }
        
    @Override
    public void insert(Connection connection, DayGroupData dayGroupData) throws ConnectionException {
		connection.execute(getSQLInsert())
    			.withParameters(dayGroupData.id, dayGroupData.id)
    			.go();
    }


    @Override
    public void delete(Connection connection, DayGroupData tableData) throws ConnectionException {		
    		connection.execute(getSQLDelete())
    			.withParameters(tableData.id)
    			.go();
    }


    @Override
    public void update(Connection connection, DayGroupData dayGroupData) throws ConnectionException {		
    		connection.execute(getSQLUpdate())
    			.withParameters(StringUtils.cutStringIfNeeded(dayGroupData.dayType, 50), dayGroupData.mo, dayGroupData.tu, dayGroupData.we, 
    							dayGroupData.th, dayGroupData.fr, dayGroupData.sa, dayGroupData.su, 
    							(dayGroupData.fromTime > 0) ? dayGroupData.fromTime : null, 
    							(dayGroupData.toTime > 0) ? dayGroupData.toTime : null, 
    							dayGroupData.id)
    			.go();
    }	
}
