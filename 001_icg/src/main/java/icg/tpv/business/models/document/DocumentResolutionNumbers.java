package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.services.document.DaoDocumentType;

/** Copies the resolution (number and date) of the document type's serie into a document's header. */
public class DocumentResolutionNumbers {

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;

    @Inject
    public DocumentResolutionNumbers(IConfiguration configuration, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
    }

    public void assignResolutionNumbers(Document document) {
        assignResolutionNumbers(document, configuration.getPos().posId);
    }

    /**
     * Only where resolution numbers are used and the type's serie on that POS has one; a serie
     * that can't be read leaves the header as it is.
     */
    public void assignResolutionNumbers(Document document, int posId) {
        if (!configuration.useResolutionNumbers())
            return;
        try {
            DocumentType documentType = daoDocumentType.getDocumentType(document.getHeader().documentTypeId, posId);
            if (documentType != null && documentType.useResolutionNumber) {
                document.getHeader().setResolutionNumber(documentType.resolutionNumber);
                document.getHeader().setResolutionDate(documentType.resolutionDate);
                document.getHeader().setModified(true);
            }
        } catch (ConnectionException ignored) {
        }
    }
}
