/*
 * Builds one CashCountByProductDeposit from the current result-set row, reading columns by label
 * without moving the cursor. The private constructor leaves exactly two instances, and their flag
 * alone decides whether ProductName is read as well.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountByProductDepositMapper implements RecordMapper<CashCountByProductDeposit> {

	public static final CashCountByProductDepositMapper INSTANCE = new CashCountByProductDepositMapper(false);
	/** Also reads the ProductName its query joins in. */
	public static final CashCountByProductDepositMapper CLOUD_INSTANCE = new CashCountByProductDepositMapper(true);

	/**
	 * When false, ProductName stays unset, so a query used with INSTANCE need not select that
	 * column.
	 */
	private final boolean withName;

	private CashCountByProductDepositMapper(boolean withName) {
		this.withName = withName;
	}

	@Override
	public CashCountByProductDeposit map(ResultSet resultSet) throws SQLException {
		CashCountByProductDeposit deposit = new CashCountByProductDeposit();
		deposit.cashCountId = (UUID) resultSet.getObject("CashCountId");
		// getInt turns SQL NULL into 0, so a missing product or size reads as id 0.
		deposit.productId = resultSet.getInt("ProductId");
		deposit.productSizeId = resultSet.getInt("ProductSizeId");
		deposit.setUnits(resultSet.getBigDecimal("Units"));
		deposit.setAmount(resultSet.getBigDecimal("Amount"));
		if (withName)
			deposit.productName = resultSet.getString("ProductName");
		return deposit;
	}
}
