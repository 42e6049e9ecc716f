/*
 * Builds one CashCountByTax per result-set row from CashCountId, Quote and TaxId, plus TaxName for
 * the cloud instance. The two shared instances differ only in their variant string, which map
 * compares on each call.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByTax;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountByTaxMapper implements RecordMapper<CashCountByTax> {

	public static final CashCountByTaxMapper INSTANCE = new CashCountByTaxMapper(null);
	public static final CashCountByTaxMapper CLOUD_INSTANCE = new CashCountByTaxMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountByTaxMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCountByTax map(ResultSet resultSet) throws SQLException {
		CashCountByTax cashCountByTax = new CashCountByTax();
		cashCountByTax.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountByTax.setQuote(resultSet.getBigDecimal("Quote"));
		cashCountByTax.taxId = resultSet.getInt("TaxId");
		// The literal comes first, so a null variant simply fails the test. With the cloud
		// instance, a query without TaxName makes getString throw SQLException.
		if ("CLOUD_INSTANCE".equals(variant)) {
			cashCountByTax.taxName = resultSet.getString("TaxName");
		}
		return cashCountByTax;
	}
}
