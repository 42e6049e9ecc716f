/*
 * Callbacks for bonus requests, with errors coming through the inherited error callback. Most
 * methods have empty defaults, so an implementer overrides only those its calls produce. Four
 * methods have no default: clearing, a customer's bonus list, a customer's expired list and a
 * sale's list. Every listener must implement these four.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.document.Document;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnBonusServiceListener extends OnServiceErrorListener {
    default void onBonusProductsLoaded(int idCustomer, List<BonusProduct> bonusProducts) { }
    default void onBonusSaved(BonusResponse bonusResponse) { }
    void onBonusServicesCleared();
    default void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) { }
    default void onBonusSoldConsumptionListReverted() { }
    default void onBonusSoldLoaded(BonusSold bonusSold) { }
    default void onBonusSoldLoaded(Document saleDocument, BonusSold bonusSold) { }
    void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList);
    void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList);
    void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList);
}
