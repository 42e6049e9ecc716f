/*
 * Lines cloned from the loaded sale lose their return link and returned units and are renumbered.
 * Every copied line and modifier becomes new under the target document, with a fresh line id and a
 * numeric id from the configuration.
 */
package icg.tpv.business.models.document.documentLoader;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.UUID;

/**
 * Copies the lines of a finished sale, read from the central server, into the document being
 * edited, as new lines (new ids, numbered after its last line). The copy runs on its own
 * thread; the listener hears onDocumentCopied with the target, or onException.
 */
public class DocumentCopy {

    private final CloudDocumentLoader cloudDocumentLoader;
    private final IConfiguration configuration;
    private OnDocumentCopyListener listener;

    @Inject
    public DocumentCopy(CloudDocumentLoader cloudDocumentLoader, IConfiguration configuration) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.configuration = configuration;
    }

    public void setOnDocumentCopyListener(OnDocumentCopyListener listener) {
        this.listener = listener;
    }

    public void copyLinesFromFinishedDoc(UUID sourceDocumentId, Document target) {
        // The target is changed on this background thread, and the listener's callbacks also run
        // on it.
        new Thread(() -> {
            try {
                Document source = cloudDocumentLoader.loadSaleSync(sourceDocumentId);
                // Numbering continues after the target's highest line number. Each call to
                // calculateNewLineNumbers returns the number the next copied line starts from.
                int nextLineNumber = target.getLines().getMaxLineNumber() + 1;
                for (DocumentLine sourceLine : source.getLines()) {
                    DocumentLine line = new DocumentLine(sourceLine);
                    // The copy carries no return link and no returned units from the source line.
                    line.returnSaleId = null;
                    line.returnedUnits = 0;
                    markAsNew(line, target.getHeader().getDocumentId());
                    nextLineNumber = line.calculateNewLineNumbers(nextLineNumber);
                    target.getLines().add(line);
                }
                target.setModified(true);
                if (listener != null)
                    listener.onDocumentCopied(target);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * Recurses, so modifiers at any depth get the same new ids and document id.
     */
    private void markAsNew(DocumentLine line, UUID documentId) {
        line.setNew(true);
        line.setNewLineId();
        line.numericId = configuration.getNextNumericId();
        line.setDocumentId(documentId);
        for (DocumentLine modifier : line.getModifiers())
            markAsNew(modifier, documentId);
    }
}
