/*
 * Turns one cash-count row into a CashCount: ids, counters, flags, the timestamp and a set of
 * amounts. Most amounts go through setters, and plain values go straight into public fields. The
 * two shared instances run the same reads, except that CLOUD_INSTANCE also reads PosNumber,
 * decided by comparing the variant string on each call.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountMapper implements RecordMapper<CashCount> {

	public static final CashCountMapper INSTANCE = new CashCountMapper(null);
	public static final CashCountMapper CLOUD_INSTANCE = new CashCountMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCount map(ResultSet resultSet) throws SQLException {
		CashCount cashCount = new CashCount();
		cashCount.cashCountId = (UUID) resultSet.getObject("CashCountId");
		// Integer columns use getInt, so NULL becomes 0; boolean columns below use getBoolean, so
		// NULL becomes false.
		cashCount.cashType = resultSet.getInt("CashType");
		cashCount.setChargeAmount(resultSet.getBigDecimal("ChargeAmount"));
		cashCount.setCoverAmount(resultSet.getBigDecimal("CoverAmount"));
		cashCount.coverCount = resultSet.getInt("CoverCount");
		// getTimestamp yields null for a NULL Date, and what happens to it then lies with
		// CashCount's setter.
		cashCount.setDate(resultSet.getTimestamp("Date"));
		cashCount.setDiscountAmount(resultSet.getBigDecimal("DiscountAmount"));
		cashCount.documentCount = resultSet.getInt("DocumentCount");
		cashCount.setGrossAmount(resultSet.getBigDecimal("GrossAmount"));
		cashCount.hasDeclaration = resultSet.getBoolean("HasDeclaration");
		cashCount.isClosed = resultSet.getBoolean("IsClosed");
		cashCount.setLineDiscountAmount(resultSet.getBigDecimal("LineDiscountAmount"));
		cashCount.number = resultSet.getInt("Number");
		cashCount.observations = resultSet.getString("Observations");
		cashCount.setPaymentMeanChargeAmount(resultSet.getBigDecimal("PaymentMeanChargeAmount"));
		cashCount.setPaymentMeanDiscountAmount(resultSet.getBigDecimal("PaymentMeanDiscountAmount"));
		cashCount.posId = resultSet.getInt("PosId");
		cashCount.setReturnAmount(resultSet.getBigDecimal("ReturnAmount"));
		cashCount.sellerId = resultSet.getInt("SellerId");
		cashCount.shopId = resultSet.getInt("ShopId");
		cashCount.signature = resultSet.getString("Signature");
		// With INSTANCE the PosNumber column need not exist; with CLOUD_INSTANCE its absence makes
		// getInt throw SQLException.
		if ("CLOUD_INSTANCE".equals(variant)) {
			cashCount.posNumber = resultSet.getInt("PosNumber");
		}
		return cashCount;
	}
}
