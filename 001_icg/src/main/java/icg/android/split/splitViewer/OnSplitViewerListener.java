package icg.android.split.splitViewer;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.HashMap;
import java.util.List;

/** What the split viewer tells its screen: lines moved between its two documents, a tap on a line's units, its total button. */
public interface OnSplitViewerListener {
    /** The moved line numbers under the key 0 (lines of the source document). */
    void onLinesMoved(Document source, Document target, HashMap<Integer, List<Integer>> movedLines);

    void onUnitsClick(Document source, Document target, DocumentLine line);

    default void onTotalClick(Document document) {
    }
}
