/*
 * Receives shop receipt and label design results: saves, a deletion by id, one loaded label
 * design, or a page of designs.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnDocumentDesignsServiceListener extends OnServiceErrorListener {
    void onShopReceiptDesignSaved(ShopReceiptDesignResponse design);
    void onLabelDesignSaved(LabelDesign labelDesign, List<Identifier> idList);
    void onLabelDesignDeleted(int labelDesignId);
    void onLabelDesignLoaded(LabelDesign labelDesign);
    /**
     * totalNumber comes before pageNumber in this signature, and some other listeners order their
     * paging arguments differently.
     */
    void onLabelDesignsLoaded(List<LabelDesign> labelDesigns, int totalNumber, int pageNumber, int flags);
}
