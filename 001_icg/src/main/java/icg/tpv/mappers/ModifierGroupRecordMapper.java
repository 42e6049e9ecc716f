/*
 * Copies three columns of a modifier group row into a ModifierGroupRecord: the group id, whether
 * the group is divisible, and its print mode.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroupRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ModifierGroupRecordMapper implements RecordMapper<ModifierGroupRecord> {

	public static final ModifierGroupRecordMapper INSTANCE = new ModifierGroupRecordMapper();

	private ModifierGroupRecordMapper() {
	}

	@Override
	public ModifierGroupRecord map(ResultSet resultSet) throws SQLException {
		ModifierGroupRecord modifierGroupRecord = new ModifierGroupRecord();
		modifierGroupRecord.isDivisible = resultSet.getBoolean("IsDivisible");
		modifierGroupRecord.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		// PrintMode stays a raw int and a NULL reads as 0; the mapper gives no meaning to its
		// values.
		modifierGroupRecord.printMode = resultSet.getInt("PrintMode");
		return modifierGroupRecord;
	}
}
