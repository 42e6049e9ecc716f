/*
 * Imports payment condition lines keyed by PaymentConditionId (the item's getId()) together with
 * Position. insert adds the key pair when it is missing. update sets Period, Percentage and
 * PaymentMeanId, and delete removes the line. Because Position is part of the key, update can not
 * change it, and a line at another position is a separate row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PaymentConditionLineData;

public class PaymentConditionLineTableImportDAO extends TableImportDAO<PaymentConditionLineData>{

	@Inject
	public PaymentConditionLineTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PAYMENT_CONDITION_LINE;
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO PaymentConditionLine (PaymentConditionId, Position) " +
				"	   SELECT ? AS PaymentConditionId, ? AS Position " +
				"         WHERE NOT EXISTS(SELECT PaymentConditionId FROM PaymentConditionLine WHERE PaymentConditionId=? AND Position=?)";
	}

	@Override
	public void insert(Connection con, PaymentConditionLineData item) throws ConnectionException {	
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getPosition(), item.getId(), item.getPosition()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM PaymentConditionLine WHERE PaymentConditionId = ? AND Position=? ";
	}

	@Override
	public void delete(Connection con, PaymentConditionLineData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId(), memoryRegister.getPosition()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE PaymentConditionLine SET Period=?, Percentage=?, PaymentMeanId=?   " + 
			" WHERE PaymentConditionId=? AND Position=? ";
	}

	@Override
	public void update(Connection con, PaymentConditionLineData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					memoryRegister.getPeriod(), 
					memoryRegister.getPercentage(),	
					memoryRegister.getPaymentMeanId(),		
					memoryRegister.getId(), 
					memoryRegister.getPosition()).
			go();
	}
}
