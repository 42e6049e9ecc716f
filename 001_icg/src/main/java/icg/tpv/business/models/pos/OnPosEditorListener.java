package icg.tpv.business.models.pos;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import java.util.List;

public interface OnPosEditorListener extends OnExceptionListener {
    void onCurrentPosChanged(Pos pos, PosType posType);
    void onPosCanceled(List<Pos> posList, Pos currentPos);
    void onPosListLoaded(List<Pos> posList);
    void onPosModified(Pos pos);
    void onPosModifiedFlagChanged(boolean isModified);
    void onPosSaved();
    void onShopListLoaded(List<Shop> shopList);
}
