/*
 * Builds a CancellationReason from the current row's id and name.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cancellationReason.CancellationReason;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CancellationReasonMapper implements RecordMapper<CancellationReason> {

	public static final CancellationReasonMapper INSTANCE = new CancellationReasonMapper();

	private CancellationReasonMapper() {
	}

	@Override
	public CancellationReason map(ResultSet resultSet) throws SQLException {
		CancellationReason cancellationReason = new CancellationReason();
		// The query must supply a column labeled CancelationReasonId exactly as written here; an
		// unknown label makes getInt throw SQLException, and SQL NULL gives 0.
		cancellationReason.cancellationReasonId = resultSet.getInt("CancelationReasonId");
		cancellationReason.setName(resultSet.getString("Name"));
		return cancellationReason;
	}
}
