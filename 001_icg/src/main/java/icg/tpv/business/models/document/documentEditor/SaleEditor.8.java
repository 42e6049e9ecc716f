package icg.tpv.business.models.document.documentEditor;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.total.DocumentValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener{

    private boolean ignoreEmptySerie = false;

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoRoom daoRoom;
    private final DaoDocumentType daoDocumentType;
    private final DaoProduct daoProduct;
    private final User user;

    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;
    private final ISaleDefaultValuesLoader defaultValuesLoader;

    private final PricesCalculator pricesCalculator;


    //check if all products have price in price list with priceListId
    public boolean areAllProductsInPriceList(int priceListId) {
        // A missing document counts as every product having a price. The check stops at the first
        // line without a price in the given list.
        try {
            if (document != null) {
                for (DocumentLine line : document.getLines())
                    if (daoPrices.getPrice(priceListId, line.productSizeId) == null)
                        return false;
            }

            return true;

        } catch (Exception e) {
            // On failure the error is reported and the products are treated as all priced.
            sendException(e);
            return true;
        }
    }

    //remove products without price in price list specified
    public void deleteProductsNotInPriceList(int priceListId) {

        try {
            if (document != null) {
                // Lines are collected first so that the document's line collection is not changed
                // while it is being iterated.
                List<DocumentLine> lines2Delete = new ArrayList<>();

                for (DocumentLine line : document.getLines())
                    if (daoPrices.getPrice(priceListId, line.productSizeId) == null) {
                        lines2Delete.add(line);
                    }

                for (DocumentLine line : lines2Delete) {
                    deleteLine(line);
                    sendLineChanged(DocumentChangeType.LINE_DELETED, line);
                }

                // Sent even when no line was removed.
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Turns loyalty points into gift units in two passes, working on copies so the caller's
     * selected units stay untouched. Existing matching lines are used first, then new lines at
     * 100% discount cover what is left. Totals are recalculated and the sale saved once at the
     * end.
     */
    public void generateGiftLines(List<LoyaltyCardTypePoints> listPoints) {
        //clone list
        List<LoyaltyCardTypePoints> loyaltyCardTypePointsCopy = new ArrayList<>();

        for (LoyaltyCardTypePoints typePoints : listPoints) {
            LoyaltyCardTypePoints typePointsClone = new LoyaltyCardTypePoints();
            typePointsClone.assign(typePoints);

            loyaltyCardTypePointsCopy.add(typePointsClone);
        }

        //First decrease units in the document
        for (LoyaltyCardTypePoints typePoints : loyaltyCardTypePointsCopy) {

            if (typePoints.getSelectedUnits() > 0) {
                int productSizeId = typePoints.getProductSizeId();
                int productId = typePoints.getProduct().productId;
                double unitsGift = typePoints.getSelectedUnits();

                for (DocumentLine line : document.getLines()) {
                    // Once the selected units reach zero, later matching lines are left as they
                    // are.
                    if (line.productId == productId && line.productSizeId == productSizeId && typePoints.getSelectedUnits() > 0) {
                        // Example: a 5-unit line with 2 gift units drops to 3 units, and the
                        // second pass adds a 2-unit gift line. A 2-unit line with 3 gift units
                        // becomes fully discounted, and the second pass adds a 1-unit gift line
                        // for the rest.
                        if (line.getUnits() > unitsGift) { //keep units in line
                            line.setUnits(line.getUnits() - unitsGift);
                        } else { //whole line becomes a gift
                            line.discount = 100d;
                            typePoints.addSelectedUnits(-line.getUnits());
                        }

                        lineCalculator.calculateLine(document, line);
                    }
                }
            }
        }

        //Second add the new lines in document
        for (LoyaltyCardTypePoints typePoints : loyaltyCardTypePointsCopy) {
            if (typePoints.getSelectedUnits() > 0) {
                int productSizeId = typePoints.getProductSizeId();
                int productId = typePoints.getProduct().productId;
                double unitsGift = typePoints.getSelectedUnits();

                DocumentLine line;

                try {
                    line = generateNewDocumentLine(productSizeId, productId, new BigDecimal(unitsGift));

                    line.discount = 100d;// For gift sale
                    // When module 3 or 8 is active, the gift line takes the highest kitchen order
                    // in the document, never below 1.
                    if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
                        line.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);

                    addNewLine(line);

                } catch (Exception e) {
                    sendException(e);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
    }

    /**
     * Adds one deposit line, of line type 5, per product whose selected units are not zero, so
     * negative units also produce a line. The product's first size is used.
     */
    public void generateProductDepositLines(List<Product> products) {
        //clone list
        List<Product> productsCopy = new ArrayList<>();

        for (Product product : products) {
            Product productClone = new Product();
            productClone.assign(product);

            productsCopy.add(productClone);
        }

        //add the new lines in document
        for (Product product : productsCopy) {
            if (product.getSelectedUnits() != 0.0) {
                int productSizeId = product.getFirstProductSizeId();
                int productId = product.productId;
                double units = product.getSelectedUnits();

                DocumentLine line;

                try {
                    line = generateNewDocumentLine(productSizeId, productId, new BigDecimal(units));
                    line.lineType = 5;

                    addNewLine(line);

                } catch (Exception e) {
                    sendException(e);
                }
            }
        }
    }

    public void resetSynchronized(){
        if(document!=null){
            try {
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            }catch (Exception e){
                sendException(e);
            }
        }
    }

    /**
     * Rebuilds a menu line's price when its modifiers carry different taxes, so each tax gets its
     * own share of the line. If the modifiers share one set of taxes, or their total is zero, the
     * line only gets its price without taxes, rounded to 2 decimals. Any failure is swallowed and
     * can leave the line partly updated.
     */
    private void recalculateMenuLinePrice(DocumentLine line, int taxId) {
        try {

            HashMap<Integer, List<Tax>> productTaxes = new HashMap<>();
            for (DocumentLine modifierInfo : line.getModifiers()) {
                if (!productTaxes.containsKey(modifierInfo.productId))
                    productTaxes.put(modifierInfo.productId, getProductTaxes(modifierInfo.productId, taxId));
            }

            BigDecimal menuPrice, netPrice = BigDecimal.ZERO;
            BigDecimal netPriceByTax = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());

            netPrice = netPriceByTax.setScale(2, RoundingMode.HALF_UP);
            menuPrice = BigDecimal.ZERO;

            // Example: modifier A (tax T1) amounts to 6 and modifier B (tax T2) to 4. With a line
            // price of 10 and no supplements, T1 gets a base of 0.6 * 10 = 6 and T2 a base of 0.4
            // * 10 = 4. Each base is then reduced to its net value under its own tax.
            if (!areSameTaxes(productTaxes)) {
                //its necessary to calculate the price of the lines individually and assign the taxes calculated individually
                HashMap<Integer, BigDecimal> modifierAmount = new HashMap<>();
                BigDecimal totalModifiersPrice = BigDecimal.ZERO;

                for (DocumentLine modifierInfo : line.getModifiers()) {

                    // A modifier's value is its product's price in the current price list plus its
                    // own price, which is its supplement. It is multiplied by its units at 4
                    // decimals.
                    BigDecimal modifierUnitPrice = pricesCalculator.getProductPrice(modifierInfo.productSizeId, priceListId).add(modifierInfo.getPrice());

                    BigDecimal modifierPrice = modifierUnitPrice.multiply(BigDecimal.valueOf(modifierInfo.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                    BigDecimal taxProductAmount;

                    if(modifierAmount.containsKey(modifierInfo.productId))
                        taxProductAmount = modifierAmount.get(modifierInfo.productId).add(modifierPrice);
                    else
                        taxProductAmount = modifierPrice;

                    modifierAmount.put(modifierInfo.productId, taxProductAmount);
                    totalModifiersPrice = totalModifiersPrice.add(modifierPrice);
                    // menuPrice sums the supplements, so the bases below cover the line price plus
                    // those supplements.
                    menuPrice = menuPrice.add(modifierInfo.getPrice());
                }

                // A zero total would make every share divide by zero, so the rounded net price
                // from above is kept.
                if (totalModifiersPrice.compareTo(BigDecimal.ZERO) != 0) {
                    netPrice = BigDecimal.ZERO;

                    List<Tax> taxes = new ArrayList<>();
                    HashMap<Integer, BigDecimal> taxAmount = new HashMap<>();
                    double taxAmountTotal = 0;

                    Iterator<Map.Entry<Integer, List<Tax>>> it = productTaxes.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, List<Tax>> entry = it.next();
                        BigDecimal modifierProductTotalPrice;
                        int taxProductId = entry.getKey();
                        List<Tax> productTaxList = entry.getValue();

                        if (modifierAmount.containsKey(taxProductId))
                            modifierProductTotalPrice = modifierAmount.get(taxProductId);
                        else
                            modifierProductTotalPrice = BigDecimal.ZERO; //add 0

                        // A product with several taxes adds its amount to each of those taxes but
                        // only once to this total, so the shares can add up to more than 1.
                        taxAmountTotal += modifierProductTotalPrice.doubleValue();

                        for (Tax tax : productTaxList) {
                            if (taxAmount.containsKey(tax.taxId)) {
                                BigDecimal actualTaxPrice = taxAmount.get(tax.taxId);
                                taxAmount.put(tax.taxId, actualTaxPrice.add(modifierProductTotalPrice));
                            } else {
                                taxAmount.put(tax.taxId, modifierProductTotalPrice);
                                taxes.add(tax);
                            }
                        }
                    }

                    Iterator<Map.Entry<Integer, BigDecimal>> taxIt = taxAmount.entrySet().iterator();
                    while (taxIt.hasNext()) {
                        Map.Entry<Integer, BigDecimal> entry = taxIt.next();
                        BigDecimal modifierAmountValue = entry.getValue();
                        double amountPerc = modifierAmountValue.doubleValue() / taxAmountTotal;
                        // The share is computed in double. Rounding to 4 decimals happens only
                        // after the taxes are removed.
                        BigDecimal base = new BigDecimal(amountPerc * line.getPrice().add(menuPrice).doubleValue());

                        for (Tax tax : taxes) {
                            if (tax.taxId == entry.getKey()) {
                                DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
                                lineTaxes.addTax(tax);

                                BigDecimal taxPriceWithOutTax = lineCalculator.calculateAmountWithoutTaxes(base, lineTaxes);
                                taxPriceWithOutTax = taxPriceWithOutTax.setScale(4, RoundingMode.HALF_UP);

                                netPrice = netPrice.add(taxPriceWithOutTax);
                                entry.setValue(taxPriceWithOutTax);

                                break;
                            }
                        }
                    }

                    // Weights are skipped when the net sum is zero, to avoid dividing by zero.
                    if (netPrice.doubleValue() != 0) {
                        //Now calculate new percentage taxes
                        for (DocumentLineTax lineTax : line.getTaxes()) {
                            lineTax.taxWeightPercentage = BigDecimal.valueOf(taxAmount.get(lineTax.taxId).doubleValue() / netPrice.doubleValue() * 100);
                        }
                    }

                    //Now calculate new modifier price
                    for (DocumentLine modifierInfo : line.getModifiers()) {
                        if (modifierInfo.getPrice().doubleValue() != 0) {
                            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
                            List<Tax> taxListModifier = productTaxes.get(modifierInfo.productId);

                            for (Tax taxm : taxListModifier) {
                                lineTaxes.addTax(taxm);
                            }

                            // The modifier's supplement is made net with its own taxes, each
                            // weighted equally. For example, two taxes get 50% each. The result is
                            // moved out of the menu line's net price.
                            for (DocumentLineTax tax : lineTaxes) {
                                //every tax of the modifier gets an equal share of the weight
                                tax.taxWeightPercentage = BigDecimal.valueOf(100d / lineTaxes.size());
                            }

                            BigDecimal taxModifierPrice = lineCalculator.calculateAmountWithoutTaxes(modifierInfo.getPrice(), lineTaxes);
                            taxModifierPrice = taxModifierPrice.setScale(4, RoundingMode.HALF_UP);

                            modifierInfo.setPrice(taxModifierPrice);
                            modifierInfo.setNetAmount(taxModifierPrice);
                            modifierInfo.setDefaultPrice(taxModifierPrice);
                            modifierInfo.setBaseAmount(taxModifierPrice);
                            modifierInfo.setModified(true);

                            netPrice = netPrice.subtract(taxModifierPrice);
                            menuPrice = menuPrice.add(taxModifierPrice);
                        }
                    }
                }
            }

            line.setPrice(netPrice);
            line.setNetAmount(netPrice);
            line.setDefaultPrice(netPrice);
            line.setModified(true);

        } catch (Exception ignored) {
        }
    }


    /**
     * Under a self-checkout license this is reported as a door connection error; otherwise the
     * message is raised as an exception.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String generatedToken) {
        if (configuration.isSelfCheckoutLicense()) {
            sendDoorControlConnectionError();
        } else {
            sendException(new Exception(message));
        }
    }

    public void checkDocumentAmounts(Document document) {
        DocumentValidator.validateDocument(document, globalAuditManager, false);
    }

    public void updateObservations(String text){
        if (document != null) {
            try {
                daoSale.updateObservations(document.getHeader().getDocumentId(), text);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

    public int getPriceListValid(int priceListId) {
        return priceListGetter.getValidPriceList(priceListId);
    }

    public boolean removeSaleLines() {
        boolean ok = false;

        try {
            daoSale.removeSaleLineAndRelated(getDocument().getHeader().getDocumentId());

            ok = true;
        } catch (Exception e) {
            sendException(e);
        }

        return ok;
    }

    /**
     * Builds a new, unsaved sale for a room table. It is not loaded into the editor.
     */
    public Document createSaleOnHoldForTable(UUID documentId, int roomId, int tableId, int coverCount, BigDecimal minAmount, BigDecimal maxAmount, Integer customerId, int hubSaleStateId) {
        // Load defaults
         SaleDefaultValues defaultValues = getSaleDefaultValues(roomId, tableId);

        Document invoice = new Document();
        invoice.setNew(true);
        invoice.setDocumentKind(1);
        invoice.getHeader().setDocumentId(documentId);
        invoice.getHeader().numericId = configuration.getNextNumericId();
        invoice.getHeader().shopId = configuration.getShop().shopId;
        invoice.setShopData(configuration.getShop());
        invoice.getHeader().posId = configuration.getPos().posId;
        invoice.getHeader().originPosId = configuration.getPos().posId;
        invoice.getHeader().roomId = roomId;
        invoice.getHeader().tableId = tableId;
        invoice.getHeader().hubSaleStateId = hubSaleStateId;

        // A cover count of zero or less keeps the header's own value.
        if (coverCount > 0)
            invoice.getHeader().coverCount = coverCount;

        invoice.getHeader().minAmount = minAmount;
        invoice.getHeader().maxAmount = maxAmount;

        if(customerId != null)
            invoice.getHeader().customerId = customerId;

        // The defaults are null when the loader failed (already reported). The date, time,
        // currency, price list, warehouse and service type are then left unset.
        if (defaultValues != null) {
            invoice.getHeader().z = defaultValues.z;
            invoice.getHeader().setDate(DateUtils.getCurrentDate());
            invoice.getHeader().setTime(DateUtils.getCurrentTime());
            invoice.getHeader().setCurrency(configuration.getDefaultCurrency());
            invoice.getHeader().priceListId = configuration.getDefaultPriceList().priceListId;
            invoice.getHeader().isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            invoice.getHeader().wareHouseId = defaultValues.warehouseId;
            invoice.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
            invoice.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
            invoice.getHeader().serviceTypeId = 1;
        }

        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();

        // The service charge percentage depends on the cover count, so it must come after the
        // cover count is set.
        if (serviceCharge.isEnabled) {
            double scPerc = serviceCharge.getPercentageApplicable(invoice.getHeader().coverCount);
            invoice.getHeader().setServiceChargePercentage(new BigDecimal(scPerc));
            invoice.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;

            invoice.getHeader().serviceCharge = serviceCharge;
            invoice.getHeader().serviceCharge.percentage = scPerc;
        }

        invoice.getHeader().cashierId = user.getSellerId();
        Seller seller = new Seller();
        seller.sellerId = user.getSellerId();
        seller.setName(user.getSellerName());
        invoice.getHeader().seller = seller;
        invoice.setSellerData(seller);

        invoice.getHeader().isSubTotalized = false;
        invoice.getHeader().isSynchronized = false;
        invoice.getHeader().setStartDate(new Date());
        invoice.getHeader().setCalculateOptions(configuration.getCalculateOptions());
        invoice.getHeader().alias = getTableNumber(roomId, tableId);

        return invoice;
    }

    private SaleDefaultValues getSaleDefaultValues(int roomId, int tableId) {
        try {
            return defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Appends a line straight to the given document and recalculates that line and the document
     * totals.
     */
    public void addLineByProductId(Document document, int productId, int productSizeId, double units) {
        DocumentLine line = new DocumentLine();
        try {
            line.lineId= UUID.randomUUID();
            line.setDocumentId(document.getHeader().getDocumentId());
            line.setInvoiceId(document.getHeader().getDocumentId());
            // Numbering from the highest line number keeps numbers unique even after lines were
            // deleted.
            line.lineNumber=document.getLines().getMaxLineNumber() + 1;
            line.warehouseId=document.getHeader().wareHouseId;
            line.priceListId=document.getHeader().priceListId;
            line.serviceTypeId=document.getHeader().serviceTypeId;
            line.numericId = configuration.getNextNumericId();

            Product product=daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            ProductSize productSize=daoProduct.getProductSize(productId, productSizeId);

            line.serviceTypeId = document.getHeader().serviceTypeId;
            line.productId=productId;
            line.productSizeId=productSizeId;
            line.setProductName(product.getName());
            line.duration=product.duration;
            line.priceListId=priceListId;
            line.setUnits(units);
            line.setTaxes(getSaleTaxes(productId));
            line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

            if (productSize != null) {
                if (product.isSized)
                    line.setSizeName(productSize.getFullSizeName());

                line.measuringUnitId = productSize.measuringUnitId;
                line.measuringFormatId = productSize.measuringFormatId;
                line.measure = productSize.getFormatMeasure();
            }

            line.kitchenOrder = product.kitchenOrder;

            // From here on, the editor's price list field holds the document's price list, and it
            // keeps it after this call.
            priceListId=document.getHeader().priceListId;

            line.setPrice(getProductPrice(productSizeId));

            document.getLines().add(line);

            lineCalculator.calculateLine(document, line);
            totalsCalculator.calculateDocument(document);

        } catch (Exception e) {
        }
    }

    @Override
    public void clearDocumentCopy() {
        super.clearDocumentCopy();
    }

    public void setIgnoreEmptySerie(boolean ignoreEmptySerie){
        this.ignoreEmptySerie = ignoreEmptySerie;
    }

    public boolean isIgnoreEmptySerie() {
        return ignoreEmptySerie;
    }

    /**
     * Nudges one line by 0.001 units up or down. The index wraps around the list and counts from
     * its end. For example, with 4 lines and index 5, index 1 selects position 2. The list must
     * not be empty, and the index must not be negative.
     */
    public void recalculateLinesUnits(List<DocumentLine> lines, boolean increase, int index) {
        double minToAddOrSubtract = 0.001;
        double finalUnits;
        minToAddOrSubtract = increase ? minToAddOrSubtract : -minToAddOrSubtract;

        index = index % lines.size();
        int position = lines.size() - 1 - index; //counted from the end of the list

        finalUnits = lines.get(position).getUnits() + minToAddOrSubtract;
        lines.get(position).setUnits(finalUnits);
    }

    /**
     * Returns the lines in descending net amount, keeping only those with at least one nonzero tax
     * percentage. The input list is copied and left unchanged. On equal amounts, the earlier line
     * comes first.
     */
    public static List<DocumentLine> orderLinesWithTaxesByAmount(List<DocumentLine> linesWithTax) {
        List<DocumentLine> lines = new ArrayList<>(linesWithTax);
        List<DocumentLine> linesOrdered = new ArrayList<>();
        boolean continueIt = true;
        while (continueIt) {
            if (lines.isEmpty())
                continueIt = false;
            else {
                DocumentLine maxLine = null;

                for (DocumentLine line : lines) {
                    if (maxLine == null) {
                        maxLine = line;
                    } else if (line.getNetAmount().compareTo(maxLine.getNetAmount()) > 0)
                        maxLine = line;
                }

                if (maxLine.getTaxes().getTaxesCount() > 0) {
                    for (int i = 0; i < maxLine.getTaxes().getTaxesCount(); i++) {
                        if (maxLine.getTaxes().getPercentageByPosition(i) != 0) {
                            linesOrdered.add(maxLine);
                            break;
                        }
                    }
                }

                lines.remove(maxLine);
            }
        }
        return linesOrdered;
    }

    public void setRecoverIfCrash(boolean recoverIfCrash) {
        try {
            if (document != null) {
                daoSale.setRecoverIfCrash(document.getHeader().getDocumentId(), recoverIfCrash);
            }
        }
        catch(Exception ex) {
            // Reported to the listener directly rather than through sendException.
            listener.onException(ex);
        }
    }

    /**
     * Any failure yields null.
     */
    public DocumentType getDocumentType(int documentTypeId) {
        DocumentType documentType;

        try {
            documentType = daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        }
        catch(Exception ignored) {
            documentType = null;
        }
        return documentType;
    }

    /**
     * Any failure yields area 0.
     */
    private int getTableAreaId(int roomTableId, int roomId) {
        try {
            return daoRoom.getRoomTableArea(roomTableId, roomId);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Take-away service types (2, 3, 4, 6, 7) use the product's taxes of kind 3, then the default
     * take-away taxes, then the default sale taxes. Every other type uses kind 1, then the default
     * sale taxes. The result can still be null or empty.
     */
    private List<Tax> getTaxesProductServiceType(int serviceTypeId, DocumentLine line) throws ConnectionException {
        List<Tax> lineTaxes;

        //take away service types
        if (serviceTypeId == 2
            || serviceTypeId == 3
            || serviceTypeId == 4
            || serviceTypeId == 6
            || serviceTypeId == 7) {
            lineTaxes = daoTax.getProductTaxes(line.productId, 3);

            if (lineTaxes == null || lineTaxes.isEmpty()) {
                lineTaxes = configuration.getDefaultTakeAwayTaxes();
            }

            if (lineTaxes == null || lineTaxes.isEmpty())
                lineTaxes = configuration.getDefaultSaleTaxes();

        } else {
            lineTaxes = daoTax.getProductTaxes(line.productId, 1);

            if (lineTaxes == null || lineTaxes.isEmpty()) {
                lineTaxes = configuration.getDefaultSaleTaxes();
            }
        }

        return lineTaxes;
    }

    /**
     * Replaces taxes recursively through all modifier levels. Lines without a positive product id
     * keep their taxes, but their modifiers are still processed.
     */
    private void setTaxesModifiers(int serviceTypeId, List<DocumentLine> lines) throws ConnectionException {
        for (DocumentLine line : lines) {
            // Menu modifiers
            if (line.productId > 0) {
                List<Tax> lineTaxes = getTaxesProductServiceType(serviceTypeId, line);

                // A null list leaves the line's current taxes in place.
                if (lineTaxes != null) {
                    line.getTaxes().removeTaxes();

                    for (Tax tax : lineTaxes) {
                        line.getTaxes().addTax(tax);
                    }

                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                }
            }
            if (!line.getModifiers().isEmpty())
                setTaxesModifiers(serviceTypeId, line.getModifiers());
        }
    }

    /**
     * The document must be loaded. With document types 5, 30 or 31, any nonzero batch management
     * mode is enough; other types need mode 1.
     */
    public boolean mustAskBatchNumbers(int productId) {
        boolean selectNumberBatch = false;
        boolean productUseBatch = productUseBatches(productId);
        int documentTypeId = document.getHeader().documentTypeId;

        //these document types ask whenever batch management is enabled, the rest only with management mode 1
        if (documentTypeId == 5 ||
                documentTypeId == 30 ||
                documentTypeId == 31) {
            if (productUseBatch && configuration.getShopConfiguration().productBatchManagement != 0)
                selectNumberBatch = true;
        }
        else if (productUseBatch && configuration.getShopConfiguration().productBatchManagement == 1)
            selectNumberBatch = true;

        return selectNumberBatch;
    }

    @Override
    public void onException(Exception e) {
    }
}
