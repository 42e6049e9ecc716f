/*
 * Writes per-language product texts into ProductTranslation, keyed on the pair ProductId and
 * LanguageId. Insert creates a row holding only the pair when none exists. Update fills in Name,
 * Ingredients, Description and Options for that pair, and delete removes it. A new pair needs
 * insert before update, because the UPDATE alone matches no row. Values are bound by position, and
 * the key pair is always given in the order ProductId, then LanguageId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.ProductTranslationData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductTranslationTableImportDAO extends TableImportDAO<ProductTranslationData>{
 
	@Inject
	public ProductTranslationTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_TRANSLATION;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO ProductTranslation (ProductId, LanguageId) " +	
					 "	   SELECT ? AS ProductId, " +
					 "? AS LanguageId " +		
				     "        WHERE NOT EXISTS(SELECT ProductId FROM ProductTranslation WHERE ProductId=? AND LanguageId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM ProductTranslation WHERE ProductId=? AND LanguageId=? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE ProductTranslation SET Name=?, Ingredients=?, Description=?, Options=? " +
					 " WHERE ProductId=? AND LanguageId=? ";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, ProductTranslationData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.languageId, data.id, data.languageId)
				 .go();
	}

	@Override
	public void update(Connection connection, ProductTranslationData data) throws ConnectionException{
		
		connection.execute(getSQLUpdate())
				 .withParameters(
						 StringUtils.cutStringIfNeeded(data.name, 100),
						 StringUtils.cutStringIfNeeded(data.ingredients, 500),
						 StringUtils.cutStringIfNeeded(data.description, 500),
						 StringUtils.cutStringIfNeeded(data.options, 250),
						 data.id, data.languageId)
				 .go();
	}

	@Override
	public void delete(Connection connection, ProductTranslationData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id, data.languageId)
				 .go();
	}
}
