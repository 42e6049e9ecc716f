/*
 * Writes promotion types into PromoType, keyed by PromoTypeId. Insert adds a row with the id alone
 * when it is missing. Update sets Name, PromoUnits, DiscUnits and Discount for that id, and delete
 * removes the row. The update needs an existing row, so a new type must be inserted before it is
 * updated.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.PromoTypeData;
import icg.tpv.services.sync.api.ETablesImport;

public class PromoTypeTableImportDAO extends TableImportDAO<PromoTypeData>{
 
	@Inject
	public PromoTypeTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PROMO_TYPE;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO PromoType (PromoTypeId) " +	
					 "	   SELECT ? " +		
				     "        WHERE NOT EXISTS(SELECT PromoTypeId FROM PromoType WHERE PromoTypeId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM PromoType WHERE PromoTypeId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE PromoType SET Name=?, PromoUnits=?, DiscUnits=?, Discount=? " +
					 "       WHERE PromoTypeId=?";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, PromoTypeData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, PromoTypeData data) throws ConnectionException{
		
		connection.execute(getSQLUpdate())
				 .withParameters(StringUtils.cutStringIfNeeded(data.name, 100),
						 data.promoUnits, data.discUnits, data.discount,
						 data.id)
				 .go();
	}

	@Override
	public void delete(Connection connection, PromoTypeData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
