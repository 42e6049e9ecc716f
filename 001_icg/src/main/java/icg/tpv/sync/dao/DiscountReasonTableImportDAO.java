/*
 * Writes DiscountReason rows from DiscountReasonData, where the table's key column is ProductId
 * and its value comes from getId(). Insert creates the keyed row only when it is absent, update
 * sets the name, the two percentages and the alterable flag, and delete removes the row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.DiscountReasonData;

public class DiscountReasonTableImportDAO extends TableImportDAO<DiscountReasonData> {

	@Inject
	public DiscountReasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DISCOUNT_REASON;
	}
	
	@Override
	protected String getSQLInsert() {
		
        // ProductId is DiscountReason's own key column here. The NOT EXISTS check on it keeps a
        // repeated insert for the same id from adding a second row.
        String sql = "INSERT INTO DiscountReason (ProductId) \t   " + 
  		             "SELECT ? AS ProductId " + 
   		             " WHERE NOT EXISTS(" +
   		             "SELECT ProductId FROM DiscountReason WHERE ProductId=?)";
		
        return sql;
        
	}

	@Override
	public void insert(Connection con, DiscountReasonData item) throws ConnectionException {
		con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM DiscountReason WHERE ProductId = ? ";
	}
	
	@Override
	public void delete(Connection con, DiscountReasonData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
     String sql = "UPDATE DiscountReason SET Name=?, MinPercentage=?, MaxPercentage=?, IsAlterable=? " +
  	                 "   WHERE ProductId=?";
    
     return sql;
	}

	@Override
	public void update(Connection con, DiscountReasonData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 50 as its limit. MinPercentage,
		// MaxPercentage and the alterable flag follow in SET order, and getId() binds last for the
		// WHERE clause.
		con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50), 
				                                   memoryRegister.getMinPercentage(),
				                                   memoryRegister.getMaxPercentage(), 
				                                   memoryRegister.isAlterable(),
   	                                               memoryRegister.getId()).go();
	}

}
