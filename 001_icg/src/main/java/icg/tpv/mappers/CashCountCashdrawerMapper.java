/*
 * Reads only CashCountId from the current row into a new CashCountCashdrawer; every other field
 * keeps the entity's default, and INSTANCE is the only instance the private constructor allows.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountCashdrawer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountCashdrawerMapper implements RecordMapper<CashCountCashdrawer> {

	public static final CashCountCashdrawerMapper INSTANCE = new CashCountCashdrawerMapper();

	private CashCountCashdrawerMapper() {
	}

	@Override
	public CashCountCashdrawer map(ResultSet resultSet) throws SQLException {
		CashCountCashdrawer cashCountCashdrawer = new CashCountCashdrawer();
		// SQL NULL casts to null; any value that is not a UUID throws ClassCastException.
		cashCountCashdrawer.cashCountId = (UUID) resultSet.getObject("CashCountId");
		return cashCountCashdrawer;
	}
}
