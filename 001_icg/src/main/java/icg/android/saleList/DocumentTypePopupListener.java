/*
 * Receives the filter DocumentTypePopup builds on Accept, after the popup hides.
 */
package icg.android.saleList;

import icg.tpv.entities.document.DocumentFilter;

public interface DocumentTypePopupListener {
    void onDocumentTypesSelected(DocumentFilter filter);
}
