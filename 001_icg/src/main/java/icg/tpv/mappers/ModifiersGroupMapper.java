/*
 * Builds a ModifierGroup with only its id, name, divisibility and print mode; position, kitchen
 * order and selection limits are not read and keep their defaults.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ModifiersGroupMapper implements RecordMapper<ModifierGroup> {

	public static final ModifiersGroupMapper INSTANCE = new ModifiersGroupMapper();

	private ModifiersGroupMapper() {
	}

	@Override
	public ModifierGroup map(ResultSet resultSet) throws SQLException {
		ModifierGroup modifierGroup = new ModifierGroup();
		modifierGroup.isDivisible = resultSet.getBoolean("IsDivisible");
		modifierGroup.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		// Name is null when the column is NULL; nothing replaces it.
		modifierGroup.name = resultSet.getString("Name");
		modifierGroup.printMode = resultSet.getInt("PrintMode");
		return modifierGroup;
	}
}
