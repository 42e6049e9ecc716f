/*
 * Receives the pos type list from PosTypeLoader; failures arrive as exceptions through the
 * inherited callback.
 */
package icg.tpv.business.models.pos;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.shop.PosType;

import java.util.List;

public interface OnPosTypeLoaderListener extends OnExceptionListener {
    void onPosTypeListLoaded(List<PosType> posTypeList);
}
