/*
 * Callbacks for settlement requests: how many sellers must liquidate, the loaded settlement data,
 * and a registered cash transaction.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.deliver.SettlementsDataList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnSettlementsListener extends OnServiceErrorListener {
    void onSellersHaveToLiquidate(int result);
    void onSettlementsLoaded(SettlementsDataList settleDataList);
    void onCashTransactionRegistered();
}
