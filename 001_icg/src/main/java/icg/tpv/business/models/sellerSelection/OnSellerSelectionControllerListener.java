/*
 * Receives SellerSelectionController's results: seller pages, login, shutdown, check-in and
 * check-out outcomes with their result codes and messages, hub or server connection loss, and
 * exceptions. Some calls come from the time clock's thread.
 */
package icg.tpv.business.models.sellerSelection;

import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;

public interface OnSellerSelectionControllerListener {
    void onPageLoaded(int pageIndex, Page<Seller> page);
    void onVisibleSellersChanged();
    void onSellerAuthenticationFinished(int result, Seller seller);
    void onShutdownAuthenticationFinished(boolean result);
    void onCheckInFinished(int result, int sellerId, String message);
    void onCheckOutFinished(int result, int sellerId, String message);
    void showMessage(String message);
    void onHubUnreachable();
    void onServerConnectionLost();
    void onException(Exception exception);
}
