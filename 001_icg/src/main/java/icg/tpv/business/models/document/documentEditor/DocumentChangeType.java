package icg.tpv.business.models.document.documentEditor;

/** What changed in the document being edited, as told to its listeners. */
public enum DocumentChangeType {
    DOCUMENT_ALL_CHANGED,
    DOCUMENT_HEADER_CHANGED,
    DOCUMENT_TOTAL_CHANGED,
    DOCUMENT_SELECTION_CHANGED,
    DOCUMENT_LINES_DELETED,
    LINE_ADDED,
    LINE_MODIFIED,
    LINE_DELETED,
    LINE_UNITS_ADDED,
    PAYMENTMEAN_ADDED,
    PAYMENTMEAN_MODIFIED,
    PAYMENTMEAN_DELETED,
    PAYMENTMEAN_DELETED_BEFORE_CLOSE
}
