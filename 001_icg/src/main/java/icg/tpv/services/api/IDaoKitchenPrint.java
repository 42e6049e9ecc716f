/*
 * Declares the data-access contract for kitchen print records: kitchen documents, which have an
 * int id and are linked to a sale UUID, and kitchen lines with their modifiers. The getNext...Id
 * methods return int ids of the same kind that the insert, lookup and delete methods take.
 * Document-level calls are addressed either by kitchen document id or by sale UUID. Every declared
 * method can raise ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;

import java.util.List;
import java.util.UUID;

/**
 * Extends IDaoBase, so implementations must also meet whatever that base contract declares.
 */
public interface IDaoKitchenPrint extends IDaoBase {

    //KITCHEN DOCUMENT
    void insertKitchenDocument(int kitchenDocumentId, UUID saleId, int kitchenPrinterId, String rooName) throws ConnectionException;

    /**
     * Receives the print count and all table names as one String, together with the document id.
     */
    void updateKitchenDocument(int kitchenDocumentId, int numPrints, String tableNames) throws ConnectionException;

    int getKitchenDocumentIdBySaleId(UUID saleId) throws ConnectionException;

    void deleteKitchenDocument(int kitchenDocumentId) throws ConnectionException;

    int getNextKitchenDocumentId() throws ConnectionException;

    /**
     * Takes the sale UUID rather than a kitchen document id, as getKitchenDocumentIdBySaleId and
     * updateKitchenDocumentAlias also do.
     */
    void deleteKitchenDocumentIfIsNotSent(UUID saleId) throws ConnectionException;

    void deleteAllKitchenDocuments() throws ConnectionException;

    void updateKitchenDocumentAlias(UUID saleId, String alias) throws ConnectionException;

    //Document summary
    List<KitchenDocument> getKitchenDocumentHeaders() throws ConnectionException;

    //KITCHEN LINE
    void insertKitchenLine(KitchenLine kitchenLine) throws ConnectionException;

    List<KitchenLine> getKitchenLines(int kitchenDocumentId) throws ConnectionException;

    int getNextKitchenLineId() throws ConnectionException;

    void deleteKitchenLine(int kitchenLineId) throws ConnectionException;

    /**
     * The situations arrive as a single String for one kitchen line id.
     */
    void changeKitchenLineSituations(int kitchenLineId, String situations) throws ConnectionException;

    DocumentLines getKitchenLineModifiers(int kitchenLineId) throws ConnectionException;

    int getNextKitchenLineModifierId() throws ConnectionException;

    /**
     * Places a DocumentLine under a kitchen line in one call, with a prefix string, parent line
     * id, group id and int level passed alongside it.
     */
    void insertKitchenLineModifier(DocumentLine documentLine, String prefix, int kitchenLineId, int parentLineId, int groupId, int level) throws ConnectionException;

}
