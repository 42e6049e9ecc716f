/*
 * Imports payment conditions keyed by PaymentConditionId. insert adds just the id if it is absent.
 * update sets Name and NumberOfDueDates, and delete removes the row by id. The lines of a
 * condition live in PaymentConditionLine and are not touched by these statements.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PaymentConditionData;

public class PaymentConditionTableImportDAO extends TableImportDAO<PaymentConditionData>{

	@Inject
	public PaymentConditionTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PAYMENT_CONDITION;
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO PaymentCondition (PaymentConditionId) " +
				"	   SELECT ? AS PaymentConditionId " +
				" WHERE NOT EXISTS(SELECT PaymentConditionId FROM PaymentCondition WHERE PaymentConditionId=?)";
	}

	@Override
	public void insert(Connection con, PaymentConditionData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM PaymentCondition WHERE PaymentConditionId = ? ";
	}

	@Override
	public void delete(Connection con, PaymentConditionData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE PaymentCondition SET Name=?, NumberOfDueDates=?   " + 
			" WHERE PaymentConditionId=?";
	}

	@Override
	public void update(Connection con, PaymentConditionData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
					memoryRegister.getNumberOfDueDates(),
					memoryRegister.getId()).
			go();
	}
}
