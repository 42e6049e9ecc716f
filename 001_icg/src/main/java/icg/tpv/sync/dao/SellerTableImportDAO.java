/*
 * Mirrors Seller rows keyed by SellerId. The insert creates a row with only the id and IsActive
 * set to FALSE, and skips it when the id exists. The update then fills in name, passwords,
 * profile, contact and entry data on the row with that id, and delete removes the row by SellerId.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SellerData;

public class SellerTableImportDAO extends TableImportDAO<SellerData> {
	

	@Inject
    public SellerTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SELLER;
	}
	
	
	/**
	 * IsActive is fixed to FALSE here and never set by the update, so a newly inserted seller
	 * starts inactive. An existing row keeps its IsActive because the NOT EXISTS guard skips the
	 * insert.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO Seller (SellerId,IsActive)" +
		     " 	   SELECT ? AS SellerId, FALSE AS IsActive" +
		     "         WHERE NOT EXISTS(SELECT SellerId FROM Seller WHERE SellerId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, SellerData item) throws ConnectionException {
		con.execute(getSQLInsert())
		.withParameters(item.getId(),item.getId())
		.go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Seller " +	    			
				"WHERE SellerId = ? ";
	}

	@Override
	public void delete(Connection con, SellerData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Seller SET Name=?, EntryPassword=?, RegisterPassword=?, IsDiscontinued=?, SellerProfileId=?, " +
  		       "       FiscalId=?, Address=?, PostalCode=?, City=?, State=?, Phone=?, MobilePhone=?, Email=?, EntryDate=?, Observations=? " +
  		       " WHERE SellerId=?";
	}

	@Override
	public void update(Connection con, SellerData memoryRegister) throws ConnectionException {
		// Parameters follow the SET column order and end with the id for the WHERE. Text fields go
		// through cutStringIfNeeded with per-column limits (for example name 80, passwords 15,
		// address 300), while EntryDate and Observations are bound as they are. A profile id of
		// zero or below is sent as null, so 0 leaves SellerProfileId empty rather than pointing at
		// profile 0.
		con.execute(getSQLUpdate()).
		withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 80), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getEntryPassword(), 15), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getRegisterPassword(), 15), 
					   memoryRegister.isDiscontinued(), memoryRegister.getProfileId() > 0? memoryRegister.getProfileId(): null, 
					   StringUtils.cutStringIfNeeded(memoryRegister.getFiscalId(),50), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getAddress(),300), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getPostalCode(), 20), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getCity(), 100), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getState(), 100), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getPhone(), 20), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getMobilePhone(), 20), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getEmail(), 50), 
					   memoryRegister.getEntryDate(), 
					   memoryRegister.getObservations(), 
					   memoryRegister.getId()).
		go();
	}
}
