/*
 * Saves the shop's receipt design and label designs centrally, and deletes label designs by id.
 * Both saves send the design as XML and return the parsed reply. A null reply is replaced by a new
 * empty response object, so callers never get null.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.entities.label.LabelDesign;

import java.net.URI;

/** Facade of the central server's "documentDesigns" resource: the shop's receipt design and the label designs. */
public class DocumentDesignsRemote extends CentralRemote {

    public DocumentDesignsRemote(URI url, String tpvId) {
        super(url, tpvId, "documentDesigns");
    }

    /** The reply names the central ids given to the new design lines. */
    public ShopReceiptDesignResponse saveShopReceiptDesign(ShopReceiptDesign design) throws WsClientException, WsServerException, WsConnectionException {
        ShopReceiptDesignResponse response = read(ShopReceiptDesignResponse.class, "saveShopReceiptDesign", "xmlShopReceiptDesign", xml(design));
        return response == null ? new ShopReceiptDesignResponse() : response;
    }

    public IdentifierList saveLabelDesign(LabelDesign labelDesign) throws WsClientException, WsServerException, WsConnectionException {
        IdentifierList ids = read(IdentifierList.class, "saveLabelDesign", "xmlLabelDesign", xml(labelDesign));
        // As with the receipt design, a missing reply yields an empty IdentifierList for the
        // caller to read.
        return ids == null ? new IdentifierList() : ids;
    }

    public void deleteLabelDesign(int labelDesignId) throws WsServerException, WsConnectionException {
        // Only the id is sent, and nothing is read back.
        send("deleteLabelDesign", "labelDesignId", labelDesignId);
    }
}
