package icg.tpv.business.models.document.documentEditor;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener {

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoDocumentType daoDocumentType;
    private final DaoProduct daoProduct;
    private final DaoCustomer daoCustomer;

    private final User user;

    private final GlobalAuditManager globalAuditManager;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    private final CashCountBuilder cashCountBuilder;
    private DocumentType lastDocumentType;

    @Override
    public void setDiscountToSelectedLines(double discount) {
        // In Portugal and Angola the discount is applied line by line. Totals are computed once
        // after the loop, then the document is saved and the change is announced.
        if (configuration.isPortugal() || configuration.isAngola()) { //apply discount to selected lines
            final List<DocumentLine> selectedLines = document.getLines().getSelectedLines();

            for (DocumentLine line: selectedLines) {
                // Lines whose product does not allow discounts keep their discount, but their
                // charge discounts are still regenerated.
                if (daoProduct.allowDiscounts(line.productId)) {
                    line.discount = discount;
                    line.setModified(true);
                    lineCalculator.calculateLine(document, line);
                    calculateProRatedPrices(line);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                }
                //update chargeDiscounts taxes
                chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            }
            totalsCalculator.calculateDocument(document);
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);

            // Lines are unselected only after the total change has been sent.
            unselectAllLines();
        } else {
            super.setDiscountToSelectedLines(discount);
        }
    }

    public void calculateProRatedPrices(DocumentLine line) {
        proRatedPricesCalculator.calculateProRatedPrices(document, line, priceListId);
    }

    private void assignTaxIdToMenuComponents(DocumentLine line, int taxType) {
        for (DocumentLine menuComponentLine : line.getModifiers()) {
            List<Tax> menuComponentTaxes = getProductTaxes(menuComponentLine.productId, taxType);
            // Only the first tax of a menu component is stored on it.
            if (menuComponentTaxes != null && menuComponentTaxes.size() > 0) {
                menuComponentLine.menuComponentTaxId = menuComponentTaxes.get(0).taxId;
                menuComponentLine.menuComponentTaxPercentage = menuComponentTaxes.get(0).percentage;
                menuComponentLine.setModified(true);
            }
        }
    }

    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int saleType) {

        try {
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            List<Tax> taxes;

            //sale types 2, 3, 4, 6 and 7 use the product taxes of type 3, the rest those of type 1
            if (saleType != 2 && saleType != 3 && saleType != 4 &&
                    saleType != 6 && saleType != 7) {
                taxes = daoTax.getProductTaxes(productId, 1);
            } else {
                taxes = daoTax.getProductTaxes(productId, 3);
            }

            //Take Away taxes
            if (saleType == 2 && (taxes == null || taxes.isEmpty())){
                taxes = configuration.getDefaultTakeAwayTaxes();
            }

            //if the product has not taxes, apply default taxes
            if (taxes == null || taxes.isEmpty()) {
                // A take-away line with no default take-away taxes also falls back to the default
                // sale taxes.
                taxes = configuration.getDefaultSaleTaxes();
            }

            lineTaxes.addTaxes(taxes);

            if (document.getHeader().hasTaxExemption()) {
                //tax exemption
                double taxExemption = document.getHeader().taxExemption.doubleValue();
                for (DocumentLineTax lineTax : lineTaxes) {
                    // The exemption is a percentage of the tax rate, not of the amount. A 21% tax
                    // with a 50 exemption gives 21 * 50 / 100 = 10.5, so the line keeps 10.5%; an
                    // exemption of 100 leaves 0%.
                    double exemptionAmount = (lineTax.percentage * taxExemption) / 100.0;
                    lineTax.percentage = lineTax.percentage - exemptionAmount;
                    lineTax.setModified(true);
                }
            }

            //this sets the documentId and the lineNumber to all taxes
            lineTaxes.setDocumentAndLineNumber(documentId, lineNumber);

            return lineTaxes;
        } catch (Exception ex) {
            // Returns null on failure, so callers must check for it.
            sendException(ex);
            return null;
        }
    }

    private void updateTaxes(DocumentLine line, int posTypeConfigurationId) {
        try {
            // Documents billed without taxes keep their line taxes and are not recalculated here.
            if (!document.getHeader().billWithoutTaxes) {
                if (line.isMenu && !line.getModifiers().isEmpty()) { //static menu
                    DocumentLineTaxes menuTaxes = getMenuTaxes(document.getHeader().getDocumentId(), line.lineNumber, posTypeConfigurationId,
                            getSimplePacketFromDocumentLine(line));
                    // When menu taxes cannot be built, the line keeps its current taxes.
                    if (menuTaxes != null) {
                        line.getTaxes().removeTaxes();
                        line.getTaxes().addAll(menuTaxes);
                    }
                } else {
                    List<Tax> taxes = getTaxesProductServiceType(posTypeConfigurationId, line);
                    if (taxes != null) {
                        //before assigning the new taxes the current ones are removed from the line
                        line.getTaxes().removeTaxes();
                        for (Tax tax : taxes) {
                            line.getTaxes().addTax(tax);
                        }
                    }
                }

                if (!line.getModifiers().isEmpty()) {
                    setTaxesModifiers(posTypeConfigurationId, line.getModifiers());
                }

                // Taxes added above get their document id and line number here.
                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                Customer customer = document.getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax) {
                    // Linked taxes depend on the base taxes just set, so they are applied
                    // afterwards. The line is then recalculated once more below.
                    applyLinkedTaxes(line);
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Only one level of modifiers is visited; modifiers of modifiers are not.
     */
    public void applyLinkedTaxesRecursively(DocumentLine line) {
        applyLinkedTaxes(line);
        for (DocumentLine modifier : line.getModifiers()) {
            applyLinkedTaxes(modifier);
        }
    }

    public void applyLinkedTaxes(DocumentLine line) {
        try {
            List<Tax> linkedTaxes = new ArrayList<>();
            for (DocumentLineTax taxLine : line.getTaxes()) {
                Tax tax = daoTax.getTaxById(taxLine.taxId);
                if (tax.linkedTaxId > 0) {
                    Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                    // The count is read before any linked tax is added, because addTaxes only runs
                    // after the loop. With two taxes on the line, a linked tax gets position 3.
                    linkedTax.position = line.getTaxes().getTaxesCount() + 1;
                    linkedTaxes.add(linkedTax);
                }
            }
            if (!linkedTaxes.isEmpty()) {
                line.getTaxes().addTaxes(linkedTaxes);
                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                calculateLine(line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void removeLinkedTaxes(DocumentLine line) {
        try {
            // With a single tax there can be no base tax and linked tax pair to remove.
            if (line.getTaxes().size() > 1) {
                List<Integer> linkedTaxesIds = new ArrayList<>();
                for (DocumentLineTax taxLine : line.getTaxes()) {
                    Tax tax = daoTax.getTaxById(taxLine.taxId);
                    if (tax.linkedTaxId > 0) {
                        linkedTaxesIds.add(tax.linkedTaxId);
                    }
                }

                List<DocumentLineTax> linkedTaxes = new ArrayList<>();
                for (DocumentLineTax taxLine : line.getTaxes()) {
                    // A tax is removed if it is the linked tax of any tax on the line, even when
                    // it is also a base tax.
                    if (linkedTaxesIds.contains(taxLine.taxId)) {
                        linkedTaxes.add(taxLine);
                    }
                }

                // Removed taxes are kept in the deleted list before removal, so they remain
                // reachable after leaving the line.
                line.getTaxes().getDeletedLines().addAll(linkedTaxes);
                line.getTaxes().removeAll(linkedTaxes);

                calculateLine(line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The returned packet tree mirrors the line's modifier tree at every depth.
     */
    public ModifierPacket getModifierPacketFromLine(DocumentLine line) {

        ModifierPacket modifierPacket = createModifierPacket(line);
        addModifiersToPacket(modifierPacket, line);

        return modifierPacket;
    }

    private void addModifiersToPacket(ModifierPacket modifierPacket, DocumentLine line) {
        if (line.hasModifiers()) {
            for (DocumentLine lineModifier : line.getModifiers()) {
                ModifierPacket packetModifier = createModifierPacket(lineModifier);
                modifierPacket.getModifiers().add(packetModifier);
                addModifiersToPacket(packetModifier, lineModifier);//recursive - the modifier may have another modifiers
            }
        }
    }

    public ModifierPacket createModifierPacket(DocumentLine modifierLine) {
        ModifierPacket packet = new ModifierPacket();
        packet.lineId = modifierLine.lineId;
        packet.numericLineId = modifierLine.numericId;
        packet.productId = modifierLine.productId;
        packet.productSizeId = modifierLine.productSizeId;
        packet.name = modifierLine.getProductSizeName();
        packet.price = modifierLine.getPrice();
        packet.units = modifierLine.getUnits();
        packet.modifierGroupId = modifierLine.modifierGroupId;
        packet.portionId = modifierLine.portionId;
        packet.level = modifierLine.modifierLevel;
        packet.kitchenOrder = modifierLine.kitchenOrder;
        packet.isComment = modifierLine.modifierType == 4; //modifier type 4 is a comment
        packet.serviceId = modifierLine.serviceId;
        packet.duration = modifierLine.duration;
        packet.modifierMeasure = modifierLine.measure;
        packet.measuringUnitId = modifierLine.measuringUnitId;
        packet.orderLineNumber = modifierLine.orderLineNumber;

        return packet;
    }


    public void recalculate() {
        // Does nothing when no document is loaded.
        if (document != null) {
            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Returns false when the current date time is before the latest date time already used
     * in the serie of the document type the sale would be totalized with.
     */
    public boolean checkDocumentDateBeforeTotalize(boolean simplifiedInvoice) {
        boolean isOk = true;

        DocumentType documentType = getDocumentTypeById(getDocumentTypeToTotalize(simplifiedInvoice));
        if (documentType != null) {
            Date currentDateTime = DateUtils.getCurrentDateTime();

            Date maxDateTime = getMaxSerieDateTime(documentType.serie);
            // If the latest time cannot be read, the date check passes.
            if (maxDateTime != null) {
                // The comparison is strict, so a current time equal to the serie's latest time
                // passes.
                if (currentDateTime.before(maxDateTime)) {
                    isOk = false; //current time is before the latest date time of the serie
                }
            }
        }

        return isOk;
    }

    public DocumentType getDocumentTypeById(int documentTypeId) {
        return documentTypeSelector.getDocumentType(documentTypeId);
    }

    public void updateDocumentType(int documentTypeId, ResolutionNumber resolutionNumber) {
        documentTypeSelector.setResolutionNumberToDocumentType(documentTypeId, resolutionNumber);
    }

    public Date getLastDocumentDateTime() {
        try {
            // Read errors are swallowed and reported as null.
            return daoSale.getLastDocumentDateTime();
        } catch (Exception e) {
            return null;
        }
    }

    private Date getMaxSerieDateTime(String serieName) {
        try {
            return daoSale.getMaxSerieDateTime(serieName);
        } catch (Exception e) {
            return null;
        }
    }

    public void setLastDocumentDateTime(Date dateTime, String serieName) {
        try {
            daoSale.setLastDocumentDateTime(dateTime, serieName);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Gets the numbers left in the resolution range of this DocumentType,
     * or -1 if it has no resolution range or on error.
     */
    public int getDocumentNumbersLeft(int documentTypeId) {

        try {
            //check if exists any resolution number for this DocumentType
            DocumentType documentType = getDocumentTypeById(documentTypeId);
            // A document type that is not found fails here and also yields -1 through the catch.
            if (documentType.maxNumber == 0) {
                return -1; //document don't have any resolution
            }
            if (!documentType.useResolutionNumber && !configuration.isHonduras()) {
                return -1; //document don't have any resolution
            }

            int notifyBeforeNumbers = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning; //get the numbers defined in POS/Config

            //get the greatest value: the numbers left defined in POSTypeConfig or in ResolutionNumbers
            notifyBeforeNumbers = Math.max(notifyBeforeNumbers, documentType.notifyBeforeLastNumber);

            return daoDocumentType.getNumbersLeft(documentTypeId, documentType.serie, documentType.maxNumber, notifyBeforeNumbers);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns if the current resolution range is next to expiry.
     * return >= 0 the days left, to use it in messages
     * return -1 if resolution number expiration date doesn't matter
     * return -2 if resolution number is expired
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        DocumentType documentType = getDocumentTypeById(documentTypeId);
        // This is stored before the null and resolution checks, so the serie getters always
        // reflect the last type queried, even a null one.
        lastDocumentType = documentType; //kept for getDocumentTypeSerieId and getSerieName

        if (documentType == null || !(documentType.useResolutionNumber || configuration.isHonduras())) {
            return -1; //document don't have any resolution
        }

        Date expirationDate;
        if (configuration.isHonduras()) {
            expirationDate = documentType.resolutionDate; //in Honduras the resolution date is the expiration date
        } else {
            expirationDate = documentType.expirationDate;
        }

        if (expirationDate == null) {
            return -1; //if has no expirationDate, it can be used forever
        }

        Date now = Calendar.getInstance().getTime();

        long daysLeft = DateUtils.getDateDiff(now, expirationDate, TimeUnit.DAYS);

        if ((int) daysLeft < 0) {
            return -2; //if the numbers are already expired, return -2
        }

        // Days left are returned only inside the larger of the two warning windows. With 30 days
        // in the POS config and 10 in the document type, 20 days left returns 20 and 40 days left
        // returns -1.
        if ((int) daysLeft > configuration.getPosTypeConfiguration().daysLeftBeforeWarning) {
            //check also that it is bigger than the days defined in the document type
            if ((int) daysLeft > documentType.notifyBeforeDays) {
                //the numbers are not next to expiry
                return -1;
            }
        }

        return (int) daysLeft;
    }

    public int getDocumentTypeSerieId() {
        if (lastDocumentType != null) {
            return lastDocumentType.serieId;
        } else {
            return -1;
        }
    }

    public String getSerieName() {
        if (lastDocumentType != null) {
            // The result has the form "name : serie". It is empty if no document type has been
            // looked up yet.
            return lastDocumentType.name + " : " + lastDocumentType.serie;
        } else {
            return "";
        }
    }

    public TotalizationResult totalize(boolean simplifiedInvoice) {

        int usedDocumentTypeId = getDocumentTypeToTotalize(simplifiedInvoice);

        // A non-positive id means no document type could be chosen. The result is then 2, as for
        // other totalization errors.
        if (usedDocumentTypeId > 0) {
            return totalize(usedDocumentTypeId, simplifiedInvoice);
        } else {
            sendException(new Exception("Exception totalizing. No documentType available"));
            TotalizationResult result = new TotalizationResult();
            result.result = 2; //error totalizing
            return result;
        }
    }

    /**
     * If the DocumentTypeId is set in the document (Colombia), we use it to totalize, otherwise,
     * we set it depending on the document contents and the different configuration systems.
     * Document types: 1 simplified invoice, 2 invoice, 3 return simplified invoice, 4 return invoice, 7 zero amount document.
     */
    public int getDocumentTypeToTotalize(boolean simplifiedInvoice) {

        int usedDocumentTypeId;
        boolean isNullOrZero = document.isZeroAmount();
        boolean isPositive = document.isPositiveAmount();
        boolean hasCustomerId = (document.getHeader().customerId != null && document.getHeader().customerId > 0);
        boolean hasCustomer = (document.getHeader().getCustomer() != null);

        //In Colombia, the type of document is selected by user in the totalize dialog
        if (configuration.isColombia() && (document.getHeader().documentTypeId != 0)) {
            if (isNullOrZero) {
                //if the document has negative and positive lines, we totalize certain ones. (only for Colombia)
                boolean totalizeOnlyPositiveAndNegativeLines = configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs;

                // This overwrites the header's documentTypeId. A zero-amount document becomes type
                // 7 unless splitting is enabled and the document has both positive and negative
                // lines.
                if (!totalizeOnlyPositiveAndNegativeLines || !document.hasPositiveAndNegativeLines()) {
                    // The document has amount zero
                    document.getHeader().documentTypeId = 7;
                }
            }
            usedDocumentTypeId = document.getHeader().documentTypeId;
        }
        // Document type for Honduras
        else if (configuration.isHonduras()) {
            if (document.isNegativeAmount()){
                usedDocumentTypeId = 4;
            } else {
                if (document.isZeroAmount()) {
                    usedDocumentTypeId = 7;
                } else {
                    usedDocumentTypeId = 2;
                }
            }
        } else if (configuration.isEcuador()){  //always an invoice
            if(document.isNegativeAmount()) {
                usedDocumentTypeId = 4;
            } else {
                usedDocumentTypeId = 2;
            }
        } else if (configuration.isPortugal() || configuration.isAngola()){
            BigDecimal simplifiedAmount = configuration.getPosTypeConfiguration().getMaxTiquetAmount();
            BigDecimal docAmountAbs = document.getHeader().getNetAmount().abs();
            // Despite its name, this flag forces an invoice: it is true when a positive limit is
            // set and the absolute net amount reaches it. With a limit of 1000 and a net of -1200,
            // 1200 >= 1000 gives type 4. A limit of zero turns the rule off.
            boolean isSimplifiedAmount = simplifiedAmount.compareTo(BigDecimal.ZERO) > 0 && docAmountAbs.compareTo(simplifiedAmount) >= 0;

            if (isSimplifiedAmount || (hasCustomerId && hasCustomer && document.getHeader().getCustomer().invoice)) {
                // Unlike the other branches, a zero amount here becomes type 2 or 1 rather than 7.
                usedDocumentTypeId = isNullOrZero || isPositive ? 2 : 4;
            } else {
                usedDocumentTypeId = isNullOrZero || isPositive ? 1 : 3;
            }
        } else {
            if (!isNullOrZero) {
                usedDocumentTypeId = isPositive ? 1 : 3;
            } else {
                usedDocumentTypeId = 7;
            }

            //if the customer can't be loaded, an invoice is generated
            boolean invoiceCustomer = true;

            // Zero-amount documents keep type 7 even for an invoicing customer.
            if (hasCustomerId && !isNullOrZero) {
                if (hasCustomer) {
                    invoiceCustomer = document.getHeader().getCustomer().invoice;
                } else {
                    Customer customer = getCustomer(document.getHeader().customerId);
                    if (customer != null) {
                        // The loaded customer is stored on the header, so later calls skip the
                        // lookup.
                        document.getHeader().setCustomer(customer);
                        invoiceCustomer = customer.invoice;
                    }
                }

                if (invoiceCustomer) {
                    usedDocumentTypeId = isPositive ? 2 : 4;
                }
            }
        }
        return usedDocumentTypeId;
    }

    public Customer getCustomer(int customerId) {
        try {
            return daoCustomer.loadCustomer(customerId);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAlreadyTotalized() {
        boolean alreadyTotalized = false;

        // A database error counts as not totalized.
        try {
            alreadyTotalized = daoSale.existsClosedDocument(document.getHeader().getDocumentId());
        } catch (Exception ignored) {
        }

        return alreadyTotalized;
    }

    private TotalizationResult totalize(int documentTypeId, boolean simplifiedInvoice) {
        int numbersLeftWarning = 0;
        boolean generateNumberInFront = false;

        try {
            // The document must already be saved locally and still open. Both checks stop it from
            // being totalized twice.
            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document Id not found in Local database."));
                return new TotalizationResult(2);
            }
            if (daoSale.existsClosedDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document with same id is already totalized in Local database."));
                return new TotalizationResult(2);
            }

            DocumentType documentType = documentTypeSelector.getDocumentType(documentTypeId);
            if (documentType == null) {
                String message = MsgCloud.getMessage("DocumentTypeNotFound");
                sendException(new Exception(message));
                return new TotalizationResult(2);
            }

            TotalizationResult result;

            //verify that there is some of this document that must be printed.
            //depending on the country, some documents have to be previously imported from the server
            if (configuration.isHonduras()) {
                result = documentTypeSelector.validateDocumentTypeHonduras(document, documentTypeId, configuration);
            } else if (configuration.isCostaRica()) {
                result = documentTypeSelector.validateDocumentTypeCostaRica(document, documentTypeId, configuration);
            } else if (configuration.isEcuador()) {
                result = documentTypeSelector.validateDocumentTypeEcuador(document, documentTypeId, configuration);
            } else {
                result = documentTypeSelector.validateDocumentType(document, documentType);
            }

            // Any validation result other than 1 is returned to the caller unchanged.
            if (result.result != 1) { //1: validated
                return result;
            }

            if (configuration.isFrance()) {
                calculateExpirationDateIfCredit(documentTypeId);
            }

            // Country dependent operations
            if (!documentType.useResolutionNumber && !(configuration.isHonduras() && !document.isZeroAmount())) {
                //this document type doesn't require a resolution number, numbersLeftWarning stays 0
            } else {
                // This branch runs when the document type uses resolution numbers, or in Honduras
                // for a non-zero amount. The resolution data is copied into the header before
                // numbering.
                numbersLeftWarning = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning; //get the numbers defined in POS/Config

                // check if exists any resolution number available for this document type
                String resolutionNumber = documentType.resolutionNumber;
                Date resolutionDate = documentType.resolutionDate;
                // A missing resolution number or date stops totalization with result 16, before
                // any number is taken.
                if (resolutionNumber == null || resolutionNumber.length() == 0 || resolutionDate == null) {
                    result.result = 16; //no resolution range found
                    return result;
                } else {
                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    // copy the discount tax options from the POS type configuration
                    document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
                    document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    if (configuration.isColombia()) {
                        document.getHeader().alias = getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber);
                    } else if (configuration.isEcuador()) {
                        document.getHeader().alias = getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber);
                    } else if (configuration.isHonduras()) {
                        document.getHeader().alias = getResolutionRangeNumbersHonduras(documentType.minNumber, documentType.maxNumber);
                    }

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }
            }

            // An existing serie and number are kept only if both are set. An empty serie or a
            // number of 0 draws a new number from the selector.
            boolean serieAlreadySet = document.getHeader().getSerie() != null && !document.getHeader().getSerie().isEmpty()
                    && document.getHeader().number != 0;

            int numberItem = 0;
            if (!serieAlreadySet) {
                //set Serie and Number
                numberItem = documentTypeSelector.getNextNumber(result, numbersLeftWarning);
                // The number is drawn before any lines are generated, so a numbering failure
                // leaves the document untouched.
                if (result.result != 1) {
                    return result;
                }
                generateNumberInFront = true;
            }

            // Discount, service charge and rounding lines are added before totals and the first
            // save, so they are stored with the document.
            generateHeaderDiscountLines();
            generateServiceChargeLine();

            if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {
                generateTotalRoundingLine();
            }

            totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);

            calculateDiscountTotals();

            //save the header and lines (before the summary lines)
            save();

            //assigning values to DocumentHeader
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().originPosId = configuration.getPos().posId;
            document.getHeader().documentTypeId = result.documentType.documentTypeId;
            document.getHeader().documentKind = result.documentType.kind;
            document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

            // Serie and number go into the header only after the first save. They are stored by
            // the final save.
            if (generateNumberInFront) {
                document.getHeader().setSerie(result.documentType.serie);
                document.getHeader().number = numberItem;
            }

            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().z = getNextCashCountNumber();
            document.getHeader().printCount = 0;

            if (mustGenerateServiceNumber(document)) {
                document.getHeader().serviceNumber = generateServiceNumber(document);
            }
            clearDocumentCopy();

            // Pro-rated prices are recalculated here so that they also cover the lines generated
            // above.
            for (DocumentLine line : document.getLines()) {
                calculateProRatedPrices(line);
            }

            // If saving the summary line info fails, this returns before the final save and before
            // totalizeSale, so the sale is not closed.
            if (configuration.isColombia() || configuration.isParaguay()) {//only the summary line info is saved here
                if(!saveSummaryLineInfo()){
                    return new TotalizationResult(2);
                }
            } else { //generate SAFTLines
                // The summary lines are calculated and checked before the final save. An exception
                // from either check goes to the catch and returns result 2.
                document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
                SAFTCalculator.checkDocumentAmounts(document);
                checkDocumentAmounts(document);

                saveSummaryLines(document.summaryLines);
            }

            document.setModified(true);
            save(); // save document with totalized information

            // The sale is closed only after the final save. The cash count is rebuilt afterwards
            // so it includes this document.
            daoSale.totalizeSale(document);

            cashCountBuilder.execute();

            return result;
        } catch (Exception ex) {
            //the failure is audited before the exception is sent
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", document.getHeader().getSerieAndNumber() + " > " + ex.getMessage(), document);
            sendException(ex);
            return new TotalizationResult(2);
        }
    }

}
