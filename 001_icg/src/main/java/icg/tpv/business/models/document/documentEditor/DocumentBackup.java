package icg.tpv.business.models.document.documentEditor;

import icg.tpv.entities.document.Document;

/**
 * A copy of the sale as it was before its promotions were applied, for a payment mean that
 * recalculates the promotions of the sale it pays.
 */
public enum DocumentBackup {
    INSTANCE;

    private Document document;

    public void copy(Document document) {
        this.document = new Document(document);
    }
}
