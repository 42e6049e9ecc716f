/*
 * Callback contract for a sale-on-hold access flow: receivers hear when sale info is found by
 * alias and when a QR id is loaded or assigned. They also hear when a held document changes state,
 * together with its lock, resource name, documents and total chair occupation.
 */
package icg.tpv.business.models.document.saleOnHoldAccess;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

import java.util.List;

public interface OnSaleOnHoldAccessEventListener {


    void onSaleInfoLoadedByAlias(String id, SaleOnHoldInfo saleOnHoldInfo);

    void onQrIdLoaded(String id);

    void onDocumentOnHoldEvent(SaleOnHoldState state, LockInfo lockInfo, String resourceName, List<Document> documents, int TotalChairOcupation);

    void onQRIdAssigned(QrData qrData);
}
