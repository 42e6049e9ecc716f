/*
 * Reads a menu order row into a ModifierGroup rather than a MenuOrder, copying the id, kitchen
 * order, selection limits, name and position.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class MenuOrderModifierMapper implements RecordMapper<ModifierGroup> {

	public static final MenuOrderModifierMapper INSTANCE = new MenuOrderModifierMapper();

	private MenuOrderModifierMapper() {
	}

	@Override
	public ModifierGroup map(ResultSet resultSet) throws SQLException {
		ModifierGroup modifierGroup = new ModifierGroup();
		// MenuOrderId goes into modifiersGroupId, so in the returned group that field holds a menu
		// order id, not a modifier group id.
		modifierGroup.modifiersGroupId = resultSet.getInt("MenuOrderId");
		modifierGroup.kitchenOrder = resultSet.getInt("KitchenOrder");
		modifierGroup.setMinSelection(resultSet.getInt("MinSelectionCount"));
		modifierGroup.setMaxSelection(resultSet.getInt("MaxSelectionCount"));
		modifierGroup.name = resultSet.getString("Name");
		modifierGroup.position = resultSet.getInt("Position");
		return modifierGroup;
	}
}
