/*
 * Callbacks through which SubTotalEditor reports a finished subtotal or asks for fiscalization.
 */
package icg.tpv.business.models.subTotal;

import icg.tpv.entities.document.Document;

public interface SubTotalEditorListener {
    
    void onSubTotalFinalized( boolean success, boolean printError, String errorDescription);
    void onSubTotalMustBeFiscalized(Document document, String lastControlCode);
            
}
