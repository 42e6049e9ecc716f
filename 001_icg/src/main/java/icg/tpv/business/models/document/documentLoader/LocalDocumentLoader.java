/*
 * Reads sales from DaoSale and passes each result to whichever of two listeners is set.
 * loadSaleAsynch first resolves a closed sale's serie and number to its id. getLastSale works
 * synchronously and turns failures into null. Product references can also be filled on lines and
 * modifiers. Errors reach the listeners rather than being thrown to the caller.
 */
package icg.tpv.business.models.document.documentLoader;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;

import java.util.List;
import java.util.UUID;

/**
 * Loads sales from the POS's own database, as CloudDocumentLoader does from the central server:
 * header discount and service charge back from their lines, the cashier as seller. The loaded
 * document (or the exception) goes to both listeners that are set.
 */
public class LocalDocumentLoader implements IDocumentLoader {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    /**
     * Set by setOnDocumentLoaderListener, while listener comes from the interface's setter. Either
     * may be null and is then skipped.
     */
    private OnLocalDocumentLoaderListener localListener;
    private OnCloudDocumentLoaderListener listener;

    @Inject
    public LocalDocumentLoader(IConfiguration configuration, DaoSale daoSale, DaoSeller daoSeller, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoProduct = daoProduct;
    }

    public void setOnDocumentLoaderListener(OnLocalDocumentLoaderListener listener) {
        this.localListener = listener;
    }

    @Override
    public void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener) {
        this.listener = listener;
    }

    /** The central server's "can modify" mark has no local counterpart: local sales are always editable. */
    @Override
    public void setLoadCanModify(boolean value) {
    }

    @Override
    public void loadSale(UUID documentId) {
        try {
            // When the sale is not in the database, getSale returns null and both listeners
            // receive onDocumentLoaded(null).
            Document document = getSale(documentId);
            if (localListener != null)
                localListener.onDocumentLoaded(document);
            if (listener != null)
                listener.onDocumentLoaded(document);
        } catch (Exception e) {
            if (localListener != null)
                localListener.onException(e);
            if (listener != null)
                listener.onException(e);
        }
    }

    @Override
    public void loadSaleAsynch(String serie, int number) {
        try {
            // This runs on the caller's thread. An unknown serie and number raises an exception
            // with the DocumentNotFound message.
            UUID saleId = daoSale.getClosedSaleId(serie, number);
            if (saleId == null)
                throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
            // loadSale reports its own failures, so this catch only sees failures of the id
            // lookup.
            loadSale(saleId);
        } catch (Exception e) {
            if (localListener != null)
                localListener.onException(e);
            if (listener != null)
                listener.onException(e);
        }
    }

    /** The last closed sale (tickets, invoices and their returns); null when there is none or it can't be read. */
    public Document getLastSale() {
        try {
            // No date bounds, an empty serie and ePaymentNumber -1, with the listed document types
            // made visible.
            DocumentFilter filter = new DocumentFilter(true, true);
            filter.setStartDate(null);
            filter.setEndDate(null);
            filter.serie = "";
            filter.ePaymentNumber = -1;
            for (int documentTypeId : new int[]{0, 1, 2, 3, 4, 9})
                filter.setDocumentTypeVisible(documentTypeId, true);
            List<DocumentHeader> headers = daoSale.loadSaleHeaders(0, 1, filter);
            // A page of one header from index 0 gives the first header in DaoSale's order, which
            // is then loaded in full.
            return headers.isEmpty() ? null : getSale(headers.get(0).getDocumentId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Each line's (and modifier's) product reference, as the products have it now. */
    public void loadProductReferences(Document document) {
        try {
            // A failing lookup stops the walk, and the lines already done keep their new
            // references. Only localListener hears the exception.
            for (DocumentLine line : document.getLines())
                loadProductReference(line);
        } catch (Exception e) {
            if (localListener != null)
                localListener.onException(e);
        }
    }

    /**
     * Recursive, so nested modifiers get references too.
     */
    private void loadProductReference(DocumentLine line) throws Exception {
        line.productReference = daoProduct.getProductReference(line.productId);
        for (DocumentLine modifier : line.getModifiers())
            loadProductReference(modifier);
    }

    private Document getSale(UUID documentId) throws Exception {
        Document document = daoSale.getSale(documentId);
        if (document == null)
            return null;
        // Turns the sale's discount and service-charge lines back into header values, with the
        // configuration's USA flag.
        document.convertLinesToDiscountAndServiceCharge(configuration.isUSA());
        // The seller is filled only when it is missing and the cashier id is positive.
        if (document.getHeader().seller == null && document.getHeader().cashierId > 0)
            document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(document.getHeader().cashierId);
        return document;
    }
}
