/*
 * Maps the current result row to a CashCountByFamily. INSTANCE reads amount, cash count id and
 * units; CLOUD_INSTANCE also reads FamilyName, so its queries must return that column.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByFamily;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountByFamilyMapper implements RecordMapper<CashCountByFamily> {

	public static final CashCountByFamilyMapper INSTANCE = new CashCountByFamilyMapper(null);
	public static final CashCountByFamilyMapper CLOUD_INSTANCE = new CashCountByFamilyMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountByFamilyMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCountByFamily map(ResultSet resultSet) throws SQLException {
		CashCountByFamily cashCountByFamily = new CashCountByFamily();
		cashCountByFamily.setAmount(resultSet.getBigDecimal("Amount"));
		// The cast needs the driver to return a UUID or null for this column, otherwise a
		// ClassCastException escapes map.
		cashCountByFamily.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountByFamily.setUnits(resultSet.getBigDecimal("Units"));
		// Putting the constant first keeps INSTANCE, whose variant is null, from throwing.
		if ("CLOUD_INSTANCE".equals(variant)) {
			cashCountByFamily.familyName = resultSet.getString("FamilyName");
		}
		return cashCountByFamily;
	}
}
