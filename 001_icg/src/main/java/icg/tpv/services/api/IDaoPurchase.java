/*
 * Declares saving, totalizing and deleting of purchase documents. Saving takes the full Document,
 * totalizing takes only its DocumentHeader, and deleting takes the document UUID.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.UUID;

public interface IDaoPurchase {

    void savePurchase(Document purchase) throws ConnectionException;

    void totalizePurchase(DocumentHeader purchaseHeader) throws ConnectionException;

    void deletePurchase(UUID documentId) throws ConnectionException;

}
