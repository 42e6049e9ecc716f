/*
 * Resolves a sale's serie and number to its closed sale id through DaoSale, loads that sale,
 * builds it with ICGDocumentBuilder and passes the result to the listener's onDocumentLoaded. Any
 * failure goes to onException instead. The lookup runs on a new thread, so these callbacks come
 * off the caller's thread.
 */
package icg.android.documentReturn.ICGDocumentReturn;

import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Finds the sale a return is made of by its serie and number (typed, or read from the receipt's
 * code as "serie-number") among the POS's closed sales, and hands it, built by the
 * ICGDocumentBuilder, to its listener.
 */
public class ICGDocumentReturnManager {
    private final ICGDocumentBuilder documentBuilder;
    private final DaoSale daoSale;
    private OnICGDocumentReturnListener listener;

    @Inject
    public ICGDocumentReturnManager(ICGDocumentBuilder documentBuilder, DaoSale daoSale) {
        this.documentBuilder = documentBuilder;
        this.daoSale = daoSale;
    }

    public void setListener(OnICGDocumentReturnListener listener) {
        this.listener = listener;
    }

    public void getSaleReturn(String code, boolean isTaxIncluded) {
        // The last '-' splits the code, so "A-B-15" gives serie "A-B" and number 15.
        int separator = code == null ? -1 : code.lastIndexOf('-');
        try {
            getSaleReturn(code.substring(0, separator), Integer.parseInt(code.substring(separator + 1).trim()), isTaxIncluded);
        } catch (RuntimeException e) {
            listener.onException(new Exception(MsgCloud.getMessage("DocumentNotFound") + ": " + code));
        }
    }

    public void getSaleReturn(String serie, int number, boolean isTaxIncluded) {
        new Thread(() -> {
            try {
                UUID saleId = daoSale.getClosedSaleId(serie, number);
                Document sale = saleId == null ? null : daoSale.getSale(saleId);
                // A missing id and a missing sale both end as the same DocumentNotFound exception.
                if (sale == null)
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound") + ": " + serie + "-" + number);
                listener.onDocumentLoaded(documentBuilder.build(sale, isTaxIncluded));
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }
}
