package icg.tpv.business.models.document.documentEditor;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener {

    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;
    private final PriceListGetter priceListGetter;
    private final PricesCalculator pricesCalculator;

    //region Price List

    public void changePriceListOfSelectedLines(int priceListId) {
        PriceList priceList = getPriceList(priceListId);
        if (priceList != null) {
            try {
                // Prices are changed only on the lines that are selected at this moment.
                DocumentLines selectedLines = new DocumentLines(document.getLines().getSelectedLines());

                changePriceOfLines(priceList, selectedLines);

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

    private void changePriceOfLines(PriceList priceList, DocumentLines lines) throws ConnectionException {

        for (DocumentLine line : lines) {
            // Whether the price-list price includes taxes is passed along with it.
            line.setPriceWithOffers(daoPrices.getPrice(priceList.priceListId, line.productSizeId), priceList.isTaxIncluded);
            line.priceListId = priceList.priceListId;
            int decimals = document.getHeader().getCurrency().decimalCount;

            // Built before the modifier prices change, so each group is loaded with the selected
            // units taken from the line's current modifiers.
            HashMap<Integer, ModifierGroup> modifierGroups = getModifierGroups(line);

            for (DocumentLine modifierLine : line.getModifiers()) {
                //recalculate modifier prices, except for menu lines
                if (!line.isMenu) {
                    BigDecimal price = daoModifier.getModifierPrice(modifierLine.modifierGroupId, modifierLine.productSizeId, priceList.priceListId);
                    modifierLine.priceListId = priceList.priceListId;
                    // The looked-up price is multiplied by the parent line units and rounded
                    // HALF_UP to the currency decimals. For example 1.25 with 3 units gives 3.75,
                    // and with 0.5 units 0.625 becomes 0.63 at 2 decimals.
                    if (line.getUnits() != 1) {
                        double modifierPrice = line.getUnits() * price.doubleValue();
                        price = new BigDecimal(modifierPrice).setScale(decimals, RoundingMode.HALF_UP);
                    }

                    // A modifier of a known group is priced by recalculating the group against the
                    // parent line. The scaled price above overrides that only for negative units.
                    if (modifierGroups.containsKey(modifierLine.modifierGroupId)) {
                        ModifierGroup currentModifierGroup = modifierGroups.get(modifierLine.modifierGroupId);
                        recalculateModifierGroup(currentModifierGroup, line, modifierLine);
                        if (line.getUnits() < 0) {
                            //with negative units, use the price scaled by the line units
                            modifierLine.setPrice(price);
                            modifierLine.setDefaultPrice(price);
                        }
                    } else {
                        modifierLine.setPrice(price);
                        modifierLine.setDefaultPrice(price);
                    }

                    modifierLine.setModified(true);
                }

                // Second-level modifiers are repriced for menu lines too, since the isMenu check
                // covers only the first level. Their scaling uses the top line's units, not the
                // modifier line's.
                HashMap<Integer, ModifierGroup> sublineModifierGroups = getModifierGroups(modifierLine);
                for (DocumentLine sublineModifier : modifierLine.getModifiers()) {
                    BigDecimal price = daoModifier.getModifierPrice(sublineModifier.modifierGroupId, sublineModifier.productSizeId, priceList.priceListId);
                    sublineModifier.priceListId = priceList.priceListId;
                    if (line.getUnits() != 1) {
                        double subModifierPrice = line.getUnits() * price.doubleValue();
                        price = new BigDecimal(subModifierPrice).setScale(decimals, RoundingMode.HALF_UP);
                    }

                    if (sublineModifierGroups.containsKey(sublineModifier.modifierGroupId)) {
                        ModifierGroup currentModifierGroup = sublineModifierGroups.get(sublineModifier.modifierGroupId);
                        recalculateModifierGroup(currentModifierGroup, modifierLine, sublineModifier);
                        if (line.getUnits() < 0) {
                            //with negative units, use the price scaled by the line units
                            sublineModifier.setPrice(price);
                            sublineModifier.setDefaultPrice(price);
                        }
                    } else {
                        sublineModifier.setPrice(price);
                        sublineModifier.setDefaultPrice(price);
                    }

                    sublineModifier.setModified(true);
                }
            }

            // Runs once, after every modifier of the line has its new price.
            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }
    }
    //endregion

    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine line) {

        HashMap<Integer, ModifierGroup> modifierGroupHashMap = new HashMap<>();

        try {
            ModifierGroup currentModifierGroup;
            for (DocumentLine modifierLine : line.getModifiers()) {
                // Each group is loaded once per call and reused for its other modifier lines. A
                // group id that is not found is not cached, so it is looked up again for each of
                // its lines, and those lines take the plain scaled price in the caller.
                if (modifierGroupHashMap.containsKey(modifierLine.modifierGroupId)) {
                    currentModifierGroup = modifierGroupHashMap.get(modifierLine.modifierGroupId);
                } else {
                    currentModifierGroup = daoModifier.getModifierGroup(modifierLine.modifierGroupId);
                    if (currentModifierGroup != null) {
                        // Group modifiers are priced with this editor's priceListId field.
                        List<ModifierProduct> groupModifiers = daoModifier.getModifiers(currentModifierGroup.modifiersGroupId, false, priceListId);
                        daoModifier.loadModifierPrices(groupModifiers, currentModifierGroup.modifiersGroupId, priceListId);
                        currentModifierGroup.setModifiers(groupModifiers);
                        modifierGroupHashMap.put(currentModifierGroup.modifiersGroupId, currentModifierGroup);
                    }
                }

                if (currentModifierGroup != null) {
                    ModifierProduct modifierProduct = currentModifierGroup.getModifier(modifierLine.productId);
                    if (modifierProduct != null) {

                        // Called for every modifier line of that product, so the group sees all
                        // units selected on this line.
                        modifierProduct.addSelectedUnits(modifierLine.getUnits());
                        currentModifierGroup.getSelectedModifiers().add(modifierProduct);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return modifierGroupHashMap;
    }

    private void recalculateModifierGroup(ModifierGroup modifierGroup, DocumentLine menuLine, DocumentLine modifierLine) {

        // The parent line is passed as a product with its units, so the group prices its modifiers
        // relative to that line. The modifier line keeps its price if the group does not contain
        // it.
        ModifierProduct menuProduct = new ModifierProduct();
        menuProduct.productId = menuLine.productId;
        menuProduct.productSizeId = menuLine.productSizeId;
        menuProduct.selectedUnits = menuLine.getUnits();
        menuProduct.name = menuLine.getProductName();

        modifierGroup.recalculate(menuProduct);

        ModifierProduct modifierProduct = modifierGroup.getModifier(modifierLine.productId);
        if (modifierProduct != null) {
            modifierLine.setPrice(modifierProduct.getPrice());
            modifierLine.setDefaultPrice(modifierProduct.getPrice());
        }
    }

    //region without taxes
    public void setBillWithoutTaxes(boolean billWithoutTaxes) {

        try {
            document.getHeader().billWithoutTaxes = billWithoutTaxes;
            // Any tax exemption is dropped, since the prices and taxes below are rebuilt from the
            // product.
            document.getHeader().taxExemption = null;

            revertToProductPrice(); //before the taxes are removed
            revertToProductTaxes();

            //remove the taxes of all the lines
            if (billWithoutTaxes) {
                for (DocumentLine line : document.getLines()) {

                    // Lines that had no taxes after the revert keep their price unchanged.
                    if (document.getHeader().isTaxIncluded && line.getTaxes().size() > 0) {
                        // The conversion uses the product's sale taxes, not the line taxes that
                        // are removed just below.
                        DocumentLineTaxes documentLineTaxes = getSaleTaxes(line.productId);

                        //in case we are working with taxes included documents, convert to no taxes price
                        line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), documentLineTaxes));
                        line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), documentLineTaxes));
                    }

                    line.getTaxes().removeTaxes();
                    lineCalculator.calculateLine(document, line);
                }

                //Honduras forces an exempt tax on all the products of the document
                if (configuration.isHonduras()) {
                    setExemptTaxToAllProducts();
                }

                //Portugal and Angola force the customer's exempt tax, if there is one
                if (configuration.isPortugal() || configuration.isAngola()) {
                    setCustomerExemptTaxToAllProducts();
                }
            }
            // Totals are recalculated once, after every line and any exempt tax have been set.
            totalsCalculator.calculateDocument(getDocument());
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void removeCurrentTaxes() {
        for (DocumentLine line : document.getLines()) {
            line.getTaxes().removeTaxes();
        }

        save();
    }

    private void revertToProductPrice() {

        // Only tax-included documents are repriced here.
        if (document.getHeader().isTaxIncluded) {

            //set the prices in tax included method
            for (DocumentLine line : document.getLines()) {

                BigDecimal taxIncludedPrice = getProductPrice(line.productSizeId);
                line.setDefaultPrice(taxIncludedPrice);

                // With no price in the price list, a non-zero line price is turned into a
                // tax-included price with the product's sale taxes. A zero line price stays zero.
                // The default price always takes the price-list value, even zero.
                if (taxIncludedPrice.compareTo(BigDecimal.ZERO) == 0 && line.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    //the product has no price in the price list, fall back to the line price with taxes
                    DocumentLineTaxes documentLineTaxes = getSaleTaxes(line.productId);
                    taxIncludedPrice = lineCalculator.calculateAmountWithTaxes(line.getPrice(), documentLineTaxes);
                }

                line.setPrice(taxIncludedPrice);
                line.setModified(true);
            }
        }
    }

    //recreates the product taxes of every line
    private void revertToProductTaxes() {
        // removeCurrentTaxes also saves, so the document is stored without taxes before they are
        // recreated.
        removeCurrentTaxes();

        try {
            for (DocumentLine line : document.getLines()) {

                // Menu taxes come from the menu packet, then are spread to the components and
                // their prices pro-rated.
                if (line.isMenu) {
                    line.setTaxes(getMenuTaxes(line.getDocumentId(), line.lineNumber, document.getHeader().serviceTypeId,
                                               getSimplePacketFromDocumentLine(line)));
                    assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                    calculateProRatedPrices(line);
                } else {
                    line.setTaxes(getTaxes(line.getDocumentId(), line.lineNumber, line.productId, document.getHeader().serviceTypeId));
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void setExemptTaxToAllProducts() {
        try {
            Tax exemptTax = daoTax.getExemptTax();
            // Without an exempt tax, every line stays with no taxes at all.
            if (exemptTax != null) {

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    lineCalculator.calculateLine(document, line);
                }
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void setCustomerExemptTaxToAllProducts() {
        try {
            Tax exemptTax = daoTax.getTaxById(document.getHeader().getCustomer().exemptTaxId);
            if (exemptTax != null) {
                // The same tax object is added to every line.
                exemptTax.position = 1;

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    lineCalculator.calculateLine(document, line);
                }
            }

            totalsCalculator.calculateDocument(getDocument());

        } catch (Exception ex) {
            sendException(ex);
        }
    }
    //endregion

    //region Tax exemption
    public void clearTaxExemption() {
        revertToProductPrice();
        revertToProductTaxes();

        document.getHeader().taxExemption = null;
        document.getHeader().setModified(true);
        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setTaxExemption(BigDecimal taxExemption) {
        // Prices and taxes are rebuilt first so a new exemption replaces the previous one instead
        // of compounding on already reduced rates.
        revertToProductPrice();
        revertToProductTaxes();

        double exemption = taxExemption.doubleValue();
        document.getHeader().taxExemption = taxExemption;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {

            if (document.getHeader().isTaxIncluded) {
                updatePricesWithTaxExemption(line, line.getTaxes(), exemption);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        // Modifier sublines are converted with the parent line's taxes, not their
                        // own.
                        updatePricesWithTaxExemption(subLine, line.getTaxes(), exemption);
                    }
                }
            }

            //exempt all the taxes by the same exemption percentage
            for (DocumentLineTax documentLineTax : line.getTaxes()) {
                // Each tax keeps (100 - exemption)% of its rate, e.g. 21% with exemption 50 gives
                // 10.5%, and exemption 100 gives 0%. This runs after the price update above, which
                // must still see the full rates.
                documentLineTax.percentage = documentLineTax.percentage - (documentLineTax.percentage * exemption / 100.0);
                documentLineTax.setModified(true);
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Works on a clone so the line's own taxes stay at full rate. A price of 121 with 21% tax and
     * exemption 50 gives a base of 100, then 110.5 with the reduced 10.5%.
     */
    private void updatePricesWithTaxExemption(DocumentLine line, DocumentLineTaxes taxes, double exemption) {
        DocumentLineTaxes clonedTaxes = taxes.clone();
        BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), clonedTaxes);

        for (DocumentLineTax documentLineTax : clonedTaxes) {
            documentLineTax.percentage = documentLineTax.percentage - (documentLineTax.percentage * exemption / 100.0);
        }

        price = lineCalculator.calculateAmountWithTaxes(price, clonedTaxes);
        line.setPrice(price);
        line.setDefaultPrice(price);
    }
    //endregion

    //region Tax included
    public void convertDocumentToTaxNotIncluded() {
        document.getHeader().isTaxIncluded = false;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {
            //convert the line prices to un-taxed
            if (line.isMenu) {
                recalculateMenuLinePrice(line, document.getHeader().serviceTypeId);
            } else {
                // Prices are rounded to 2 decimals, e.g. 12.10 with 21% tax gives 10.00. Modifiers
                // use the parent line's taxes.
                BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
                price = price.setScale(2, RoundingMode.HALF_UP);
                line.setPrice(price);
                line.setDefaultPrice(price);
                line.setModified(true);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        price = lineCalculator.calculateAmountWithoutTaxes(subLine.getPrice(), line.getTaxes());
                        price = price.setScale(2, RoundingMode.HALF_UP);
                        subLine.setPrice(price);
                        subLine.setDefaultPrice(price);
                        subLine.setModified(true);
                    }
                }
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void revertDocumentToTaxIncluded() {
        // Nothing is done if the document is already tax included.
        if (!document.getHeader().isTaxIncluded) {
            document.getHeader().isTaxIncluded = true;
            document.getHeader().setModified(true);

            for (DocumentLine line : document.getLines()) {
                BigDecimal taxIncludedPrice = getProductPrice(line.productSizeId);
                // Without a list price, the line's accounting base plus tax amounts becomes the
                // tax-included price.
                if (taxIncludedPrice.compareTo(BigDecimal.ZERO) == 0) {
                    taxIncludedPrice = line.getAccountingBaseAmount().add(line.getAccountingTaxesAmount());
                    line.setPrice(taxIncludedPrice);
                } else {
                    line.setPrice(taxIncludedPrice);
                }

                line.setDefaultPrice(line.getPrice());
                line.setModified(true);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        // Modifier prices come from this editor's priceListId. A missing price or
                        // failed lookup sets them to zero.
                        taxIncludedPrice = getModifierPrice(subLine.modifierGroupId, subLine.productSizeId, priceListId);
                        subLine.setPrice(taxIncludedPrice);
                        subLine.setDefaultPrice(taxIncludedPrice);
                        subLine.setModified(true);
                    }
                }

                lineCalculator.calculateLine(document, line);
            }

            totalsCalculator.calculateDocument(getDocument());
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }

    private BigDecimal getProductPrice(int productSizeId) {
        return pricesCalculator.getProductPrice(productSizeId, priceListId);
    }

    private BigDecimal getModifierPrice(int modifiersGroupId, int modifierProductSizeId, int priceListId) {
        BigDecimal price;
        try {
            price = daoModifier.getModifierPrice(modifiersGroupId, modifierProductSizeId, priceListId);
            // Never returns null: both a missing price and an exception give zero.
            return price == null ? BigDecimal.ZERO : price;
        } catch (Exception ex) {
            sendException(ex);
            return BigDecimal.ZERO;
        }

    }
    //endregion

    //region set Service Type
    public void setServiceType(int serviceTypeId) {
        // Nothing changes, and nothing is saved, when the service type is the same.
        if (document.getHeader().serviceTypeId != serviceTypeId) {
            document.getHeader().serviceTypeId = serviceTypeId;
            if (serviceTypeId == 3) //delivery
            {
                document.getHeader().deliveryStateId = 2;
            }

            document.getHeader().setModified(true);

            for (DocumentLine line : document.getLines()) {
                line.serviceTypeId = serviceTypeId;
                line.setModified(true);
                // Taxes follow the new service type before any price list change, so repricing
                // works on the new taxes.
                updateTaxes(line, serviceTypeId);
            }

            int priceListId = priceListGetter.getPriceListByServiceType(serviceTypeId);

            // A zero means the service type has no price list. Otherwise changePriceList
            // recalculates the totals.
            if (priceListId != 0) {
                changePriceList(priceListId);
            } else {
                totalsCalculator.calculateDocument(getDocument());
                save();
            }

            document.setModified(true);
            document.getHeader().setModified(true);

            save();
        }
    }

    public void setServiceTypeToSelectedLines(int serviceTypeId) {

        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.serviceTypeId = serviceTypeId;
            line.setModified(true);
            updateTaxes(line, serviceTypeId);
        }

        // The header service type changes only for delivery. For other types only the selected
        // lines change.
        if (serviceTypeId == 3) //delivery
        {
            document.getHeader().serviceTypeId = serviceTypeId;
            document.getHeader().deliveryStateId = 2;
            document.getHeader().setModified(true);
        }

        int priceListId = priceListGetter.getPriceListByServiceType(serviceTypeId);

        if (priceListId != 0) {
            changePriceListOfSelectedLines(priceListId);
        } else {
            totalsCalculator.calculateDocument(getDocument());
            save();
        }
    }

    private ModifierPacket getSimplePacketFromDocumentLine(DocumentLine line) {
        ModifierPacket modifierPacket = new ModifierPacket();

        modifierPacket.productId = line.productId;
        modifierPacket.productSizeId = line.productSizeId;
        modifierPacket.units = line.getUnits();

        // Only the first level of modifiers is copied into the packet.
        for (DocumentLine modifierLine : line.getModifiers()) {
            ModifierPacket sublineModifierPacket = new ModifierPacket();
            sublineModifierPacket.productId = modifierLine.productId;
            sublineModifierPacket.productSizeId = modifierLine.productSizeId;
            sublineModifierPacket.units = modifierLine.getUnits();

            modifierPacket.getModifiers().add(sublineModifierPacket);
        }

        return modifierPacket;
    }
    //endregion

    //region Service Charge
    public void removeServiceCharge() {
        getDocument().getHeader().setServiceChargePercentage(BigDecimal.ZERO);
        // The service charge stays on the header with a zero percentage.
        if (getDocument().getHeader().serviceCharge != null) {
            getDocument().getHeader().serviceCharge.percentage = 0.0;
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void editServiceCharge(double percentage) {

        if (document.getHeader().serviceCharge == null) {
            ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
            // When no charge is set and the configured one is disabled, the percentage is ignored,
            // but totals are still recalculated and saved.
            if (serviceCharge.isEnabled) {
                document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
                document.getHeader().serviceCharge = serviceCharge;
            }
        }

        if (document.getHeader().serviceCharge != null) {
            document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));
            document.getHeader().serviceCharge.percentage = percentage;
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void addServiceCharge() {
        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
        if (serviceCharge.isEnabled) {
            int coverCount = document.getHeader().coverCount;
            // The percentage depends on the current cover count.
            document.getHeader().setServiceChargePercentage(BigDecimal.valueOf(serviceCharge.getPercentageApplicable(coverCount)));
            document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            document.getHeader().serviceCharge = serviceCharge;
            document.getHeader().serviceCharge.percentage = serviceCharge.getPercentageApplicable(coverCount);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }
    //endregion

    //region Cover Number (allow different service charge by cover number)
    public void setCoverNumber(int coverCount) {
        document.getHeader().coverCount = coverCount;
        document.setModified(true);
        document.getHeader().setModified(true);

        ServiceCharge serviceCharge = document.getHeader().serviceCharge;
        if (serviceCharge != null) {
            double percentage = serviceCharge.getPercentageApplicable(coverCount);
            // Totals are recalculated and an event sent only when the cover count changes the
            // percentage. Nothing is saved here.
            if (percentage != serviceCharge.percentage) {
                serviceCharge.percentage = percentage;
                document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));

                totalsCalculator.calculateDocument(getDocument());
                document.setModified(true);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        }
    }
    //endregion

    //region Min Amount
    public void setNewMinAmount(BigDecimal minAmount) {
        // No recalculation, save or change event happens here.
        document.getHeader().minAmount = minAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
    }
    //endregion

    //region Remove Taxes
    public void removeTaxesFromLines(List<DocumentLine> lines) {
        // Lines are recalculated and totals updated, but nothing is saved and no change event is
        // sent.
        for (DocumentLine line : lines) {
            line.getTaxes().removeTaxes();

            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }

        totalsCalculator.calculateDocument(document);
        document.setModified(true);
    }
    //endregion

    public void calculateLine(DocumentLine line) {
        lineCalculator.calculateLine(document, line);
    }

    public void calculateDocument() {
        totalsCalculator.calculateDocument(document);
    }
}
