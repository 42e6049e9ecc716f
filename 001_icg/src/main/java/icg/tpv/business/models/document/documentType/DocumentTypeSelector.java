/*
 * Turns a document type id into a TotalizationResult for a sale. The type is read with the POS's
 * serie through DocumentTypeLoader. Country variants add their own customer checks on top of the
 * generic one. Read and write failures never throw: they go to the optional listener, and a type
 * that could not be read counts as not configured. The Ecuador variant may also give the document
 * a final-consumer customer.
 */
package icg.tpv.business.models.document.documentType;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerValidationResult;
import icg.tpv.business.models.customer.EcuadorCustomerValidator;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;

/**
 * Chooses and checks the document type a sale is totalized with, and numbers it. A full invoice
 * needs a customer (result CUSTOMER_REQUIRED, as DocumentEditor's); a type without a serie on this POS gives 3
 * ("Serie not configured"); 1 is valid.
 */
public class DocumentTypeSelector {

    /**
     * Set without an error message, except when the Ecuador customer checks fail.
     */
    private static final int CUSTOMER_REQUIRED = 100;
    private static final String ECUADOR_FINAL_CONSUMER_ID = "9999999999999";

    private final DaoDocumentType daoDocumentType;
    private final DocumentTypeLoader documentTypeLoader;
    private final DaoCustomer daoCustomer;
    private final IConfiguration configuration;
    /**
     * Optional; without it, failures only show as null or unchanged results.
     */
    private OnExceptionListener listener;

    @Inject
    public DocumentTypeSelector(DaoDocumentType daoDocumentType, DocumentTypeLoader documentTypeLoader, DaoCustomer daoCustomer, IConfiguration configuration) {
        this.daoDocumentType = daoDocumentType;
        this.documentTypeLoader = documentTypeLoader;
        this.daoCustomer = daoCustomer;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /** The type with the POS's serie; null (the exception goes to the listener) when it can't be read. */
    public DocumentType getDocumentType(int documentTypeId) {
        // Any exception, not only a connection failure, ends up as null here, which the validators
        // report as result 3.
        try {
            return documentTypeLoader.getDocumentType(documentTypeId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public void setResolutionNumberToDocumentType(int documentTypeId, ResolutionNumber resolutionNumber) {
        try {
            // The resolution is stored on this POS's entry for the type; a failure only reaches
            // the listener.
            daoDocumentType.setResolutionNumberToDocumentType(documentTypeId, configuration.getPos().posId, resolutionNumber);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public TotalizationResult validateDocumentType(Document document, DocumentType documentType) {
        // Starts as 1 (valid); at most one failure code is set, and a missing type takes
        // precedence over the customer check.
        TotalizationResult result = new TotalizationResult(1);
        result.documentType = documentType;
        if (documentType == null) {
            result.result = 3;
            result.errorMessage = MsgCloud.getMessage("SerieNotConfigured");
        } else if (DocumentType.isInvoiceType(documentType.documentTypeId) && !hasCustomer(document))
            result.result = CUSTOMER_REQUIRED;
        return result;
    }

    public TotalizationResult validateDocumentTypeHonduras(Document document, int documentTypeId, IConfiguration configuration) {
        // Runs the generic checks on the type read by id; nothing country-specific is added.
        return validateDocumentType(document, getDocumentType(documentTypeId));
    }

    /** Electronic invoices too need a customer. */
    public TotalizationResult validateDocumentTypeCostaRica(Document document, int documentTypeId, IConfiguration configuration) {
        TotalizationResult result = validateDocumentType(document, getDocumentType(documentTypeId));
        // Checked only when the generic validation passed, so an earlier 3 or 100 stays as it was;
        // for example, an electronic invoice type with neither customer id nor customer turns 1
        // into 100.
        if (result.result == 1 && DocumentType.isElectronicInvoiceType(documentTypeId) && !hasCustomer(document))
            result.result = CUSTOMER_REQUIRED;
        return result;
    }

    /**
     * A sale without customer goes to the final consumer; a customer of its own must pass the
     * Ecuadorian checks (name, address, phone, e-mail, identity number).
     */
    public TotalizationResult validateDocumentTypeEcuador(Document document, int documentTypeId, IConfiguration configuration) {
        TotalizationResult result = new TotalizationResult(1);
        result.documentType = getDocumentType(documentTypeId);
        // Unlike the generic check, result 3 here carries no error message.
        if (result.documentType == null) {
            result.result = 3;
            return result;
        }
        // A sale without a customer is not rejected: it gets the final consumer and stays valid
        // (1).
        if (!hasCustomer(document)) {
            assignFinalConsumerEcuador(document);
            return result;
        }
        Customer customer = document.getHeader().getCustomer();
        // The header may hold only the customer id, so the customer is loaded; a failed load
        // leaves it null and the sale is rejected below.
        if (customer == null) {
            try {
                customer = daoCustomer.loadCustomer(document.getHeader().getCustomerId());
            } catch (Exception e) {
                sendException(e);
            }
        }
        if (customer != null) {
            CustomerValidationResult validation = EcuadorCustomerValidator.validate(customer);
            if (!validation.isValid) {
                result.result = CUSTOMER_REQUIRED;
                result.errorMessage = validation.errorMessage;
            }
        } else {
            result.result = CUSTOMER_REQUIRED;
        }
        return result;
    }

    public void assignFinalConsumerEcuador(Document document) {
        // Leaves an existing customer id or customer untouched, so calling it twice changes
        // nothing.
        if (hasCustomer(document))
            return;
        Customer customer = new Customer();
        customer.setName("CONSUMIDOR FINAL");
        customer.setFiscalId(ECUADOR_FINAL_CONSUMER_ID);
        customer.setFiscalIdDocumentType(7);
        document.getHeader().setCustomer(customer);
        document.getHeader().setModified(true);
    }

    /** See DocumentTypeLoader.getNextNumber. */
    public int getNextNumber(TotalizationResult result, int numbersLeftWarning) {
        return documentTypeLoader.getNextNumber(result, numbersLeftWarning);
    }

    private boolean hasCustomer(Document document) {
        // Either a customer id or a customer object counts, so a header with only an id passes the
        // invoice checks.
        return document.getHeader().hasCustomerId() || document.getHeader().getCustomer() != null;
    }

    private void sendException(Exception e) {
        // With no listener set, the exception is discarded.
        if (listener != null)
            listener.onException(e);
    }
}
