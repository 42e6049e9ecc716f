package icg.android.documentList.documentViewer;

/** What the document viewer and its sections report: a tap, or a drag of the document. */
public interface OnDocumentViewerListener {

    default void onClick(Object sender) {
    }

    default void onDrag(Object sender) {
    }
}
