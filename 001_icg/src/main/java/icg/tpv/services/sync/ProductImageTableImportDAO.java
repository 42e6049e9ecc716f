/*
 * Imports ProductImageData into ProductImage, keyed by ProductId. insert creates a row holding
 * only the id if none exists, and update stores the image. delete either removes the row or, when
 * an image arrives, keeps the row and overwrites its Image through the update statement.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ProductImageData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductImageTableImportDAO extends TableImportDAO <ProductImageData> {

	@Inject
	public ProductImageTableImportDAO(
			ITransactionManager transactionManager) 
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_IMAGE;
	}

	@Override
	public void insert(Connection con, ProductImageData productImage) throws ConnectionException {
		
		// id is bound twice, as the inserted value and as the NOT EXISTS guard.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
				productImage.id, 
			
			// where not exists
				productImage.id)
			
			.go();			
	}

	@Override
	public void update(Connection con, ProductImageData productImage) throws ConnectionException {
	
		con.execute(getSQLUpdate())
			.withParameters(
				productImage.image, 
			
				//where
				productImage.id)
			
			.go();			
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ProductImage WHERE ProductId = ? ";
	}
	
	public void delete(Connection con, ProductImageData productImage) throws ConnectionException {		
		// A delete that carries an image is handled as an update, and the null check alone chooses
		// between the two statements. The update path binds image and then id, to match
		// getSQLUpdate.
		if (productImage.image == null)
		{
			//if image is null just delete the record
			con.execute(getSQLDelete()).withParameters(productImage.id).go();
		}
		else
		{
			//otherwise keep the record and store the received image
			con.execute(getSQLUpdate()).withParameters(productImage.image, productImage.id).go();
		}
	}

	@Override
	protected String getSQLInsert() {
		return "INSERT INTO ProductImage (ProductId) " +			
				 		"	   SELECT ? AS ProductId " + 					
				 		"        WHERE NOT EXISTS(SELECT ProductId FROM ProductImage WHERE " +										
				 		"ProductId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE ProductImage SET " +
				"Image=? " +
				" WHERE ProductId=? ";	    					    			
	}
}
