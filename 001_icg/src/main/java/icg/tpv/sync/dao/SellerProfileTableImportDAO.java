/*
 * Mirrors SellerProfile rows keyed by SellerProfileId. Insert adds a key-only row unless that id
 * already exists, leaving Name, SecurityLevel and Options to the update, which writes them onto
 * the row with the same id. Delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SellerProfileData;

public class SellerProfileTableImportDAO  extends TableImportDAO<SellerProfileData> {

	
	@Inject
    public SellerProfileTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SELLER_PROFILE;
	}
	
	/**
	 * Both placeholders take the profile id: the first becomes the new row's key, and the second
	 * makes the NOT EXISTS check skip the insert when that key is already there.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO SellerProfile (SellerProfileId)" +
		     " 	   SELECT ? AS SellerProfileId" +
		     "         WHERE NOT EXISTS(SELECT SellerProfileId FROM SellerProfile WHERE SellerProfileId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, SellerProfileData item) throws ConnectionException {
		con.execute(getSQLInsert())
		.withParameters(item.getId(),item.getId())
		.go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM SellerProfile " +	    			
				"WHERE SellerProfileId = ? ";
	}

	@Override
	public void delete(Connection con, SellerProfileData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE SellerProfile SET Name=?, SecurityLevel=?, Options=? " +
  				"  WHERE SellerProfileId=?";
	}

	@Override
	public void update(Connection con, SellerProfileData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 80 and Options with 255, the security
		// level is bound unchanged, and the id binds last to the WHERE clause.
		con.execute(getSQLUpdate()).
		withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 80),memoryRegister.getSecurityLevel(), 
					   StringUtils.cutStringIfNeeded(memoryRegister.getOptions(), 255),memoryRegister.getId()).
		go();
	}
}
