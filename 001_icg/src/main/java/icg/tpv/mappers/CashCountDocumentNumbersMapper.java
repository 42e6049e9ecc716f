/*
 * Maps one row of document numbering per type and serie into a CashCountDocumentNumbers through
 * its setters. It holds no state beyond the single shared INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The first and last number of one document type and serie (DocumentTypeId, Serie, MinNumber, MaxNumber). */
public final class CashCountDocumentNumbersMapper implements RecordMapper<CashCountDocumentNumbers> {

	public static final CashCountDocumentNumbersMapper INSTANCE = new CashCountDocumentNumbersMapper();

	private CashCountDocumentNumbersMapper() {
	}

	@Override
	public CashCountDocumentNumbers map(ResultSet resultSet) throws SQLException {
		CashCountDocumentNumbers numbers = new CashCountDocumentNumbers();
		numbers.setDocTypeId(resultSet.getInt("DocumentTypeId"));
		numbers.setSerie(resultSet.getString("Serie"));
		// Both bounds come from getInt, so a NULL MinNumber or MaxNumber reaches the setter as 0
		// rather than as an absent value.
		numbers.setDocMinNumber(resultSet.getInt("MinNumber"));
		numbers.setDocMaxNumber(resultSet.getInt("MaxNumber"));
		return numbers;
	}
}
