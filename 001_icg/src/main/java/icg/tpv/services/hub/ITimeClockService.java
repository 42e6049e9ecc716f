/*
 * Seller time clock operations: log in, log out, list logged sellers and check a seller at a POS.
 * Their results can only come back through the registered listener.
 */
package icg.tpv.services.hub;

import icg.tpv.services.cloud.hub.events.OnTimeClockServiceListener;

public interface ITimeClockService {
    public void login(int sellerId);
    public void logout(int sellerId, int posId, int shopId);
    public void getLoggedSellers(boolean onlyWaitingToInitService);
    public void performSellerCheck(int posId, int shopId, int sellerId);
    HubServiceType getType();
    public void setOnTimeClockServiceListener(OnTimeClockServiceListener listener);
}
