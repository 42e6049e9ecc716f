/*
 * Copies one CashDro control row into a CashCountControl, one amount per setter, and leaves the
 * cursor where it is. INSTANCE and CLOUD_INSTANCE share this code and differ only in whether
 * CashdroName is read, a choice fixed when each is built.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountControl;

import java.sql.ResultSet;
import java.sql.SQLException;

/** One CashCountCDro row (the control of one CashDro and currency) into a CashCountControl. */
public final class CashCountCDroControlMapper implements RecordMapper<CashCountControl> {

	public static final CashCountCDroControlMapper INSTANCE = new CashCountCDroControlMapper(false);
	/** Also reads the CashdroName its query joins in. */
	public static final CashCountCDroControlMapper CLOUD_INSTANCE = new CashCountCDroControlMapper(true);

	/**
	 * Set once by the private constructor, and true only for CLOUD_INSTANCE.
	 */
	private final boolean withName;

	private CashCountCDroControlMapper(boolean withName) {
		this.withName = withName;
	}

	@Override
	public CashCountControl map(ResultSet resultSet) throws SQLException {
		CashCountControl control = new CashCountControl();
		// The two ids are read with getInt, so SQL NULL becomes 0. The amounts below come from
		// getBigDecimal, which hands a NULL to each setter as null.
		control.cashdroId = resultSet.getInt("CashdroId");
		control.currencyId = resultSet.getInt("CurrencyId");
		control.setSalesAmount(resultSet.getBigDecimal("SalesAmount"));
		control.setTipsAmount(resultSet.getBigDecimal("TipsAmount"));
		control.setSpareAmount(resultSet.getBigDecimal("SpareAmount"));
		control.setCashInsAmount(resultSet.getBigDecimal("CashInsAmount"));
		control.setCashOutsAmount(resultSet.getBigDecimal("CashOutsAmount"));
		control.setTotal(resultSet.getBigDecimal("Total"));
		control.setMismatch(resultSet.getBigDecimal("Mismatch"));
		control.setWithdraw(resultSet.getBigDecimal("Withdraw"));
		control.setOldDeposit(resultSet.getBigDecimal("OldDeposit"));
		control.setNewDeposit(resultSet.getBigDecimal("NewDeposit"));
		if (withName)
			control.setCashdroName(resultSet.getString("CashdroName"));
		return control;
	}
}
