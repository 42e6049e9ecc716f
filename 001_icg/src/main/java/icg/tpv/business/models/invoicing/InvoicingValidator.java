/*
 * Checks whether a group of sales can be merged into one invoice. The check runs in two stages,
 * and each stage returns the first failing InvoicingResult or OK. validateHeaders looks only at
 * headers: every document must have a positive customer id, the same customer, identical discount
 * settings and the same service charge percentage. validateDocs looks at full documents: it
 * rejects offers or promotions, mixed payment currencies, certain header discount lines and a
 * blank fiscal id. Each stage stops at its first failure, so the order of the checks decides which
 * result a caller sees when several fail.
 */
package icg.tpv.business.models.invoicing;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class InvoicingValidator {

    /**
     * The empty test must come first, because every header helper reads element 0 without checking
     * the size and would otherwise throw IndexOutOfBoundsException.
     */
    public static InvoicingResult validateHeaders(List<DocumentHeader> headers) {
        if (headers.isEmpty()) {
            return InvoicingResult.MISSING_DOCUMENTS;
        }
        if (!validateEmptyCustomers(headers)) {
            return InvoicingResult.MISSING_CUSTOMER;
        }
        if (!validateDifferentCustomers(headers)) {
            return InvoicingResult.DIFFERENT_CUSTOMERS;
        }
        if (!validateDifferentDiscounts(headers)) {
            return InvoicingResult.DIFFERENT_DISCOUNTS;
        }
        if (!validateDifferentCharges(headers)) {
            return InvoicingResult.DIFFERENT_CHARGES;
        }
        return InvoicingResult.OK;
    }

    /**
     * The empty list is reported as MISSING_DOCUMENTS before any helper runs, so it never reaches
     * validateFiscalId's own empty branch.
     */
    public static InvoicingResult validateDocs(List<Document> docs) {
        if (docs.isEmpty()) {
            return InvoicingResult.MISSING_DOCUMENTS;
        }
        if (!validateOffersAndPromotions(docs)) {
            return InvoicingResult.MIX_AND_MATCH;
        }
        if (!validateCurrencies(docs)) {
            return InvoicingResult.DIFFERENT_CURRENCIES;
        }
        if (!validateChargesByPaymentMean(docs)) {
            return InvoicingResult.PAYMENT_MEAN_CHARGES;
        }
        if (!validateFiscalId(docs)) {
            return InvoicingResult.MISSING_NIF;
        }
        return InvoicingResult.OK;
    }

    /**
     * Only the customer of the first document is inspected. An empty fiscal id returns false,
     * while a null customer or a null fiscal id would throw NullPointerException instead.
     */
    private static boolean validateFiscalId(List<Document> docs) {
        Iterator it = docs.iterator();
        if (it.hasNext()) {
            Document doc = (Document)it.next();
            if (doc.getHeader().getCustomer().getFiscalId().isEmpty()) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Any id of zero or below fails. For example, ids 5 then 0 return false at the second header.
     */
    private static boolean validateEmptyCustomers(List<DocumentHeader> docHeaders) {
        for (DocumentHeader header : docHeaders) {
            if (header.customerId <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first header is the reference and is also compared with itself. For example, ids 7, 7, 8
     * fail at the third header.
     */
    private static boolean validateDifferentCustomers(List<DocumentHeader> docHeaders) {
        int oldCustomerId = docHeaders.get(0).customerId;
        for (DocumentHeader header : docHeaders) {
            if (header.customerId != oldCustomerId) {
                return false;
            }
        }
        return true;
    }

    /**
     * All four discount fields must match the first header's values. BigDecimal.equals also
     * compares scale, so percentages 10.0 and 10.00 count as different.
     */
    private static boolean validateDifferentDiscounts(List<DocumentHeader> docHeaders) {
        int oldDiscountId = docHeaders.get(0).discountReasonId;
        int oldDiscountType = docHeaders.get(0).discountType;
        BigDecimal oldDiscountPercentage = docHeaders.get(0).getDiscountPercentage();
        BigDecimal oldDiscountAmount = docHeaders.get(0).getDiscountAmount();
        for (DocumentHeader header : docHeaders) {
            if (((header.discountReasonId != oldDiscountId) || (header.discountType != oldDiscountType) || (!header.getDiscountPercentage().equals(oldDiscountPercentage)) || (!header.getDiscountAmount().equals(oldDiscountAmount)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * BigDecimal.equals is used here as well, so equal values stored with different scales fail
     * this check.
     */
    private static boolean validateDifferentCharges(List<DocumentHeader> docHeaders) {
        BigDecimal oldCharge = docHeaders.get(0).getServiceChargePercentage();
        for (DocumentHeader header : docHeaders) {
            if(!header.getServiceChargePercentage().equals(oldCharge)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null offers list counts as having no offers. getDocumentPromotions is dereferenced without
     * a null check. One document with either offers or promotions fails the whole list.
     */
    private static boolean validateOffersAndPromotions(List<Document> docs) {
        for(Document doc : docs) {
            boolean hasOffers = false;
            if(doc.offers != null && !doc.offers.isEmpty()) {
                hasOffers = true;
            }
            boolean hasPromotions = !doc.getDocumentPromotions().isEmpty();
            if(hasOffers || hasPromotions) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value -1 marks "no currency seen yet". The first payment mean across all documents sets
     * the currency, and every later one must match it; for example, currencies 1, 1, 2 fail at the
     * third. Documents with no payment means add nothing here, and this method also repeats the
     * offers and promotions test.
     */
    private static boolean validateCurrencies(List<Document> docs) {
        int currencyId = -1;
        for(Document doc : docs) {
            for(DocumentPaymentMean paymentMean : doc.getPaymentMeans()) {
                if(currencyId == -1) {
                    currencyId = paymentMean.currencyId;
                } else {
                    if(currencyId != paymentMean.currencyId) {
                        return false;
                    }
                }
            }
            boolean hasOffers = false;
            if(doc.offers != null && !doc.offers.isEmpty()) {
                hasOffers = true;
            }
            boolean hasPromotions = !doc.getDocumentPromotions().isEmpty();
            if(hasOffers || hasPromotions) {
                return false;
            }
        }
        return true;
    }

    /**
     * The list fails as soon as any header discount line of any document has lineType 3. The
     * isEmpty guard only skips the inner loop.
     */
    private static boolean validateChargesByPaymentMean(List<Document> docs) {
        for(Document doc : docs) {
            if(!doc.getHeader().getHeaderDiscountLines().isEmpty()) {
                for(DocumentLine discountLine : doc.getHeader().getHeaderDiscountLines()) {
                    if(discountLine.lineType == 3) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
