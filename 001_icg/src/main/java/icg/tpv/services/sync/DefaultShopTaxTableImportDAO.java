/*
 * Maps DefaultShopTaxData onto DefaultShopTax, whose rows are keyed by ShopId, Type and Position.
 * insert adds a row with the key and TaxId unless the key exists. update sets TaxId and
 * IsAccumulated for that key, and delete removes the row.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.DefaultShopTaxData;
import icg.tpv.services.sync.api.ETablesImport;

public class DefaultShopTaxTableImportDAO extends TableImportDAO<DefaultShopTaxData>{

	@Inject
	public DefaultShopTaxTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		// tableInfo is set to DEFAULT_SHOP_TAX for the base class.
		this.tableInfo=ETablesImport.DEFAULT_SHOP_TAX;
	}

    @Override
    protected String getSQLInsert() {
        // NOT EXISTS checks only the key, not TaxId. If the key is already there with another tax,
        // insert leaves the old TaxId and only update replaces it.
        return "INSERT INTO DefaultShopTax (ShopId, Type, Position, TaxId) " +
        		"\t   SELECT ? AS ShopId, ? AS Type, ? AS Position, ? AS TaxId         " +
        		"WHERE NOT EXISTS(SELECT ShopId FROM DefaultShopTax WHERE ShopId=? AND Type=? AND Position=?)";
    }
    
    @Override
    public void insert(Connection connection, DefaultShopTaxData defaultShopTaxData) throws ConnectionException {
		// Binds seven values: the four inserted columns, then the three key values for NOT EXISTS.
		connection.execute(getSQLInsert())
    			.withParameters(	defaultShopTaxData.shopId, 
    								defaultShopTaxData.type, 
    								defaultShopTaxData.position,
    								defaultShopTaxData.taxId,
    								defaultShopTaxData.shopId, 
    								defaultShopTaxData.type, 
    								defaultShopTaxData.position)
    			.go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM DefaultShopTax WHERE ShopId=? AND Type=? AND Position=?";
    }

    @Override
    public void delete(Connection connection, DefaultShopTaxData defaultShopTaxData) throws ConnectionException {		
    		connection.execute(getSQLDelete())
    				.withParameters(	defaultShopTaxData.shopId, 
    									defaultShopTaxData.type, 
    									defaultShopTaxData.position)
    			.go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE DefaultShopTax SET TaxId=?, IsAccumulated=? " + " WHERE ShopId=? AND Type=? AND Position=? ";
    }
    
    @Override
    public void update(Connection connection, DefaultShopTaxData defaultShopTaxData) throws ConnectionException {		
    		// IsAccumulated is taken from the accumulated field, and the key values follow the two
    		// SET values.
    		connection.execute(getSQLUpdate())
    			.withParameters(defaultShopTaxData.taxId, 
    							defaultShopTaxData.accumulated, 
    							defaultShopTaxData.shopId, 
    							defaultShopTaxData.type, 
    							defaultShopTaxData.position)
    			.go();
    }	
}
