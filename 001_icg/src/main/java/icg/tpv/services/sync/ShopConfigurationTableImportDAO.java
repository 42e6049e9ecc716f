/*
 * Writes imported per-shop configuration values into ShopConfiguration by giving TableImportDAO
 * the SQL and bindings for insert, update and delete. Each row is keyed by ShopId and
 * ConfigurationId. Insert adds only the key pair and skips it if the pair exists. Update then
 * writes all five typed value columns in one statement: string, integer, decimal, date and
 * boolean.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.ShopConfigurationData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopConfigurationTableImportDAO extends TableImportDAO<ShopConfigurationData> {
    
	@Inject
	public ShopConfigurationTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SHOP_CONFIGURATION;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShopConfiguration (ShopId, ConfigurationId) " +
    	 	   "	   SELECT ? AS ShopId, ? AS ConfigurationId         WHERE NOT EXISTS" +
               "(SELECT ShopId, ConfigurationId FROM ShopConfiguration WHERE ShopId=? AND ConfigurationId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopConfiguration WHERE ShopId = ? AND ConfigurationId=? ";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShopConfiguration SET StringValue=?, IntValue=?, DecimalValue=?, DateValue=?, BooleanValue=? " +
    	   "  WHERE ShopId=? AND ConfigurationId=? ";
    }


    @Override
    public void insert(Connection con, ShopConfigurationData itemData) throws ConnectionException {		 	
        // itemData.id fills ShopId. The pair is bound once as the inserted values and once for the
        // NOT EXISTS check.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.id, itemData.configurationId, 
    			   		   itemData.id, itemData.configurationId)
		   .go();
    }


    @Override
    public void delete(Connection con, ShopConfigurationData itemData) throws ConnectionException {
        // Deleting by the full pair leaves the shop's other configuration rows in place.
        con.execute(getSQLDelete()).withParameters(itemData.id, itemData.configurationId).go();
    }
    

    @Override
    public void update(Connection con, ShopConfigurationData itemData) throws ConnectionException {    	
    	// stringValue is cut to 500 characters, a longer limit than the 50 applied to names
    	// elsewhere. The key pair comes last, in WHERE order.
    	con.execute(getSQLUpdate())
		   .withParameters(StringUtils.cutStringIfNeeded(itemData.stringValue, 500), itemData.intValue, itemData.decimalValue, 
				   	 	   itemData.dateValue, itemData.booleanValue, 
				   	 	   itemData.id, itemData.configurationId)
           .go();
    }
   
}
