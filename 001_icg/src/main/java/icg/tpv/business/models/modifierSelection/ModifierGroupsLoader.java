package icg.tpv.business.models.modifierSelection;

import com.google.inject.Inject;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.services.product.DaoModifier;

import java.util.ArrayList;
import java.util.List;

/** Loads the modifier groups (and menu orders) of the products. */
public class ModifierGroupsLoader {

    private final DaoModifier daoModifier;

    @Inject
    public ModifierGroupsLoader(DaoModifier daoModifier) {
        this.daoModifier = daoModifier;
    }

    /** Every modifier group of the database (none when it cannot be read). */
    public List<ModifierGroup> getModifierGroups() {
        try {
            return daoModifier.getAllModifierGroups();
        } catch (Exception e) {
            System.out.println("HIOPOS > Modifier groups could not be read: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
