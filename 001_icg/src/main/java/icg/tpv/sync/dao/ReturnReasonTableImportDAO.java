/*
 * Keeps the ReturnReason table in step with imported return reasons. Insert adds a row holding
 * only the id when that id is absent, update writes the name, and delete removes the row by id.
 * Each method runs one parameterised statement on the connection it is given.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ReturnReasonData;

public class ReturnReasonTableImportDAO extends TableImportDAO<ReturnReasonData> {

	@Inject
	public ReturnReasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.RETURN_REASON;
	}

	@Override
	protected String getSQLInsert() {
		// Both placeholders take the same id, and the NOT EXISTS guard makes a repeated insert a
		// no-op.
		return "INSERT INTO ReturnReason (ReturnReasonId) "
				+ "	   SELECT ? AS ReturnReasonId "
				+ " WHERE NOT EXISTS(SELECT ReturnReasonId FROM ReturnReason WHERE ReturnReasonId=?)";
	}

	@Override
	public void insert(Connection con, ReturnReasonData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getId()).
			go();		
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ReturnReason WHERE ReturnReasonId = ? ";
	}

	@Override
	public void delete(Connection con, ReturnReasonData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE ReturnReason SET "
				+ "Name=? "
				+ "   WHERE ReturnReasonId=?";
	}

	@Override
	public void update(Connection con, ReturnReasonData memoryRegister) throws ConnectionException {
		// The name is bound first because the SET comes before the WHERE, and it is passed through
		// cutStringIfNeeded with a limit of 50.
		con.execute(getSQLUpdate()).withParameters(
				StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
				memoryRegister.getId()).
		go();
	}
}
