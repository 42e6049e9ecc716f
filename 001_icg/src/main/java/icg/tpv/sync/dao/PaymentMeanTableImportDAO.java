/*
 * Imports payment means keyed by PaymentMeanId. insert only ensures that a row with the id exists.
 * update writes all the other columns: the name, the payment behaviour flags and settings, the
 * minimum amount, the image and the discontinued flag. delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PaymentMeanData;

public class PaymentMeanTableImportDAO extends TableImportDAO<PaymentMeanData>{

	@Inject
	public PaymentMeanTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PAYMENT_MEAN;
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO PaymentMean (PaymentMeanId) " +
				"	   SELECT ? AS PaymentMeanId " +
				"        WHERE NOT EXISTS(SELECT PaymentMeanId FROM PaymentMean WHERE PaymentMeanId=?)";
	}

	@Override
	public void insert(Connection con, PaymentMeanData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM PaymentMean WHERE PaymentMeanId = ? ";
	}

	@Override
	public void delete(Connection con, PaymentMeanData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.getId()).
			go();
	}

	@Override
	protected String getSQLUpdate() {
		// There are thirteen SET placeholders followed by the key, so update must supply fourteen
		// values in exactly this order. Swapping two adjacent boolean flags would still run, but
		// it would store each value in the other's column.
		return "UPDATE PaymentMean SET Name=?, IsCash=?, IsCredit=?, IsCustomerRequired=?, OpenCashDrawer=?, IsVisible=?, " + 
				" RoundingType=?, SupportOverPayment=?, OverPaymentType=?, ZDeclarationType=?, MinimumAmount=?, Image=?, IsDiscontinued=? " +
				"  WHERE PaymentMeanId=? ";
	}

	@Override
	public void update(Connection con, PaymentMeanData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
					memoryRegister.isCash(),
					memoryRegister.isCredit(),
					memoryRegister.isCustomerRequired(),
					memoryRegister.isOpenCashDrawer(),
					memoryRegister.isVisible(),	
					memoryRegister.getRoundingType(),
					memoryRegister.isSupportOverPayment(),
					memoryRegister.getOverPaymentType(),
					memoryRegister.getZDeclarationType(),
					memoryRegister.getMinimumAmount(),
					memoryRegister.getImage(),
					memoryRegister.isDiscontinued(),
					memoryRegister.getId()).
			go();
	}
}
