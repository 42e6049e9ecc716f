/*
 * Follows a pos type editor through load, change, modified flag, save, cancel and delete; load,
 * change and cancel send the pos type together with its parameter groups.
 */
package icg.tpv.business.models.pos;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParamGroup;

import java.util.List;

public interface OnPosTypeEditorListener extends OnExceptionListener {
    void onPosTypeLoaded(PosType posType, List<PosTypeParamGroup> groups);
    void onPosTypeChanged(PosType posType, List<PosTypeParamGroup> groups);
    void onPosTypeModifiedChanged(boolean isModified);
    void onPosTypeSaved(PosType posType, boolean wasNew);
    void onPosTypeCanceled(PosType posType, List<PosTypeParamGroup> groups);
    void onPosTypeDeleted();
}
