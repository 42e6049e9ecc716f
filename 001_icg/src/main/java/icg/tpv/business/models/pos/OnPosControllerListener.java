package icg.tpv.business.models.pos;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.util.List;

/** What PosController and the terminal-kind editors tell the terminal configuration screen. */
public interface OnPosControllerListener extends OnExceptionListener {
    /**
     * The terminal now edited, with the configuration of its kind (the others null). The delivery
     * configuration has no entity of its own in this build: its editors hand it on as it is.
     */
    void onCurrentPosChanged(Pos pos, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration,
                             HioScheduleConfiguration hioScheduleConfiguration, Object hioDeliveryConfiguration, SittingConfiguration sittingConfiguration,
                             HioBotConfiguration hioBotConfiguration);
    void onCurrentShopChanged(Shop shop);
    void onShopListLoaded(List<Shop> shopList);
    void onPosListLoaded(List<Pos> posList);
    void onPosTypeListLoaded(List<PosType> posTypeList);
    void onPosModified(Pos pos);
    void onPosModifiedFlagChanged(boolean isModified);
    void onPosSaved();
    void onPosCanceled(List<Pos> posList, Pos currentPos);
    void onCashBoxesLoaded(List<CashBox> cashBoxes);
    void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans);
    void onTemplateDetailLoaded();
}
