package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.shop.DaoShop;

/**
 * What a totalization through a fiscal printer (or fiscal module) needs before the printer
 * answers: the document type and its serie's next number, the seller and shop data printed on
 * the document, and the control code of the serie's last document for the chaining.
 * Lookups that fail give null (0 for numbers).
 */
public class FiscalPrinterTotalizationHelper {

    private final DaoDocumentType daoDocumentType;
    private final DaoSeller daoSeller;
    private final DaoShop daoShop;
    private final IConfiguration configuration;
    private final DocumentTypeLoader documentTypeLoader;

    @Inject
    public FiscalPrinterTotalizationHelper(DaoDocumentType daoDocumentType, DaoSeller daoSeller, DaoShop daoShop, IConfiguration configuration) {
        this.daoDocumentType = daoDocumentType;
        this.daoSeller = daoSeller;
        this.daoShop = daoShop;
        this.configuration = configuration;
        this.documentTypeLoader = new DocumentTypeLoader(daoDocumentType, configuration);
    }

    public DocumentType getDocumentType(int documentTypeId) {
        try {
            return documentTypeLoader.getDocumentType(documentTypeId);
        } catch (Exception e) {
            return null;
        }
    }

    public int getNextNumber(int documentTypeId, String serie) {
        try {
            return documentTypeLoader.getNextDocumentNumber(documentTypeId, serie);
        } catch (Exception e) {
            return 0;
        }
    }

    /** See DocumentTypeLoader.getNextNumber: result.result tells whether the number can be used. */
    public int getNextNumber(TotalizationResult result, int numbersLeftWarning) {
        return documentTypeLoader.getNextNumber(result, numbersLeftWarning);
    }

    public Seller getSeller(int sellerId) {
        return daoSeller.getSellerByIdWithoutImage(sellerId);
    }

    public Shop getShop(int shopId) {
        try {
            return daoShop.getShopById(shopId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With global chaining the last code of any serie; otherwise the code of the serie's last
     * closed document, or the one kept with its counter when it has none yet.
     */
    public String getLastControlCode(String serie) {
        try {
            if (configuration.applyDocumentFiscalGlobalChaining())
                return daoDocumentType.getLastControlCodeForGlobalChaining();
            String controlCode = daoDocumentType.getLastControlCode(serie);
            return controlCode != null && !controlCode.isEmpty() ? controlCode : daoDocumentType.getControlCodeOfCounters(serie);
        } catch (Exception e) {
            return null;
        }
    }

    /** Subtotals are not stored as sales: their serie's last code is kept with its counter. */
    public String getLastSubtotalControlCode(String serie) {
        try {
            return daoDocumentType.getControlCodeOfCounters(serie);
        } catch (Exception e) {
            return null;
        }
    }
}
