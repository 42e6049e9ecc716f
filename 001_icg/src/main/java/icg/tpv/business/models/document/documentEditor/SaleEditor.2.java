package icg.tpv.business.models.document.documentEditor;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.tpv.business.models.document.documentLoader.DocumentCopy;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sale editing on top of DocumentEditor. It receives completed document copies through
 * onDocumentCopied. Most DAO lookups here report or swallow failures and fall back to a default
 * value instead of throwing.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener{
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoRoom daoRoom;
    private final DaoProduct daoProduct;
    private final DaoCurrency daoCurrency;
    private final DaoSeller daoSeller;
    private final DaoCashType daoCashType;
    private final User user;
    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;
    private final PaymentMeanEditor paymentMeanEditor;
    private final DocumentCopy documentCopy;

    /**
     * The retail branch changes only the last line and leaves the header's service type alone. The
     * other branch changes the selected lines, or every line when none is selected.
     */
    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
        if (configuration.isRetailLicense()) {
            switch (omnichannelData.serviceTypeId) {
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;
                    break;
            }
            // With no lines there is nothing to update, but the header flags are still set and the
            // document is still saved below.
            DocumentLine documentLine = document.getLastLine();
            if (documentLine != null) {
                documentLine.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(documentLine);
                documentLine.warehouseId = configuration.getPos().saleWarehouseId;
                documentLine.destinationWarehouseId = omnichannelData.warehouseId;
                updateTaxes(documentLine, omnichannelData.serviceTypeId);

                documentLine.setModified(true);
            }

        } else {
            switch (omnichannelData.serviceTypeId) {
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;

                    // The delivery line is always added first. It is removed again only when a
                    // free-delivery threshold above zero exists and the net amount is strictly
                    // greater than it. With a threshold of 30, a net of 30 keeps the charge and a
                    // net of 30.01 drops it.
                    addDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                    if (omnichannelData.minOrderAmountFreeDelivery > 0) {
                        if (omnichannelData.minOrderAmountFreeDelivery < getDocument().getHeader().getNetAmount().doubleValue()) {
                            removeDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                        }
                    }
                    break;
                default:

            }

            // The header service type follows the change only when it applies to the whole
            // document. A change limited to a selection leaves the header as it was.
            if (getDocument().getLines().getSelectedLines().isEmpty())
                getDocument().getHeader().serviceTypeId = omnichannelData.serviceTypeId;

            for (DocumentLine documentLine : getDocument().getLines().getSelectedLines().isEmpty() ?
                    getDocument().getLines() : getDocument().getLines().getSelectedLines()) {
                documentLine.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(documentLine);
                documentLine.warehouseId = configuration.getPos().saleWarehouseId;
                updateTaxes(documentLine, omnichannelData.serviceTypeId);

                documentLine.setModified(true);
            }
        }
        // The header and document are flagged before save() so the changes on both levels are
        // persisted.
        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);

        save();
    }

    /**
     * Recursion stops at a delivery-product line, so neither it nor its modifiers get marked
     * pending.
     */
    private void setLineDeliveryPendingRecursively(DocumentLine line) {
        if (line.isDeliveryProduct)
            return;

        line.setDeliveryPending(true);
        if (line.hasModifiers()) {
            for (DocumentLine modifierLine : line.getModifiers()) {
                setLineDeliveryPendingRecursively(modifierLine);
            }
        }
    }

    /**
     * Returns 0 when the number lookup throws; the error is only reported through sendException.
     */
    private int getNextCashCountNumber() {
        int result = 0;

        try {
            result = daoCashType.getNextNumber(6, configuration.getPos().posId);
        } catch (Exception ex) {
            sendException(ex);
        }
        return result;
    }

    /**
     * Falls back to the table id as text when the stored name is empty or the lookup throws.
     */
    public String getTableNumber(int roomId, int tableId){
        String result;
        try{
            result = daoRoom.getTableName(roomId, tableId);
            if (result.isEmpty())
                result = String.valueOf(tableId);
        }catch(Exception ex){
            result = String.valueOf(tableId);
            sendException(ex);
        }

        return result;
    }

    public PaymentMeanEditor getPaymentMeanEditor(){
        return paymentMeanEditor;
    }

    public void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean){
        if (listener != null)
            listener.onPaymentMeanChanged(changeType, paymentMean);
    }

    /**
     * Derived from the header's room, table and service type. It can differ from the list
     * currently in use.
     */
    public int getDefaultPriceList(){
        return priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
    }

    /**
     * Uses the editor's current priceListId and returns null on any failure.
     */
    public PriceList getCurrentPriceList(){
        PriceList result;
        try{
            result = daoPrices.getPriceList(priceListId);

        }catch(Exception ex){
            result = null;
        }
        return result;
    }

    @Override
    public void recalculateLine(DocumentLine line) {
        lineCalculator.calculateLine(document, line);
    }

    public void copyLinesFromSourceDocument(UUID sourceDocumentId) {
        documentCopy.copyLinesFromFinishedDoc(sourceDocumentId, document);
    }

    /**
     * The parameter is not used; the lines of this.document are recalculated instead. Each line is
     * flagged new before saving, and totals are computed only after every line has its amounts.
     */
    @Override
    public void onDocumentCopied(Document document) {
        for (DocumentLine line : this.document.getLines()) {
            lineCalculator.calculateLine(this.document, line);
            line.setNew(true);
        }

        totalsCalculator.calculateDocument(this.document);

        save();
        sendDocumentLoaded(this.document);
    }

    /**
     * Builds a line for the product whose id is modifierId. The price comes from the editor's
     * priceListId, while line.priceListId is copied from the header. setDocument keeps the two
     * equal.
     */
    private DocumentLine generateNewDocumentLine(int productSizeId, int modifierId, BigDecimal units) throws ConnectionException {

        Product product = daoProduct.getProduct(modifierId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(modifierId, productSizeId);

        DocumentLine newLine = new DocumentLine();
        newLine.productId = modifierId;
        newLine.productSizeId = productSizeId;
        newLine.setProductName(product.getName());
        newLine.priceListId = document.getHeader().priceListId;
        newLine.setUnits(units.floatValue());

        // With lock-by-seller and a cashier set, the cashier owns the line. If the name lookup
        // fails, the id is kept and sellerName stays unset.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null
                && document.getHeader().cashierId > 0) {
            newLine.sellerId = document.getHeader().cashierId;
            try {
                newLine.sellerName = daoSeller.getSellerName(newLine.sellerId);
            } catch (ConnectionException ce) {
            }
        } else {
            newLine.sellerId = user.getSellerId();
            newLine.sellerName = user.getSellerName();
        }

        if (product.isSized)
            newLine.setSizeName(productSize.getFullSizeName());

        DocumentLineTaxes taxes = new DocumentLineTaxes();
        List<Tax> productTaxes = daoTax.getProductTaxes(modifierId, 1);

        // Product taxes fall back to the sale defaults. If both are empty, an audit entry is
        // written and the line is created with an empty tax set.
        if (productTaxes == null || productTaxes.isEmpty()) {
            productTaxes = configuration.getDefaultSaleTaxes();
            if (productTaxes == null || productTaxes.isEmpty())
                globalAuditManager.audit("SALE - MISSING TAXES ERROR", "Sale default taxes not found");
        }

        if (productTaxes != null) {
            for (Tax tax : productTaxes) {
                taxes.addTax(tax);
            }
        }

        newLine.setTaxes(taxes);

        BigDecimal productPrice = BigDecimal.ZERO;

        // The offer price applies only when both offer dates exist, offerId, buying and got are
        // all 0, and now is within the range. Otherwise the regular price is used. With no price
        // row, the price is zero.
        Price price = daoPrices.getPrice(priceListId, productSizeId);
        if (price != null) {
            if (price.getOfferStartDate()!=null&&price.getOfferEndDate()!=null
                    &&price.offerId==0&&price.buying==0&&price.got==0) {
                if (DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()))
                    productPrice=price.getOfferPrice();
                else
                    productPrice=price.getPrice();
            } else {
                productPrice=price.getPrice();
            }
        }

        newLine.setPrice(productPrice);
        newLine.setDefaultPrice(productPrice);

        return newLine;
    }

    /**
     * The stored header and lines are rewritten first. The in-memory header, lines, payments,
     * taxes and document data switch to the new id only after both DAO calls return. On any
     * exception the result is null.
     */
    public UUID createNewDocumentGuid() {
        UUID oldGuid = document.getHeader().getDocumentId();
        UUID newGuid = UUID.randomUUID();

        try {
            daoSale.updateDocumentGuid(oldGuid, newGuid);
            daoSale.updateDocumentLinesInvoiceId(oldGuid, newGuid);
            document.getHeader().setDocumentId(newGuid);
            document.getLines().changeDocumentId(newGuid);
            document.getPaymentMeans().changeDocumentId(newGuid);
            document.getTaxes().changeDocumentId(newGuid);
            for (DocumentData documentData : document.getDocumentDataList()) {
                documentData.setDocumentId(newGuid);
            }

        } catch (Exception ex) {
            sendException(ex);
            newGuid = null;
        }
        return newGuid;
    }

    /**
     * Returns an empty name when the list is missing or the lookup fails.
     */
    private String getPriceListName(int priceListId) {
        String result = "";

        try {
            PriceList priceList = daoPrices.getPriceList(priceListId);
            if (priceList != null)
                result = priceList.getName();
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Never returns null. A missing list or a failed lookup yields a new PriceList carrying the
     * configured default's id, name and tax-included flag.
     */
    public PriceList getPriceList(int priceListId) {
        PriceList result;

        try {
            result = daoPrices.getPriceList(priceListId);
            if (result == null) {
                result = new PriceList();
                result.priceListId = configuration.getDefaultPriceList().priceListId;
                result.setName(configuration.getDefaultPriceList().getName());
                result.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            }

        } catch (Exception ex) {
            result = new PriceList();
            result.priceListId = configuration.getDefaultPriceList().priceListId;
            result.setName(configuration.getDefaultPriceList().getName());
            result.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        }

        return result;
    }

    /**
     * A null argument falls back to the document's payment means only for a closed document. The
     * result is null when there is no positive change, when any credit amount exists, or when no
     * field was added. Labels are left-aligned and amounts right-aligned.
     */
    public MessageFields getTenderedAndChange(DocumentPaymentMeans paymentMeans) {
        if (paymentMeans == null && document!= null && document.getHeader().isClosed)
            paymentMeans = document.getPaymentMeans();

        MessageFields tenderedFields = new MessageFields();

        if (paymentMeans != null) {
            BigDecimal changeAmount = paymentMeans.getChangeAmount();
            if (changeAmount.doubleValue() <= 0 || paymentMeans.getCreditAmount().doubleValue() > 0)
                return null;

            HashMap<Integer, BigDecimal> tenderByCurrency = paymentMeans.getTotalTenderedByCurrency();
            BigDecimal totalTendered = paymentMeans.getTotalTendered();

            if (totalTendered.doubleValue() > 0) {
                tenderedFields.add(new MessageField(MsgCloud.getMessage("Tendered"), TextAlignment.LEFT));

                for (Map.Entry<Integer, BigDecimal> entry : tenderByCurrency.entrySet()) {
                    // Each tendered currency defaults to the header currency when the currency
                    // lookup throws.
                    Currency currency = document.getHeader().getCurrency();
                    try {
                        Integer currencyId = entry.getKey();
                        currency = daoCurrency.getCurrency(currencyId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    BigDecimal tenderAmount = entry.getValue();
                    tenderedFields.add(new MessageField(formatAmount(tenderAmount, currency), TextAlignment.RIGHT));
                }

                changeAmount = paymentMeans.getChangeAmount();
                if (changeAmount.doubleValue() > 0) {
                    Currency changeCurrency = paymentMeans.getChangeCurrency();

                    tenderedFields.add(new MessageField(MsgCloud.getMessage("Change"), TextAlignment.LEFT));
                    tenderedFields.add(new MessageField(formatAmount(changeAmount, changeCurrency == null ? document.getHeader().getCurrency() : changeCurrency), TextAlignment.RIGHT));
                }
            }
        }

        return tenderedFields.size() > 0 ? tenderedFields : null;
    }

    /**
     * Returns an empty string instead of formatting when the amount or currency is null.
     */
    private String formatAmount(BigDecimal tenderAmount, Currency currency) {
        if(tenderAmount == null || currency == null)
            return "";
        return DecimalUtils.getAmountAsString(tenderAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    public void clearDocument() {
        document = null;
    }

    public void setDocument(Document doc){
        setDocument(doc, null);
    }

    /**
     * A non-null currentPriceList wins outright. Otherwise the base list comes from the header
     * (kiosk mode) or from room, table and service type. A table or room default overrides it
     * next, then the shift list, then the first line's list. For example, no table default, shift
     * list 0 and first line on list 5 gives list 5.
     */
    public void setDocument(Document doc, Integer currentPriceList){
        document = doc;

        // Document types 10 and 2 keep their current kind; every other type is set to kind 1.
        if (document.getHeader().documentTypeId != 10 && document.getHeader().documentTypeId != 2)
            document.setDocumentKind(1);

        document.setShopData(configuration.getShop());

        // These discount settings come from configuration every time a document is set,
        // overwriting what the document carried.
        document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
        document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

        int listId = 0;

        if (currentPriceList != null) {
            listId = currentPriceList;
        } else {
            if (configuration.usesKioskToMultiFrontRest()) {
                listId = document.getHeader().priceListId;
            } else {
                listId = priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
            }

            // price list of the first document line
            int priceListIdDocLine = 0;
            if (document.getLines().size() > 0) {
                priceListIdDocLine = document.getLines().get(0).priceListId;
            }

            //se obtiene el listid de la lista de precios del turno (X)
            int priceListId = priceListGetter.getPriceListByShift();

            // Without an assigned table, the table and room defaults are skipped and only the
            // shift and first-line lists can override the base.
            if (document.getHeader().isTableAssigned()) {
                int priceListIdForTable = getPriceListForTable(document.getHeader().roomId, document.getHeader().tableId);

                if (priceListIdForTable != 0) {
                    listId = priceListIdForTable;
                } else {
                    if (priceListId == 0) {
                        if (priceListIdDocLine != 0) {
                            listId = priceListIdDocLine;
                        }

                    } else {
                        listId = priceListId;
                    }
                }
            } else {
                if (priceListId == 0) {
                    if (priceListIdDocLine != 0) {
                        listId = priceListIdDocLine;
                    }

                } else {
                    listId = priceListId;
                }

            }


        }

        // The editor field and the header must hold the same id. Prices for new lines are read
        // through the field.
        setPriceListId(listId);
        this.document.getHeader().priceListId = listId;
        document.getHeader().priceListName = getPriceListName(listId);

        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().areaId = getTableAreaId(document.getHeader().roomId, document.getHeader().tableId);

        // The seller data always reflects the current user, not whoever created the document.
        Seller seller = new Seller();
        seller.sellerId = user.getSellerId();
        seller.setName(user.getSellerName());

        document.setSellerData(seller);

        // Listeners are notified only after price list, warehouse, area and seller are in place.
        sendDocumentLoaded(document);
    }

    /**
     * The room default is consulted only when the table has no default above 0. Returns 0 when
     * neither has one or a lookup throws.
     */
    private int getPriceListForTable(int roomId, int tableId){
        int priceListId = 0;

        try {
            RoomElement table = daoRoom.getRoomElement(roomId, tableId);
            if(table != null && table.defaultPriceListId > 0)
                priceListId = table.defaultPriceListId;

            else{
                Room room = daoRoom.getRoomWithoutElements(roomId);
                if(room != null && room.defaultPriceListId > 0)
                    priceListId = room.defaultPriceListId;
            }
        } catch (Exception ignored) {
        }

        return priceListId;
    }

    public void updateDocumentType() {
        int documentType = document.getHeader().documentTypeId;

        // Type 10 only clears pending delivery on every line. It skips the pending rule and all
        // type selection below.
        switch (documentType) {
            case 10:
                for (DocumentLine documentLine : document.getLines()){
                    documentLine.setDeliveryPending(false);
                    documentLine.setModified(true);
                }

                return;
        }

        for (DocumentLine documentLine : document.getLines()) {
            documentLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);
        }

        // The first flag is set by the customer's invoice flag or by the amount threshold, even
        // without a customer. The electronic-invoice flag can only be set when the first one is
        // not.
        boolean hasTicketConfigured = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().invoice ||
                configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()));
        boolean hasElectronicInvoiceConfigured = false;

        if (!hasTicketConfigured && document.getHeader().getCustomer() != null && document.getHeader().getCustomer().electronicInvoice)
            hasElectronicInvoiceConfigured = true;

        boolean noCustomer = !document.getHeader().hasCustomer();

        if (!hasTicketConfigured && !hasElectronicInvoiceConfigured) {
            hasTicketConfigured = document.getHeader().getCustomer() != null && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()));
        }

        // With a type already set, it is changed only when it conflicts. Negative amounts compare
        // exact ids, positive ones use the DocumentType class checks.
        if (documentType == 0) {
            // no type chosen yet: pick invoice, electronic invoice or ticket
            if (hasTicketConfigured) {
                document.getHeader().documentKind = 9;
                document.getHeader().documentTypeId = document.isNegativeAmount()? 4 : 2;
            } else if (hasElectronicInvoiceConfigured) {
                document.getHeader().documentKind = 9;
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
            } else {
                document.getHeader().documentKind = 1;
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
            }
        } else {
            if (document.isNegativeAmount()) {
                if (hasTicketConfigured && documentType != 4) {
                    document.getHeader().documentTypeId = 4;
                } else if (noCustomer && documentType != 3) {
                    document.getHeader().documentTypeId = 3;
                } else if (hasElectronicInvoiceConfigured && documentType != 28){
                    document.getHeader().documentTypeId = 28;
                }
            } else {
                if (hasTicketConfigured && !DocumentType.isInvoiceType(documentType)) {
                    document.getHeader().documentTypeId = 2;
                } else if (noCustomer && !DocumentType.isTicketType(documentType)) {
                    document.getHeader().documentTypeId = 1;
                } else if (hasElectronicInvoiceConfigured && !DocumentType.isElectronicInvoiceType(documentType)){
                    document.getHeader().documentTypeId = 26;
                }
            }
        }

        // Applied last, so in Colombia an amount over the threshold forces type 26 regardless of
        // sign or the choice above.
        if (configuration.isColombia() && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()))) {
            document.getHeader().documentTypeId = 26;
        }
    }

    public void clearCustomerData(){
        document.clearCustomerData();
    }

    /**
     * Removing the customer also deletes its stored customer data. Service types other than 0 and
     * 1 are reset to 1 with delivery state and address cleared. The type is re-evaluated because
     * it depends on the customer. On an exception, the remaining steps, including save, are
     * skipped.
     */
    public void setCustomer(Customer newCustomer){
        try {
            if (newCustomer != null) {
                document.getHeader().customerId = newCustomer.customerId;
                document.setCustomer(newCustomer);
            } else {
                document.getHeader().customerId = null;
                document.setCustomer(null);
                document.clearCustomerData();
                daoSale.removeCustomerData(document.getHeader().getDocumentId().toString());
                if (document.getHeader().serviceTypeId != 0 && document.getHeader().serviceTypeId != 1) {
                    setServiceType(1);
                    document.getHeader().deliveryStateId = 0;
                    document.getHeader().deliveryAddressId = 0;
                }
            }

            updateDocumentType();
            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * A failed lookup is reported as false.
     */
    public boolean existsPriceList(int priceListId) {
        boolean selectedPriceListExists = false;
        try {
            selectedPriceListExists = daoPrices.existsPriceList(priceListId);
        } catch (Exception ex) {
        }
        return selectedPriceListExists;
    }

    /**
     * A line whose lookup fails keeps its old reference, and the loop continues with the next
     * line.
     */
    public void loadProductReferences() {
        for (DocumentLine line : getDocument().getLines()) {
            try {
                line.productReference = daoProduct.getProductReference(line.productId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing without a document. A line whose lookup fails keeps its old description.
     */
    public void refreshProductDescriptions() {
        if (getDocument() != null) {
            for (DocumentLine line: getDocument().getLines()) {
                try {
                    line.setDescription(daoProduct.getProductName(line.productId));
                } catch (Exception ignored) {
                }
            }
        }
    }

}
