/*
 * Applies imported seller-group-to-product pairs to the SellerGroupByProduct table. Inserting
 * skips a pair that already exists, deleting removes rows matching both ids, and update does
 * nothing because a row holds only the two key columns.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.SellerGroupByProductData;
import icg.tpv.services.sync.api.ETablesImport;

public class SellerGroupByProductTableImportDAO extends TableImportDAO<SellerGroupByProductData> {
	
	@Inject
	public SellerGroupByProductTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SELLER_GROUP_BY_PRODUCT;
	}
	
	
	protected String getSQLInsert() {
		
		// Both ids are bound twice, once as the selected values and once in the NOT EXISTS check,
		// so importing the same pair again leaves a single row.
		String sql = "INSERT INTO SellerGroupByProduct (SellerGroupId, ProductId) " +
					 "\t   SELECT ? AS SellerGroupId, ? AS ProductId         " +
					 "WHERE NOT EXISTS(SELECT SellerGroupId FROM SellerGroupByProduct WHERE SellerGroupId=? AND ProductId=?)";
		
		return sql;
	}


	protected String getSQLUpdate() {
		// No update statement exists; the update method below is empty.
		return "";
	}

	
	protected String getSQLDelete() {
		String sql = "DELETE FROM SellerGroupByProduct WHERE SellerGroupId = ? AND ProductId = ? ";
			
		return sql;
	}

	
	@Override
	public void insert(Connection connection, SellerGroupByProductData data) throws ConnectionException {
		// The parameter order must match the four placeholders: group, product, then group,
		// product again for the existence check.
		connection.execute(getSQLInsert()).
				withParameters(data.sellerGroupId, data.productId, data.sellerGroupId, data.productId).go();
	}
		
	
	@Override
	public void update(Connection connection, SellerGroupByProductData data) throws ConnectionException{
	}
	
	
	@Override
	public void delete(Connection connection, SellerGroupByProductData data) throws ConnectionException {
		connection.execute(getSQLDelete()).withParameters(data.sellerGroupId, data.productId).go();
	}

}
