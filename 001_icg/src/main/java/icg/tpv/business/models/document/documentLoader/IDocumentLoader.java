package icg.tpv.business.models.document.documentLoader;

import java.util.UUID;

/** Loads a sale (from the cloud or the local database) and tells its listener. */
public interface IDocumentLoader {
    void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener);

    void setLoadCanModify(boolean value);

    void loadSale(UUID documentId);
}
