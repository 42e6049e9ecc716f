/*
 * Exports cash counts that are not yet synchronized. getRecordsToSend lists their ids,
 * loadRecordToSend builds one full CashCount and serializes it to a string, and markRecordAsSent
 * sets IsSynchronized to 1 so that id drops out of the next pending list. A loaded count is the
 * CashCount row plus nine detail lists, each read by CashCountId through its own private helper.
 * Each helper returns null instead of an empty list. All queries run on the connection from
 * getConnection.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.CashCountByFamilyMapper;
import icg.tpv.mappers.CashCountByPaymentMeanMapper;
import icg.tpv.mappers.CashCountByTaxMapper;
import icg.tpv.mappers.CashCountControlMapper;
import icg.tpv.mappers.CashCountMapper;
import icg.tpv.mappers.CashCountOverPaymentMapper;
import icg.tpv.mappers.CashCountReturnsBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySerieMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class CashCountsGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public CashCountsGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		// Only rows with IsSynchronized=0 are returned, ordered by Number so counts are listed in
		// numbering order. An empty list means nothing is pending.
		List<UUID> result = getConnection().query("SELECT CashCountId FROM CashCount WHERE IsSynchronized=0 ORDER BY Number ", new RecordMapper<UUID>() {
			public UUID map(ResultSet resultSet) throws SQLException {
				return UuidUtils.getUUID(resultSet, "CashCountId");
			}
		}).go();
		return result;
	}

	@Override
	public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {
		// The id is bound in its string form, and only the first row returned is used.
		List<CashCount> cashCounts = getConnection().query("SELECT * FROM CashCount WHERE CashCountId=? ", CashCountMapper.INSTANCE)
				.withParameters(recordId.toString())
				.go();

		// An id with no CashCount row raises WsClientException with code RecordNotFound rather
		// than returning null.
		if (cashCounts.isEmpty())
			throw new WsClientException("RecordNotFound", null, "");
		
		CashCount cashCount = cashCounts.get(0);
		
		// Each detail list is loaded by the header's own CashCountId. A detail table with no rows
		// for this count leaves the matching property null.
		cashCount.setDeclaredList(getDeclaredByPaymentMean(cashCount.getCashCountId()));
		cashCount.setCalculatedList(getCalculatedByPaymentMean(cashCount.getCashCountId()));		
		cashCount.setOverPaymentList(getOverPayments(cashCount.getCashCountId()));
		cashCount.setAmountByTaxList(getAmountByTax(cashCount.getCashCountId()));
		cashCount.setAmountByFamilyList(getAmountByFamily(cashCount.getCashCountId()));
		cashCount.setSalesBySellerList(getSalesBySeller(cashCount.getCashCountId()));
		cashCount.setReturnsBySellerList(getReturnsBySeller(cashCount.getCashCountId()));
		cashCount.setSalesBySerieList(getSalesBySerie(cashCount.getCashCountId()));
		cashCount.setCashControlList(getCashControlByCurrency(cashCount.getCashCountId()));
		
		// Serialization runs only after all nine setters, so the string carries every detail list
		// that was found.
		return cashCount.serialize();
	}
	
	/**
	 * Calculated lines are the CashCountByPaymentMean rows with LineType 0.
	 * getDeclaredByPaymentMean reads the same table with LineType 1.
	 */
	private List<CashCountByPaymentMean> getCalculatedByPaymentMean(UUID cashCountId) throws ConnectionException {
		 List<CashCountByPaymentMean> cashCountByPaymentMean = getConnection().query("SELECT * FROM CashCountByPaymentMean WHERE CashCountId = ? AND LineType = ?", CashCountByPaymentMeanMapper.INSTANCE)
				.withParameters(cashCountId.toString(), 0)
				.go();
		 
		 // An empty result is turned into null, the same rule every detail helper in this class
		 // follows.
		 if (cashCountByPaymentMean.isEmpty())
			 cashCountByPaymentMean = null;
		 
		 return cashCountByPaymentMean;		
	}
	
	private List<CashCountByPaymentMean> getDeclaredByPaymentMean(UUID cashCountId) throws ConnectionException {
		 List<CashCountByPaymentMean> cashCountByPaymentMean = getConnection().query("SELECT * FROM CashCountByPaymentMean WHERE CashCountId = ? AND LineType = ?", CashCountByPaymentMeanMapper.INSTANCE)
				.withParameters(cashCountId.toString(), 1)
				.go();
		 
		 if (cashCountByPaymentMean.isEmpty())
			 cashCountByPaymentMean = null;
		 
		 return cashCountByPaymentMean;		
	}
	
	private List<CashCountOverPayment> getOverPayments(UUID cashCountId) throws ConnectionException {
		// The select adds an empty PaymentMeanName and a CurrencyDecimalCount of 0 to each row as
		// constant columns, so the mapper reads those two fields as fixed values.
		List<CashCountOverPayment> cashCountOverPayments = getConnection().query("SELECT *, '' AS PaymentMeanName, 0 AS CurrencyDecimalCount FROM CashCountOverPayment WHERE CashCountId = ? ", CashCountOverPaymentMapper.INSTANCE)
				.withParameters(cashCountId.toString())
                .go();

		if (cashCountOverPayments.isEmpty())
			cashCountOverPayments = null;

		return cashCountOverPayments;
	}
	
	/**
	 * The tax, family, seller and serie helpers all read their table with SELECT * by CashCountId.
	 * They differ only in table and mapper.
	 */
	private List<CashCountByTax> getAmountByTax(UUID cashCountId) throws ConnectionException {
		List<CashCountByTax> cashCountByTaxes = getConnection().query("SELECT * FROM CashCountByTax WHERE CashCountId = ? ", CashCountByTaxMapper.INSTANCE)
				.withParameters(cashCountId.toString())
                .go();

		if (cashCountByTaxes.isEmpty())
			cashCountByTaxes = null;

		return cashCountByTaxes;
	}
	
	private List<CashCountByFamily> getAmountByFamily(UUID cashCountId) throws ConnectionException {
		List<CashCountByFamily> cashCountByFamilies = getConnection().query("SELECT * FROM CashCountByFamily WHERE CashCountId = ? ", CashCountByFamilyMapper.INSTANCE)
				.withParameters(cashCountId.toString())
                .go();

		if (cashCountByFamilies.isEmpty())
			cashCountByFamilies= null;

		return cashCountByFamilies;
	}
	
	private List<CashCountControl> getCashControlByCurrency(UUID cashCountId) throws ConnectionException {
		 // Despite the method name, the query neither groups nor filters by currency; it returns
		 // every CashCountControl row of the count.
		 List<CashCountControl> cashControlByCurrency = getConnection().query("SELECT * FROM CashCountControl WHERE CashCountId = ? ", CashCountControlMapper.INSTANCE)
				.withParameters(cashCountId.toString())
				.go();
		
		 if (cashControlByCurrency.isEmpty())
			 cashControlByCurrency = null;

		 return cashControlByCurrency;
	}
	
	private List<CashCountSalesBySeller> getSalesBySeller(UUID cashCountId) throws ConnectionException {
		 List<CashCountSalesBySeller> cashCountSalesBySellers = getConnection().query("SELECT * FROM CashCountSalesBySeller WHERE CashCountId = ? ", CashCountSalesBySellerMapper.INSTANCE)
					.withParameters(cashCountId.toString())
					.go();
		
		 if (cashCountSalesBySellers.isEmpty())
			 cashCountSalesBySellers = null;

		 return cashCountSalesBySellers;
	}
	
	private List<CashCountReturnsBySeller> getReturnsBySeller(UUID cashCountId) throws ConnectionException {
		 List<CashCountReturnsBySeller> cashCountReturnsBySellers = getConnection().query("SELECT * FROM CashCountReturnsBySeller WHERE CashCountId = ? ", CashCountReturnsBySellerMapper.INSTANCE)
					.withParameters(cashCountId.toString())
					.go();
		
		 if (cashCountReturnsBySellers.isEmpty())
			 cashCountReturnsBySellers = null;

		 return cashCountReturnsBySellers;
	}

	private List<CashCountSalesBySerie> getSalesBySerie(UUID cashCountId) throws ConnectionException {
		 List<CashCountSalesBySerie> cashCountSalesBySerie = getConnection().query("SELECT * FROM CashCountSalesBySerie WHERE CashCountId = ? ", CashCountSalesBySerieMapper.INSTANCE)
				.withParameters(cashCountId.toString())
				.go();
		
		 if (cashCountSalesBySerie.isEmpty())
			 cashCountSalesBySerie = null;

		 return cashCountSalesBySerie;
	}
	
	@Override
	public void markRecordAsSent(UUID recordId) throws ConnectionException {
		// After this update the count is no longer returned by getRecordsToSend. For an id with no
		// row, the update matches nothing.
		getConnection().execute("UPDATE CashCount SET IsSynchronized=1 WHERE CashCountId=? ").withParameters(recordId).go();
	}
}
