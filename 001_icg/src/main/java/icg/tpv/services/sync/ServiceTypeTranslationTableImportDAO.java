/*
 * Writes imported service-type translations into ServiceTypeTranslation by giving TableImportDAO
 * the SQL and bindings for insert, update and delete. A row is identified by the pair
 * ServiceTypeId and LanguageId. Insert adds only that key pair and skips it when the pair already
 * exists. Update then sets the translated Name, and delete removes the pair's row. Every statement
 * filters on both ids, so one service type keeps a separate row per language.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.ServiceTypeTranslationData;
import icg.tpv.services.sync.api.ETablesImport;

public class ServiceTypeTranslationTableImportDAO extends TableImportDAO<ServiceTypeTranslationData> {
    
	@Inject
	public ServiceTypeTranslationTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        this.tableInfo = ETablesImport.SERVICE_TYPE_TRANSLATION;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ServiceTypeTranslation (ServiceTypeId, LanguageId) " +
    	 	   "	   SELECT ? AS ServiceTypeId, ? AS LanguageId         WHERE NOT EXISTS" +
               "(SELECT ServiceTypeId FROM ServiceTypeTranslation WHERE ServiceTypeId=? AND LanguageId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ServiceTypeTranslation WHERE ServiceTypeId=? AND LanguageId=? ";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ServiceTypeTranslation SET Name=? WHERE ServiceTypeId=? AND LanguageId=? ";
    }

    @Override
    public void insert(Connection con, ServiceTypeTranslationData itemData) throws ConnectionException {		 	
        // There are four parameters. The first two are the inserted values and the last two feed
        // the NOT EXISTS check, so both halves must keep the serviceTypeId, languageId order.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.serviceTypeId, itemData.languageId, itemData.serviceTypeId, itemData.languageId)
		   .go();
    }


    @Override
    public void delete(Connection con, ServiceTypeTranslationData itemData) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(itemData.serviceTypeId, itemData.languageId).go();
    }
    

    @Override
    public void update(Connection con, ServiceTypeTranslationData itemData) throws ConnectionException {    	
    	// Name is trimmed to 50 characters, and the two ids come last to match the WHERE clause.
    	con.execute(getSQLUpdate())
		   .withParameters(
				StringUtils.cutStringIfNeeded(itemData.name, 50), 
				itemData.serviceTypeId, itemData.languageId)
           .go();
    }
   
}
