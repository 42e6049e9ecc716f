/*
 * Declares write and load operations for stored modifier groups, the modifiers within a group, and
 * each modifier's prices, using record types and filter objects. Modifier calls take the owning
 * group id alongside the modifier, and price calls take the modifier id. The signatures therefore
 * show a nesting of group, then modifier, then price. Every method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierFilter;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.modifier.ModifiersGroupFilter;

import java.util.List;

public interface IDaoModifiersGroup extends IDaoBase {

    void insertModifiersGroup(ModifierGroupRecord modifiersGroup) throws ConnectionException;

    void updateModifiersGroup(ModifierGroupRecord modifiersGroup) throws ConnectionException;

    void deleteModifiersGroup(int modifierGroupId) throws ConnectionException;

    List<ModifierGroupRecord> loadModifiersGroups(ModifiersGroupFilter filter) throws ConnectionException;

    void insertModifier(int modifierGroupId, ModifierRecord modifier) throws ConnectionException;

    void updateModifier(int modifierGroupId, ModifierRecord modifier) throws ConnectionException;

    /**
     * Takes the modifier id first and the group id second, which is the reverse of the argument
     * order in insertModifier and updateModifier.
     */
    void deleteModifier(int modifierId, int modifierGroupId) throws ConnectionException;

    List<ModifierRecord> loadModifiers(ModifierFilter filter) throws ConnectionException;

    void insertModifierPrice(int modifierId, ModifierPriceRecord modifierPrice) throws ConnectionException;

    void updateModifierPrice(int modifierId, ModifierPriceRecord modifierPrice) throws ConnectionException;

    /**
     * Returns plain Integer ids rather than ModifierRecord objects.
     */
    List<Integer> getOrphenModifierProducts() throws ConnectionException;

    /**
     * Takes only a modifier id, with no group id, so the answer does not name a particular group.
     */
    boolean isModifierInModifiersGroup(int modifierId) throws ConnectionException;

    /**
     * Single-record counterpart of loadModifiersGroups, looked up by id instead of by a
     * ModifiersGroupFilter.
     */
    ModifierGroupRecord loadModifiersGroup(int modifiersGroupId) throws ConnectionException;
}
