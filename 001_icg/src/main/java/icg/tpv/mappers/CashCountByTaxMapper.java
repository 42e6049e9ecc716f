package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByTax;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountByTaxMapper implements RecordMapper<CashCountByTax> {

	public static final CashCountByTaxMapper INSTANCE = new CashCountByTaxMapper();

	private CashCountByTaxMapper() {
	}

	@Override
	public CashCountByTax map(ResultSet resultSet) throws SQLException {
		CashCountByTax cashCountByTax = new CashCountByTax();
		cashCountByTax.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountByTax.setQuote(resultSet.getBigDecimal("Quote"));
		cashCountByTax.taxId = resultSet.getInt("TaxId");
		return cashCountByTax;
	}
}
