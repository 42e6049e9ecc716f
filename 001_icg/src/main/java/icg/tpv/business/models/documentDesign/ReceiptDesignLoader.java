/*
 * Reads four groups of receipt design lines (shop header, properties, header and footer) from the
 * document design DAO and returns each group as a list. Each load method starts with an empty
 * list. If the DAO call throws, the method passes the exception to the listener set through
 * setOnExceptionListener and returns that empty list instead of rethrowing.
 */
package icg.tpv.business.models.documentDesign;

import com.google.inject.Inject;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to fetch the different items of the receipt design
 */
public class ReceiptDesignLoader {
    private final DaoDocumentDesign daoDocumentDesign;
    private OnExceptionListener listener;

    @Inject
    public ReceiptDesignLoader(DaoDocumentDesign daoDocumentDesign) {
        this.daoDocumentDesign = daoDocumentDesign;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public List<ReceiptDesign> loadShopHeaderLines() {

        // Default result: when the DAO throws, the caller gets this empty list rather than null,
        // so it can iterate without a null check. The other three load methods follow the same
        // rule.
        List<ReceiptDesign> shopReceiptDesignList  = new ArrayList<>();

        try {
            shopReceiptDesignList = daoDocumentDesign.getReceiptDesignShopHeaderLines();
        } catch (Exception ex) {
            sendError(ex);
        }

        return shopReceiptDesignList;
    }

    public List<ReceiptDesign> loadReceiptPropertiesLines() {

        List<ReceiptDesign> shopReceiptDesignList  = new ArrayList<>();

        try {
            shopReceiptDesignList = daoDocumentDesign.getReceiptDesignPropertiesLines();
        } catch (Exception ex) {
            sendError(ex);
        }

        return shopReceiptDesignList;
    }

    public List<ReceiptDesign> loadHeaderLines() {

        List<ReceiptDesign> shopReceiptDesignList  = new ArrayList<>();

        try {
            shopReceiptDesignList = daoDocumentDesign.getReceiptDesignHeaderLines();
        } catch (Exception ex) {
            sendError(ex);
        }

        return shopReceiptDesignList;
    }

    public List<ReceiptDesign> loadFooterLines() {

        List<ReceiptDesign> shopReceiptDesignList  = new ArrayList<>();

        try {
            shopReceiptDesignList = daoDocumentDesign.getReceiptDesignFooterLines();
        } catch (Exception ex) {
            sendError(ex);
        }

        return shopReceiptDesignList;
    }

    /**
     * Errors are dropped silently when no listener is set, so register the listener before loading
     * if failures must be seen.
     */
    public void sendError(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
