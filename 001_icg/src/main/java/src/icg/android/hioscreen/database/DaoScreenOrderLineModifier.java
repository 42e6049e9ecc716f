/*
 * Stores the modifiers of each kitchen screen order line, keyed by sale line id, and keeps their
 * order in a Position column. Saving deletes the line's rows and inserts the list anew; loading
 * reads them back by Position.
 */
package src.icg.android.hioscreen.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;
import icg.tpv.services.DaoBase;

import java.util.List;

import javax.inject.Inject;

/** The modifiers of a kitchen screen order line, kept in their list order (ScreenOrderLineModifier table). */
public class DaoScreenOrderLineModifier extends DaoBase {

    @Inject
    public DaoScreenOrderLineModifier(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    public List<Hsc__ScreenOrderLineModifier> loadModifiers(String saleLineId) throws ConnectionException {
        // Sorting by Position returns the list in the order saveModifiers inserted it.
        return getConnection().query("SELECT ModifierId, ModifierType, Description FROM ScreenOrderLineModifier WHERE SaleLineId = ? ORDER BY Position", rs -> {
            Hsc__ScreenOrderLineModifier modifier = new Hsc__ScreenOrderLineModifier();
            modifier.setModifierId(rs.getInt("ModifierId"));
            modifier.setModifierType(rs.getInt("ModifierType"));
            modifier.setDescription(rs.getString("Description"));
            return modifier;
        }).withParameters(saleLineId).go();
    }

    /** Replaces the stored modifiers of the line by the given ones. */
    public void saveModifiers(String saleLineId, List<Hsc__ScreenOrderLineModifier> modifiers) throws ConnectionException {
        // Deleting first turns save into a replace, and a null list leaves the line with no
        // modifiers, the same as an empty one.
        delete(saleLineId);
        if (modifiers == null)
            return;
        for (int i = 0; i < modifiers.size(); i++) {
            Hsc__ScreenOrderLineModifier modifier = modifiers.get(i);
            // Position is the list index, so modifiers [A, B, C] are stored at 0, 1, 2 and load
            // back as A, B, C.
            getConnection().execute("INSERT INTO ScreenOrderLineModifier (SaleLineId, Position, ModifierId, ModifierType, Description) VALUES (?, ?, ?, ?, ?)")
                    .withParameters(saleLineId, i, modifier.getModifierId(), modifier.getModifierType(), modifier.getDescription()).go();
        }
    }

    public void delete(String saleLineId) throws ConnectionException {
        // Removes all modifiers of one line; it runs before a line is deleted and at the start of
        // every save.
        getConnection().execute("DELETE FROM ScreenOrderLineModifier WHERE SaleLineId = ?").withParameters(saleLineId).go();
    }
}
