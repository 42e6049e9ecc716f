/*
 * Imports ProductExtraData into ProductExtra, where a row is keyed by ProductId plus Type and
 * carries one Value. insert creates the key pair if it is missing, update writes Value, and delete
 * removes the pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ProductExtraData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductExtraTableImportDAO extends TableImportDAO<ProductExtraData> {

	@Inject
	public ProductExtraTableImportDAO(
		ITransactionManager transactionManager) 
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_EXTRA;
	}

	@Override
	public void insert(Connection con, ProductExtraData productExtra) throws ConnectionException {
		// productExtra.id fills ProductId. id and type are each bound twice, once for the inserted
		// row and once for the NOT EXISTS check.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
				productExtra.id, 
				productExtra.type,
			
			// where not exists
				productExtra.id, 
				productExtra.type)			
			.go();			
	}

	@Override
	public void update(Connection con, ProductExtraData productExtra) throws ConnectionException {
	
		con.execute(getSQLUpdate())
			.withParameters(
				productExtra.value, 
			
				//where
				productExtra.id,
				productExtra.type
				)
			.go();		
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ProductExtra WHERE ProductId=? AND Type=? ";
	}	
	
	public void delete(Connection con, ProductExtraData productExtra) throws ConnectionException {
		// Binds the same key pair as the WHERE clause of getSQLDelete, id first and then type.
		con.execute(getSQLDelete()).withParameters(productExtra.id, productExtra.type).go();
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO ProductExtra (ProductId, Type) " +			
				 "	   SELECT ? AS ProductId, ? AS Type " + 					
				 "        WHERE NOT EXISTS(SELECT ProductId FROM ProductExtra WHERE " +										
	    			"ProductId=? AND Type=?)";
	}

	@Override
	protected String getSQLUpdate() {
		// Value is wrapped in backticks so that the database reads it as a column name rather than
		// a keyword.
		return "UPDATE ProductExtra SET " +
			"`Value`=? " +
			" WHERE ProductId=? AND Type=? ";	
	}
}
