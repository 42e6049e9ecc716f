package icg.tpv.business.models.documentDesign;

import icg.tpv.entities.documentDesign.ShopReceiptDesign;

/**
 * Callback contract for the receipt design editor. onReceiptDesignSaved carries no design, so
 * reload it if the saved state is needed.
 */
public interface OnReceiptDesignEditorListener {
    //Notifies that the receipt design has been updated
    void onReceiptDesignUpdated(ShopReceiptDesign shopReceiptDesign);

    //Notifies that the loading process is complete and the document was loaded
    void onReceiptDesignLoaded(ShopReceiptDesign shopReceiptDesign);

    //Notifies that the save process is complete and the document's been modified
    void onReceiptDesignSaved ();

    //Notifies that an exception happened
    void onException(Exception ex);
}
