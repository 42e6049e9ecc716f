/*
 * Copies the net amount and the counts of originals and copies from the current row into a
 * CashCountPrintCopy via its single INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountPrintCopy;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountPrintCopyMapper implements RecordMapper<CashCountPrintCopy> {

	public static final CashCountPrintCopyMapper INSTANCE = new CashCountPrintCopyMapper();

	private CashCountPrintCopyMapper() {
	}

	@Override
	public CashCountPrintCopy map(ResultSet resultSet) throws SQLException {
		CashCountPrintCopy cashCountPrintCopy = new CashCountPrintCopy();
		cashCountPrintCopy.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		// Both counts come from getInt, so a NULL count reads as 0 instead of failing.
		cashCountPrintCopy.numberOfCopies = resultSet.getInt("NumberOfCopies");
		cashCountPrintCopy.numberOfOriginals = resultSet.getInt("NumberOfOriginals");
		return cashCountPrintCopy;
	}
}
