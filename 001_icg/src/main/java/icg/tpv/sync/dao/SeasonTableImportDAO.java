/*
 * Keeps the Season table in step with imported seasons, keyed by the value from getSeasonId.
 * Insert adds an id-only row when absent, update writes the name, and delete removes the row by
 * id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SeasonData;

public class SeasonTableImportDAO extends TableImportDAO<SeasonData> {

	@Inject
	public SeasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SEASON;
	}

	@Override
	protected String getSQLInsert() {
		// The NOT EXISTS guard uses the same id as the inserted value, so a repeated insert adds
		// nothing.
		return "INSERT INTO Season (SeasonId) "
				+ "	   SELECT ? AS SeasonId "
				+ " WHERE NOT EXISTS(SELECT SeasonId FROM Season WHERE SeasonId=?)";
	}

	@Override
	public void insert(Connection con, SeasonData item) throws ConnectionException {
		// getSeasonId supplies both placeholders, the inserted value and the existence check.
		con.execute(getSQLInsert()).
			withParameters(item.getSeasonId(), item.getSeasonId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Season WHERE SeasonId = ? ";
	}

	@Override
	public void delete(Connection con, SeasonData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getSeasonId()).go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Season SET "
				+ "Name=? "
				+ "   WHERE SeasonId=?";
	}

	@Override
	public void update(Connection con, SeasonData memoryRegister) throws ConnectionException {
		// The name is passed through cutStringIfNeeded with a limit of 100, where the other import
		// DAOs here use 50. The id is bound last for the WHERE.
		con.execute(getSQLUpdate()).withParameters(
				StringUtils.cutStringIfNeeded(memoryRegister.getName(), 100),
				memoryRegister.getSeasonId()).
		go();
	}

}
