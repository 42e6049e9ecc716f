/*
 * Writes imported service-type records into the local ServiceType table by giving TableImportDAO
 * the SQL and parameter bindings for insert, update and delete. Insert creates a row holding only
 * ServiceTypeId and does nothing if that id already exists. Name and PriceListId are therefore
 * written only by update, and delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ServiceTypeData;
import icg.tpv.services.sync.api.ETablesImport;

public class ServiceTypeTableImportDAO extends TableImportDAO<ServiceTypeData> {
    
	@Inject
	public ServiceTypeTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SERVICE_TYPE;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ServiceType (ServiceTypeId) " +
    	 	   "	   SELECT ? AS ServiceTypeId         WHERE NOT EXISTS" +
               "(SELECT ServiceTypeId FROM ServiceType WHERE ServiceTypeId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ServiceType WHERE ServiceTypeId = ? ";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ServiceType SET Name=?, PriceListId=? WHERE ServiceTypeId=?";
    }


    @Override
    public void insert(Connection con, ServiceTypeData itemData) throws ConnectionException {		 	
        // The id is bound twice: once as the inserted value and once for the NOT EXISTS check.
        // Importing the same id again therefore adds no second row.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.id, itemData.id)
		   .go();
    }


    @Override
    public void delete(Connection con, ServiceTypeData itemData) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(itemData.id).go();
    }
    

    @Override
    public void update(Connection con, ServiceTypeData itemData) throws ConnectionException {    	
    	// Name is cut to 50 characters before binding. The order must match the SET columns,
    	// followed by the id for the WHERE clause.
    	con.execute(getSQLUpdate())
		   .withParameters(StringUtils.cutStringIfNeeded(itemData.name, 50), itemData.pricelistId, itemData.id)
           .go();
    }
   
}
