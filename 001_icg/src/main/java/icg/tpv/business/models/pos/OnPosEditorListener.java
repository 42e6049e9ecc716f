package icg.tpv.business.models.pos;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import java.util.List;

/** What the POS editor tells its screen; a screen that shows no POS list or flag leaves those as they are. */
public interface OnPosEditorListener extends OnExceptionListener {
    void onCurrentPosChanged(Pos pos, PosType posType);
    default void onPosCanceled(List<Pos> posList, Pos currentPos) {}
    default void onPosListLoaded(List<Pos> posList) {}
    void onPosModified(Pos pos);
    default void onPosModifiedFlagChanged(boolean isModified) {}
    void onPosSaved();
    default void onShopListLoaded(List<Shop> shopList) {}
}
