package icg.tpv.business.models.document.documentEditor;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.cloud.central.DoorControlService;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.UUID;

/**
 * Editor for sale documents. Every change is persisted through save(), which also closes pending
 * payment-line deletions and, for closed sales, registers entry tickets with the door control
 * service.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener {

    private boolean ignoreEmptySerie = false;

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    private final DaoDiscountReasons daoDiscountReasons;

    private final GlobalAuditManager globalAuditManager;
    private final PaymentMeanEditor paymentMeanEditor;
    private final DoorControlService doorControlService;

    /**
     * Applies a loyalty card to the current document. A price list fixed by the API is never
     * replaced. The card's price list takes priority over the customer's default. A card discount
     * percentage takes priority over the customer's discount reason. The document is saved even if
     * nothing else changed.
     */
    public void setLoyaltyCardData(LoyaltyCard loyaltyCard, boolean buildBlockToPrint) {
        if (loyaltyCard != null && document != null) {
            DocumentHeader documentHeader = document.getHeader();
            documentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
            documentHeader.cardId = loyaltyCard.getLoyaltyCardId();

            // A result of 0 means the card gives no usable price list. The customer's default is
            // then considered below.
            int priceListToChangeTo = getPriceListValid(loyaltyCard.getPriceListId());
            if (priceListToChangeTo != 0) {
                if (existsPriceList(priceListToChangeTo)) {

                    // Skips repricing when the document already uses that list.
                    if (priceListToChangeTo != getPriceListId()) {

                        if (!documentHeader.isPriceListFixesByAPI) {
                            changePriceList(loyaltyCard.getPriceListId()); //we change the priceList only if there is no a fixed price list by API
                        }
                    }
                }
            }

            if (loyaltyCard.getCustomerId() > 0) {
                documentHeader.customerId = loyaltyCard.getCustomerId();

                if (loyaltyCard.getCustomer() != null) {
                    documentHeader.setCustomer(loyaltyCard.getCustomer());

                    if (loyaltyCard.getCustomer().getDefaultPriceListId() > 0) {
                        // The customer's default applies only when the card gave no price list.
                        if (priceListToChangeTo == 0) { //only in case there is no prices list defined by the card
                            if (!documentHeader.isPriceListFixesByAPI) {

                                int priceListId = loyaltyCard.getCustomer().getDefaultPriceListId();

                                // The chosen list is written onto the card type when there is one,
                                // otherwise onto the card itself.
                                if (loyaltyCard.getLoyaltyCardType() != null) {
                                    loyaltyCard.getLoyaltyCardType().setPriceListId(priceListId);
                                    loyaltyCard.getLoyaltyCardType().setPriceListName(getPriceListName(priceListId));
                                } else {
                                    loyaltyCard.setPriceListId(priceListId);
                                    loyaltyCard.setPriceListName(getPriceListName(priceListId));
                                }
                                loyaltyCard.setExistsPriceList(existsPriceList(loyaltyCard.getPriceListId()));

                                changePriceList(priceListId); //we change the priceList only if there is no a fixed price list by API
                            }
                        }
                    }
                }
            }

            // A block that is already built is kept, so applying the card again does not append a
            // second loyalty block.
            boolean isBlockBuilt = documentHeader.blockToPrint != null && !documentHeader.blockToPrint.isEmpty();

            if (buildBlockToPrint && !isBlockBuilt) {
                buildLoyaltyBlockToPrint(loyaltyCard);
            }

            //apply discount defined on the card
            if (loyaltyCard.getDiscountPercentage() > 0) {
                // The card only carries a percentage, so any available reason is used to attach
                // it. Without one, the discount is dropped and only audited.
                DiscountReason discountReason = getFirstDiscountReason();
                if (discountReason != null) {
                    setHeaderDiscount(discountReason, loyaltyCard.getDiscountPercentage());
                } else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "There are no discounts reasons available");
                }
            }
            else { //apply the discount defined on the customer
                if (loyaltyCard.getCustomer() != null) {
                    if (loyaltyCard.getCustomer().discountReasonAvailable) {

                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getCustomer().discountReasonId);
                        if (discountReason != null) {
                            // Customer reasons are applied only as percentages, and only when
                            // their maximum is above zero. Amount-based reasons are ignored here.
                            if (!discountReason.isDiscountByAmount) {
                                if (discountReason.getMaxPercentage().doubleValue() > 0) {
                                    setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
                                }
                            }
                        } else {
                            globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "Discount reason of customer not found: "+loyaltyCard.getCustomer().discountReasonId);
                        }
                    }
                }
            }

            // 8000000 is the document data type that holds the loyalty promotion id
            int promotionType = loyaltyCard.getHospitalityPromotionType();
            if (promotionType != 0) { //if the card has loyalty promotion

                // Only one loyalty promotion per document. Once the 8000000 data entry exists,
                // later promotions are discarded.
                if (document.getDocumentData(8000000) != null) {
                    globalAuditManager.audit("LOYALTY CARD - PROMOTION DISCARDED", "Document already has a promotion assigned");
                } else {
                    if (promotionType == 1) { //discount
                        // The offset id is used only in the audit text. The lookup below uses the
                        // plain id.
                        int discountReasonId = loyaltyCard.getHospitalityDiscountReasonId() + 1010000000;
                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getHospitalityDiscountReasonId());
                        if (discountReason != null) {
                            setHeaderDiscountByAmount(discountReason, loyaltyCard.getHospitalityDiscountAmount());
                            getDocument().addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT APPLIED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Discount: " + loyaltyCard.getHospitalityDiscountAmount().toString());
                        } else {
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT NOT APPLICABLE", "Discount reason Id not found : " + discountReasonId);
                        }

                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));

                    } else if (promotionType == 2) { //free product
                        addPromotionLine(loyaltyCard.getHospitalityProductId(), loyaltyCard.getHospitalityProductDiscount());
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        globalAuditManager.audit("LOYALTY CARD - PROMOTION PRODUCT ADDED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Product: " + loyaltyCard.getHospitalityProductId());
                    }
                }
            }

            document.setModified(true);
            save();
        }
    }

    /**
     * Units below 1, for example 0.5, match neither branch, so nothing is added. Any failure,
     * including a missing product, is only audited and never propagated.
     */
    private void addPromotionLine(int productId, BigDecimal discountAmount) {
        //if the line exists and units=1 then it applies automatically
        //if the line exists and units>1 then it will add a new line with units=1
        //if the line does not exist then it will add a new line

        try {
            int priceListId = getDocument().getHeader().priceListId;
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);

            // Only the first size of the product is used for the promotion line.
            if (product.getSizes().size() > 0) {
                ProductSize productSize = (ProductSize) product.getSizes().get(0);

                DocumentLine line = document.getLines().getLineByProductId(productId);
                if (line != null) {
                    if (line.getUnits() == 1) { //we apply the promotion to the current line
                        line.discount = discountAmount.doubleValue();
                        line.isHospitalityPromotionProduct = true;
                        line.setModified(true);
                        lineCalculator.calculateLine(document, line);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);

                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
                        unselectAllLines();

                    } else if (line.getUnits() > 1) { //we apply the promotion to a new line
                        // One unit is split off so the promotion discount covers exactly one unit.
                        // For example, 3 units become 2 undiscounted plus 1 promoted line.
                        line.setUnits(line.getUnits() - 1);
                        line.setModified(true);
                        lineCalculator.calculateLine(document, line);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);

                        DocumentLine promotionLine = createNewPromotionLine(product, productSize, discountAmount);

                        addNewLine(promotionLine);

                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.LINE_ADDED, document);
                    }

                } else { //we create a new line
                    DocumentLine promotionLine = createNewPromotionLine(product, productSize, discountAmount);
                    addNewLine(promotionLine);
                }
            } else {
                globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT NOT FOUND", "Product Id : " + productId);
            }
        } catch (Exception e) {
            globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT EXCEPTION", e.getMessage());
        }

    }

    /**
     * Builds a one-unit line using the editor's current price list. Taxes depend on the header
     * service type.
     */
    private DocumentLine createNewPromotionLine(Product product, ProductSize productSize, BigDecimal discountAmount) {
        DocumentLine line = new DocumentLine();
        line.isNewLine = true;
        line.isHospitalityPromotionProduct = true;
        line.productId = product.productId;
        line.productSizeId = productSize.productSizeId;
        line.setProductName(product.getName());
        line.setSizeName(productSize.getFullSizeName());
        line.duration = product.duration;
        line.priceListId = priceListId;
        line.setUnits(1);
        line.isMenu = product.isMenu;
        line.measuringUnitId = 1;
        line.measuringFormatId = 0;
        line.measure = new BigDecimal(1);
        line.image = getProductImage(line.productSizeId);

        List<Tax> taxes;
        boolean isTakeDocument = false;
        // Service types 2, 3, 4, 6 and 7 are treated as take-away and use tax type 3. All others
        // use sale taxes, type 1.
        if (document.getHeader().serviceTypeId == 2 || document.getHeader().serviceTypeId == 3 || document.getHeader().serviceTypeId == 7 ||
                document.getHeader().serviceTypeId == 6  || document.getHeader().serviceTypeId == 4) {
            isTakeDocument = true;
        }

        try {

            if (isTakeDocument) {
                taxes = daoTax.getProductTaxes(product.productId, 3); // take away taxes
                // An empty or failed product tax lookup falls back to the configured defaults, so
                // the line always gets the default set at least.
                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(product.productId, 1); // sale taxes
                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

        } catch (Exception ex) {
            if (isTakeDocument) {
                taxes = configuration.getDefaultTakeAwayTaxes();
            } else {
                taxes = configuration.getDefaultSaleTaxes();
            }
        }

        DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
        for (Tax productTax : taxes) {
            documentTaxes.addTax(productTax);
        }
        line.setTaxes(documentTaxes);

        // Without a size price, the line keeps DocumentLine's default price.
        if (productSize.price != null) {
            line.setPrice(productSize.price.getPrice());
            line.setDefaultPrice(productSize.price.getPrice());
        }

        line.discount = discountAmount.doubleValue();
        return line;
    }

    /**
     * Returns null when the image cannot be read. The error is swallowed.
     */
    public byte[] getProductImage(int productSizeId) {
        byte[] image = null;

        try {
            image = daoProduct.getProductImage(productSizeId);
        } catch (Exception ex) {
        }
        return image;
    }

    /**
     * Clears the card, returns to the default price list, and drops the whole print block,
     * including any text that was there before the card block was appended.
     */
    public void removeLoyaltyCard() {
        if (document != null) {
            document.getHeader().clearLoyaltyCard();
            changePriceList(getDefaultPriceList());
            document.getHeader().blockToPrint = null;
            document.getHeader().setModified(true);
            save();
        }
    }

    public void buildLoyaltyBlockToPrint(LoyaltyCard loyaltyCard) {
        DocumentHeader documentHeader = getDocument().getHeader();
        String blockToPrint = documentHeader.blockToPrint;

        // A null block is treated as empty, so the result starts with a newline.
        if (blockToPrint == null) {
            blockToPrint = "";
        }

        // Falls back to 42 columns when no default printer is configured.
        int maxColumns = (configuration.getDefaultPrinter() == null) ? 42 : configuration.getDefaultPrinter().numCols; // 42 columns by default

        String cardAlias = loyaltyCard.getLoyaltyCardTypeName();

        if (ReceiptDesignParser.isPrintLoyaltyAlias(configuration.getReceiptProperties())) {
            cardAlias = loyaltyCard.getAlias(); //if the receipt format indicates to print the alias
        }

        // A block supplied by the card is printed as-is. Otherwise one is generated from alias,
        // expiry, points and balance.
        if (loyaltyCard.getBlockToPrint().isEmpty()) {
            String cardBlockToPrint = LoyaltyPrintBlockGenerator.buildPrintBlock(cardAlias, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), loyaltyCard.getBalance(), maxColumns);

            cardBlockToPrint = blockToPrint + "\n" + cardBlockToPrint;
            documentHeader.setBlockToPrint(cardBlockToPrint);
        } else {
            blockToPrint = blockToPrint + "\n" + loyaltyCard.getBlockToPrint();
            documentHeader.setBlockToPrint(blockToPrint);
        }
        save();
    }

    public void setLoyaltyCardAlias(String loyaltyCardAlias) {
        if (loyaltyCardAlias != null && document != null) {
            DocumentHeader documentHeader = document.getHeader();
            documentHeader.loyaltyCardNumber = loyaltyCardAlias;
            // Only the alias is known here, so any previously linked card id is cleared.
            documentHeader.cardId = null;

            document.setModified(true);
            save();
        }
    }

    /**
     * Unlike getDiscountReasonById, a lookup failure here is reported through sendException before
     * returning null.
     */
    private DiscountReason getFirstDiscountReason() {
        try {
            return daoDiscountReasons.getFirstDiscountReason();
        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    /**
     * Lookup failures are silent and look the same as "not found".
     */
    public DiscountReason getDiscountReasonById(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean save() {
        return save(getDocument());
    }

    /**
     * Returns false on failure after auditing the document contents. The error is also reported
     * through sendException.
     */
    public boolean save(Document document) {
        try {
            // ignoreEmptySerie lasts for one save only. It is reset only after a successful save,
            // so a failed save keeps it set for the next attempt.
            if (ignoreEmptySerie) {

                daoSale.saveSale(document, ignoreEmptySerie);
            } else {
                daoSale.saveSale(document);
            }

            ignoreEmptySerie = false;

            int deletedLines = document.getPaymentMeans().getDeletedLines().size();
            // The pending payment line marker is cleared only once no deleted payment lines
            // remain.
            if (deletedLines == 0) { //the deleting process has been finished
                if (paymentMeanEditor.getPaymentLineToDelete() != null) {
                    paymentMeanEditor.markPaymentLineToDelete(null);
                }
            }

            // The door controller is notified only for closed sales, and only when a door control
            // IP is configured.
            if (configuration.isDoorControlDevice() && !configuration.getPosConfiguration().doorControlIp.isEmpty()) {
                if (document.getHeader().isClosed) {

                    doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
                    doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
                }
            }

            return true;
        } catch (Exception e) {
            String documentInfo = getAuditDocumentInfo(document);
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving document " + documentInfo, document);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            // This trace shows where save was called from, not where the exception arose. The
            // exception itself goes to sendException.
            new Exception().printStackTrace(ps);
            String stackTrace = baos.toString();
            globalAuditManager.audit("SALE - EXCEPTION STACK TRACE", stackTrace);

            sendException(e);
        }
        return false;
    }

    public void saveTaxFree() {
        try {
            daoSale.saveTaxFree(getDocument());
        } catch (Exception e) {
            String documentInfo = getAuditDocumentInfo(getDocument());
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving tax free "+documentInfo, getDocument());
            sendException(e);
        }
    }

    /**
     * Produces "DOC Id: <id> (CLOSED|NOT CLOSED) > " followed by "units x description" for each
     * line, with units truncated to int. New lines are tagged (N) and modified lines (M).
     */
    private String getAuditDocumentInfo(Document document) {
        String documentInfo = "";
        if (document != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("DOC Id: ");
            sb.append(document.getHeader().getDocumentId().toString());

            sb.append(document.getHeader().isClosed ? " (CLOSED) > " : " (NOT CLOSED) > ");

            for (DocumentLine line : document.getLines()) {
                sb.append((int) line.getUnits());
                sb.append(" x ");
                sb.append(line.getDescription());

                sb.append(line.isNew() ? " (N) " : (line.isModified() ? " (M) " : ""));

                sb.append(" | ");
            }
            documentInfo = sb.toString();
        } else {
            documentInfo = " (document is null) ";
        }
        return documentInfo;
    }

    @Override
    public void delete() {
        try {
            UUID documentId = getDocument().getHeader().getDocumentId();
            // A document without an id is skipped and nothing is deleted.
            if (documentId != null) {
                daoSale.deleteSale(documentId);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double value) {
        getDocument().getHeader().removeDiscount();

        if (discountReason.isDiscountByAmount) {
            BigDecimal productDepositAmount = totalsCalculator.getProductDepositAmountSum(getDocument());
            BigDecimal grossAmountSum = totalsCalculator.getGrossAmountSum(getDocument());

            BigDecimal grossAmountNoDepositSum = grossAmountSum.subtract(productDepositAmount);

            //limit the discount to the gross amount without deposits
            if (value > grossAmountNoDepositSum.doubleValue()) {
                value = grossAmountNoDepositSum.doubleValue();
            }
        } else {
            if (value > 100) {
                value = 100.0;
            }
        }

        // new BigDecimal(double) takes the exact binary value. Scaling to 6 decimals with HALF_UP
        // turns 0.1 into 0.100000.
        BigDecimal bValue = new BigDecimal(value).setScale(6, RoundingMode.HALF_UP);

        // discount type: 1 = by amount, 0 = percentage
        if (discountReason.isDiscountByAmount) {
            getDocument().getHeader().setDiscountByAmount(bValue);
            getDocument().getHeader().discountType = 1;
        } else {
            getDocument().getHeader().setDiscountPercentage(bValue);
            getDocument().getHeader().discountType = 0;
        }

        // The reason's productId is what is stored as the discount reason id.
        getDocument().getHeader().discountReasonId = discountReason.productId;
        Discount discount = getDocument().getHeader().getDiscount();
        discount.discountReasonId = discountReason.productId;
        discount.discountReasonName = discountReason.getName();
        discount.mustBePrinted = discountReason.mustBePrinted;

        if (discountReason.isDiscountByAmount) {
            discount.discountByAmount = value;
        } else {
            discount.discountPercentage = value;
        }

        //regenerate the charges and discounts of each line
        for(DocumentLine line: document.getLines()) {
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Unlike setHeaderDiscount, the amount is stored as given, with no cap against the document
     * total.
     */
    private void setHeaderDiscountByAmount(DiscountReason discountReason, BigDecimal value) {
        getDocument().getHeader().removeDiscount();
        getDocument().getHeader().setDiscountByAmount(value);
        getDocument().getHeader().discountType = 1;
        getDocument().getHeader().discountReasonId = discountReason.productId;

        Discount discount = getDocument().getHeader().getDiscount();
        discount.discountReasonId = discountReason.productId;
        discount.discountReasonName = discountReason.getName();
        discount.mustBePrinted = discountReason.mustBePrinted;
        discount.discountByAmount = value.doubleValue();

        //regenerate the charges and discounts of each line
        for(DocumentLine line: getDocument().getLines()) {
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Acts only when the net amount is negative. The limit is net plus discount, which is then
     * below the current discount, so the branch always runs. For example, net -10 with discount 5
     * sets the discount to -5.
     */
    public void limitHeaderDiscountAmountToTotal() {
        BigDecimal documentAmount = getDocument().getHeader().getNetAmount();

        if (documentAmount.compareTo(BigDecimal.ZERO) < 0) { //only for negative sales

            BigDecimal discountAmount = getDocument().getHeader().getDiscountByAmount();

            BigDecimal maxDiscountByAmount = documentAmount.add(discountAmount);
            if (discountAmount.compareTo(maxDiscountByAmount) > 0) {
                getDocument().getHeader().setDiscountByAmount(maxDiscountByAmount);
                getDocument().getHeader().getDiscount().discountByAmount = maxDiscountByAmount.doubleValue();
                totalsCalculator.calculateDocument(getDocument());

                document.getHeader().setModified(true);
                document.setModified(true);
                save();
            }
        }
    }

    public void removeHeaderDiscount() {
        getDocument().getHeader().removeDiscount();
        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setBlockToPrint(String blockToPrint) {
        document.getHeader().blockToPrint = blockToPrint;
        document.getHeader().setModified(true);
        document.setModified(true);
        save();
    }

    /**
     * Only sets the header field. It is neither marked modified nor saved here, so it is stored
     * with the next save.
     */
    public void setDocumentAPIPromoData(String documentAPIPromoData) {
        document.getHeader().documentAPIPromoData = documentAPIPromoData;
    }

    /**
     * Ids of 0 or below, and ids of unknown lists, are ignored.
     */
    public void changePriceList(int priceListId) {
        if (priceListId > 0) {

            //before changing, we check if exists
            PriceList priceList = getPriceList(priceListId);
            if (priceList != null) {
                changePriceList(priceList);
            }
        }
    }

    public void changePriceList(PriceList priceList) {

        //before changing, we check if exists
        PriceList newPriceList = getPriceList(priceList.priceListId);
        if (newPriceList == null) {
            return;
        }

        // The editor's list is updated even when the header already uses it. In that case the
        // lines are not repriced.
        this.priceListId = priceList.priceListId;

        if (getDocument().getHeader().priceListId == priceList.priceListId) {
            return;
        }

        getDocument().getHeader().priceListId = priceList.priceListId;
        getDocument().getHeader().priceListName = newPriceList.getName();

        //if the price list has different tax config
        if (newPriceList.isTaxIncluded != document.getHeader().isTaxIncluded) {
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }

        try {
            changePriceOfLines(priceList, document.getLines());

            //recalculate taxes of the menu
            for(DocumentLine line: document.getLines()) {
                if(line.isMenu) {
                    if(line.getTaxes() != null) {
                        if (line.getTaxes().size() > 1) {
                            // Only menu lines with more than one weighted tax have their taxes
                            // rebuilt from the menu. Their prices are then prorated again.
                            if(line.getTaxes().hasTaxWeightPercentages()) {
                                line.replaceTaxes(getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line)));

                                //recalculate the line
                                lineCalculator.calculateLine(document, line);
                                calculateProRatedPrices(line);
                            }
                        }
                    }
                }
            }
            totalsCalculator.calculateDocument(document);

            document.getHeader().setModified(true);
            save();

            sendPriceListChanged(priceList.priceListId);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

}
