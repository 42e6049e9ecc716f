package icg.tpv.business.models.family;

import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;

import java.util.List;

/** Callbacks of FamilyEditor; the events a listener does not follow are ignored. */
public interface OnFamilyEditorListener {

    void onFamilyAdded(Family family);
    void onCurrentFamilyChanged(Family family);
    void onProductSourceChanged(List<IDragDropData> currentFamily);
    void onFamilySaved();
    void onException(Exception ex);

    /** FamilyEditor reports a save as onSaved; it is the family's save. */
    default void onSaved() { onFamilySaved(); }
    default void onFamilySourceChanged(List<Family> families) {}
    default void onFamilyToCreatePressed() {}
    default void onFamilyProductToCreatePressed() {}
    default void onModifiedChanged(boolean isModified) {}
}
