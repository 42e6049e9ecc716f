/*
 * Fills a CashCountControl from one row of cash-count control totals: the currency id plus eleven
 * amounts, among them TotalDeclared, which the CashDro mapper in this package does not read. It
 * has no cloud variant, and the single INSTANCE serves every row.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountControl;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountControlMapper implements RecordMapper<CashCountControl> {

	public static final CashCountControlMapper INSTANCE = new CashCountControlMapper();

	private CashCountControlMapper() {
	}

	@Override
	public CashCountControl map(ResultSet resultSet) throws SQLException {
		CashCountControl cashCountControl = new CashCountControl();
		cashCountControl.setCashInsAmount(resultSet.getBigDecimal("CashInsAmount"));
		cashCountControl.setCashOutsAmount(resultSet.getBigDecimal("CashOutsAmount"));
		// CurrencyId is the only integer here, and getInt maps SQL NULL to 0.
		cashCountControl.currencyId = resultSet.getInt("CurrencyId");
		cashCountControl.setMismatch(resultSet.getBigDecimal("Mismatch"));
		cashCountControl.setNewDeposit(resultSet.getBigDecimal("NewDeposit"));
		cashCountControl.setOldDeposit(resultSet.getBigDecimal("OldDeposit"));
		cashCountControl.setSalesAmount(resultSet.getBigDecimal("SalesAmount"));
		cashCountControl.setSpareAmount(resultSet.getBigDecimal("SpareAmount"));
		cashCountControl.setTipsAmount(resultSet.getBigDecimal("TipsAmount"));
		cashCountControl.setTotal(resultSet.getBigDecimal("Total"));
		// Every column read here must exist in the query, since reading an absent label throws
		// SQLException.
		cashCountControl.setTotalDeclared(resultSet.getBigDecimal("TotalDeclared"));
		cashCountControl.setWithdraw(resultSet.getBigDecimal("Withdraw"));
		return cashCountControl;
	}
}
