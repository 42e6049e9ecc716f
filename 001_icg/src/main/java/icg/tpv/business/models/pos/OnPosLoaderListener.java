/*
 * Receives the pos list PosLoader fetched for a shop, or the failure, on its worker thread.
 */
package icg.tpv.business.models.pos;

import icg.tpv.entities.shop.Pos;

import java.util.List;

public interface OnPosLoaderListener {
    void onPosListLoaded(List<Pos> posList);

    void onException(Exception ex);
}
