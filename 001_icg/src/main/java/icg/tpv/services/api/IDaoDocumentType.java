/*
 * Contract for document types and their numbering per document type and serie: reading the next
 * number, updating or recovering the last used one, and listing types.
 */
package icg.tpv.services.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentType;

import java.util.List;

public interface IDaoDocumentType {

    int getNextNumber(int documentTypeId, String serie, int posId) throws ConnectionException;
    /**
     * These overloads take the caller's Connection; the second also carries shop and posId values.
     */
    void updateInsertSerieCounters(Connection connection, int documentTypeId, String serie, int lastNumber) throws ConnectionException;
    void updateInsertSerieCounters(Connection connection, int documentTypeId, String serie, int lastNumber, int shopId, int posId) throws ConnectionException;
    void recoverNumber(Connection connection, int documentTypeId, String serie, int lastNumber) throws ConnectionException;
   
    DocumentType getDocumentType(int documentId, int documentSubtypeId) throws ConnectionException;
    List<DocumentType> getDocumentTypeList(List<Integer> documentTypesId, boolean includeChildren, int documentSubTypeId) throws ConnectionException;
    boolean isSameSerieForPrintAndNotPrint(int documentTypeId) throws ConnectionException;
    /**
     * Takes a serie id, a serie string, a subtype id and a posId, and returns an int count.
     */
    int getNumbersLeft(int serieId, String serie, int documentSubtypeId, int posId) throws ConnectionException;
}
