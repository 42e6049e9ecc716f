/*
 * Receives the answers to a hub proxy's calls, one method per kind of answer: sales on hold
 * loaded, saved or removed, a table's state, QR and unlock, the next alias, saved comments,
 * headers, counts and the sales history.
 */
package icg.tpv.business.models.saleOnHold;

import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import java.util.List;

public interface HubProxyListener {
    void onCommentsSaved(boolean success);
    void onNextAliasLoaded(boolean success, String alias);
    void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleInfo, String errorMessage);
    /**
     * LocalProxy calls this in one of three ways, always with a null lockInfo: state 140 with the
     * sale as the only document, 145 with an empty list when the sale isn't found, or 200 with the
     * exception's message.
     */
    void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo lockInfo, List<Document> documents, String errorMessage);
    void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message);
    void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message);
    void onSalesHistoryLoaded(boolean success, CashCountSalesHistory salesHistory, String errorMessage);
    void onSalesOnHoldChecked(int sellerId, boolean hasSalesOnHold);
    void onSalesOnHoldCounted(boolean success, CashCountSalesOnHold salesOnHold, String errorMessage);
    void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> documentHeaders, String errorMessage);
    void onTableQRAssigned(boolean success, QrData qrData, String message);
    void onTableQRLoaded(boolean success, String qr, String errorCode);
    void onTableStateLoaded(boolean success, TableState tableState, String errorMessage);
    void onTableUnlocked(SaleOnHoldState state, String message);
}
