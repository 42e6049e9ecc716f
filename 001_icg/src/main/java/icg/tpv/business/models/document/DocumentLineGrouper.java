/*
 * Groups a document's lines through the base grouper and, when asked, recalculates and saves the
 * document afterwards. The overloads default to updating totals, not requiring the same unit
 * price, and including products. Failures during recalculation or saving go to the optional
 * exception listener, and the grouped lines are returned either way.
 */
package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.sale.DaoSale;

import java.util.List;

public class DocumentLineGrouper extends DocumentLineGrouperBase {
    
    /**
     * Optional; when it is null, exceptions from recalculation or saving are dropped.
     */
    private OnExceptionListener listener;

    private final DaoSale daoSale;
    private final SaleEditor saleEditor;
    
    @Inject
    public DocumentLineGrouper(DaoSale daoSale, SaleEditor saleEditor) {
        this.daoSale = daoSale;
        this.saleEditor = saleEditor;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }
    
    //groups the lines and recalculates and saves the document
    public List<DocumentLine> groupLines(Document document) {
        return groupLines(document, true);
    }

    public List<DocumentLine> groupLines(Document document, boolean updateTotals) {
        return groupLines(document, updateTotals, false, true);
    }

    //if "updateTotals" is true, the document is recalculated and saved after grouping its lines
    public List<DocumentLine> groupLines(Document document, boolean updateTotals, boolean sameUnitPrice, boolean includeProducts) {
        List<DocumentLine> mergedVirtualDocumentLines;

        // Grouping runs first, so its result is returned even if the later steps fail.
        mergedVirtualDocumentLines = super.groupLines(document, sameUnitPrice, includeProducts);

        if (updateTotals) {
            try {
                // The editor is given the document before each line's pro-rated prices are
                // computed, then recalculate() runs and the save comes last.
                saleEditor.setDocument(document);
                
                for (DocumentLine formerLine : document.getLines()) {
                    //recalculate the pro-rated prices of every line
                    saleEditor.calculateProRatedPrices(formerLine);
                }
                //now we actually recalculate and save the document
                saleEditor.recalculate();
                daoSale.saveSale(document);
            } catch (java.lang.Exception ex) {
                // An exception at any step skips the remaining ones, so the document may be left
                // partly recalculated and unsaved.
                if (listener != null)
                    listener.onException(ex);
            }
        }

        return mergedVirtualDocumentLines;
    }
    
}
