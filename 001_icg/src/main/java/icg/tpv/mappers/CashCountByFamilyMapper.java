package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByFamily;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountByFamilyMapper implements RecordMapper<CashCountByFamily> {

	public static final CashCountByFamilyMapper INSTANCE = new CashCountByFamilyMapper();

	private CashCountByFamilyMapper() {
	}

	@Override
	public CashCountByFamily map(ResultSet resultSet) throws SQLException {
		CashCountByFamily cashCountByFamily = new CashCountByFamily();
		cashCountByFamily.setAmount(resultSet.getBigDecimal("Amount"));
		cashCountByFamily.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountByFamily.familyId = resultSet.getInt("FamilyId");
		cashCountByFamily.setUnits(resultSet.getBigDecimal("Units"));
		return cashCountByFamily;
	}
}
