/*
 * Builds a ModifierGroup as attached to a product. Besides the id, name, divisibility and print
 * mode, it reads auto selection, position and the selection limits, which ModifiersGroupMapper
 * leaves unset.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductModifiersGroupMapper implements RecordMapper<ModifierGroup> {

	public static final ProductModifiersGroupMapper INSTANCE = new ProductModifiersGroupMapper();

	private ProductModifiersGroupMapper() {
	}

	@Override
	public ModifierGroup map(ResultSet resultSet) throws SQLException {
		ModifierGroup modifierGroup = new ModifierGroup();
		modifierGroup.autoSelection = resultSet.getBoolean("AutoSelection");
		modifierGroup.isDivisible = resultSet.getBoolean("IsDivisible");
		modifierGroup.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		modifierGroup.name = resultSet.getString("Name");
		modifierGroup.position = resultSet.getInt("Position");
		modifierGroup.printMode = resultSet.getInt("PrintMode");
		// Both limits go through setMinSelection and setMaxSelection; NULL counts arrive as 0, and
		// nothing here ties the minimum to the maximum.
		modifierGroup.setMinSelection(resultSet.getInt("MinSelectionCount"));
		modifierGroup.setMaxSelection(resultSet.getInt("MaxSelectionCount"));
		return modifierGroup;
	}
}
