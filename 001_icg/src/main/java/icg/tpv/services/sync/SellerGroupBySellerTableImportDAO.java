/*
 * Applies imported seller-group-to-seller pairs to the SellerGroupBySeller table. Inserting skips
 * a pair that already exists, deleting removes rows matching both ids, and update does nothing
 * because a row holds only the two key columns.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.SellerGroupBySellerData;
import icg.tpv.services.sync.api.ETablesImport;

public class SellerGroupBySellerTableImportDAO extends TableImportDAO<SellerGroupBySellerData> {
	
	@Inject
	public SellerGroupBySellerTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SELLER_GROUP_BY_SELLER;
	}
	
	
	protected String getSQLInsert() {
		
		// Both ids are bound twice, once as the selected values and once in the NOT EXISTS check,
		// so importing the same pair again leaves one row.
		String sql = "INSERT INTO SellerGroupBySeller (SellerGroupId, SellerId) " +
					 "\t   SELECT ? AS SellerGroupId, ? AS SellerId         " +
					 "WHERE NOT EXISTS(SELECT SellerGroupId FROM SellerGroupBySeller WHERE SellerGroupId=? AND SellerId=?)";
		
		return sql;
	}


	protected String getSQLUpdate() {
		// No update statement exists; the update method below is empty.
		return "";
	}

	
	protected String getSQLDelete() {
		String sql = "DELETE FROM SellerGroupBySeller WHERE SellerGroupId = ? AND SellerId = ? ";
			
		return sql;
	}

	
	@Override
	public void insert(Connection connection, SellerGroupBySellerData data) throws ConnectionException {
		// The parameter order must match the four placeholders: group, seller, then group, seller
		// again for the existence check.
		connection.execute(getSQLInsert()).
					withParameters(data.sellerGroupId, data.sellerId, data.sellerGroupId, data.sellerId).go();
	}
		
	
	@Override
	public void update(Connection connection, SellerGroupBySellerData data) throws ConnectionException{
	}
	
	
	@Override
	public void delete(Connection connection, SellerGroupBySellerData data) throws ConnectionException {
		connection.execute(getSQLDelete()).withParameters(data.sellerGroupId, data.sellerId).go();
	}

}
