/*
 * Declares one callback that receives the ShopReceiptDesignResponse for a saved shop receipt
 * design.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnDocumentDesignsServiceListener extends OnServiceErrorListener {
    void onShopReceiptDesignSaved(ShopReceiptDesignResponse designResponse);
}
