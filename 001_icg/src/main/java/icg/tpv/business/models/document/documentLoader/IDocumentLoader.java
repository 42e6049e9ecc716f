package icg.tpv.business.models.document.documentLoader;

import icg.tpv.entities.document.DocumentFilter;

import java.util.UUID;

/** Loads a sale (from the cloud or the local database) and tells its listener. */
public interface IDocumentLoader {
    void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener);

    void setLoadCanModify(boolean value);

    void loadSale(UUID documentId);

    /** The sale of this serie and number, to its listener like loadSale. */
    default void loadSaleAsynch(String serie, int number) { throw new UnsupportedOperationException("loadSaleAsynch"); }

    /** The central server's sale lists, subtotals and fiscal data; a loader without them refuses. */
    default DocumentFilter getSaleFilter() { throw new UnsupportedOperationException("getSaleFilter"); }

    default void loadSaleHeaders(int firstIndex, int pageSize) { throw new UnsupportedOperationException("loadSaleHeaders"); }

    default void loadSubTotal(UUID documentId) { throw new UnsupportedOperationException("loadSubTotal"); }

    default void loadFiscalXML(String seriesName, int documentNumber) { throw new UnsupportedOperationException("loadFiscalXML"); }
}
