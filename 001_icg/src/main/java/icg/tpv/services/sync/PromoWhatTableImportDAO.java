/*
 * Writes entries into PromoWhat, keyed by PromoWhatId, with Name as the only other column this
 * class touches. Insert adds the id when it is missing, update sets the name, and delete removes
 * the row. The update affects no row for an id that was never inserted.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.PromoWhatData;
import icg.tpv.services.sync.api.ETablesImport;

public class PromoWhatTableImportDAO extends TableImportDAO<PromoWhatData>{
 
	@Inject
	public PromoWhatTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PROMO_WHAT;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO PromoWhat (PromoWhatId) " +	
					 "	   SELECT ? " +		
				     "        WHERE NOT EXISTS(SELECT PromoWhatId FROM PromoWhat WHERE PromoWhatId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM PromoWhat WHERE PromoWhatId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE PromoWhat SET Name=? WHERE PromoWhatId=?";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, PromoWhatData data) throws ConnectionException {
		
		// The same id fills both the inserted value and the existence check.
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, PromoWhatData data) throws ConnectionException{
		
		connection.execute(getSQLUpdate())
				 .withParameters(StringUtils.cutStringIfNeeded(data.name, 50), data.id)
				 .go();
	}

	@Override
	public void delete(Connection connection, PromoWhatData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
