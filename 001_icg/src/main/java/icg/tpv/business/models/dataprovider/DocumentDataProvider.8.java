package icg.tpv.business.models.dataprovider;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that return the data of a document ready to be consumed by the printing module
 */
public class DocumentDataProvider {

    private Document document;
    private Map<Integer, Tax> taxMap;
    private List<ModifierGroup> modifierGroups;

    private boolean isTaxIncluded;

    public boolean useDetailedTaxes;

    private IConfiguration configuration;

    private boolean isHonduras = false;
    private boolean isPortugal = false;
    public boolean isAngola = false;

    public boolean isFrance = false;

    private void extractChargesDiscounts(DataProviderDocLineValue parentValue, DocumentLine documentLine){

        List<DataProviderDocLineValue> chargesDiscountList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Copied before the loop so the flag is set even when the list is empty.
        parentValue.isMenu = documentLine.isMenu;

        for (DocumentLine chargeDiscountLine : documentLine.getChargesDiscounts()) {
            DataProviderDocLineValue DPvalue = new DataProviderDocLineValue();
            DPvalue.documentModifierData = new DocumentModifierData();
            DPvalue.documentModifierData.calculate(this.document, chargeDiscountLine);
            // Portugal and Angola print units without sign. "#.##" keeps at most two decimals,
            // e.g. 2.0 gives "2" and 0.333 gives "0.33".
            DPvalue.setProductUnits(decimalFormat.format(!isPortugal && !isAngola ? chargeDiscountLine.getUnits() : Math.abs(chargeDiscountLine.getUnits())));
            DPvalue.setProductName(chargeDiscountLine.getProductName());
            DPvalue.setModifierLvl(chargeDiscountLine.modifierLevel);

            if (chargeDiscountLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amount;

                //NetAmount contains taxes, so we have to decrease it
                if (isTaxIncluded && !isHonduras)
                    amount = chargeDiscountLine.getNetAmount().add(chargeDiscountLine.getDiscountAmountWithTaxes());
                else
                    amount = chargeDiscountLine.getBaseAmount().add(chargeDiscountLine.getDiscountAmount());

                String sign = "";
                // Only positive amounts get an explicit "+". A negative amount keeps whatever
                // minus sign formatAmount produces.
                if (chargeDiscountLine.getNetAmount().doubleValue() > 0)
                    sign = "+";

                String amountStr = ScaleFormatter.formatAmount(amount);
                //In Portugal we want the amount without symbol to be positive
                if (isPortugal() || isAngola) {
                    sign = "+";
                    amountStr = amountStr.replaceFirst("-", "");
                }

                DPvalue.setLineAmount(sign + amountStr);
            }

            // The tax id is written on the parent, so each charge with taxes overwrites it and the
            // last one wins. For a French document of type 2 the percentage is shown instead of
            // the id. The id must exist in taxMap.
            if (useDetailedTaxes)
                if (chargeDiscountLine.getTaxes().size() > 0) {
                    boolean isFranceSubTotal = this.isFrance && this.isSubTotal();
                    boolean isFranceInvoice = this.isFrance && document.getHeader().documentTypeId == 2;
                    if (!isFranceSubTotal) { // France SubTotal = we don't show taxes
                        int taxId = chargeDiscountLine.getTaxes().get(0).taxId;


                        Tax tax = taxMap.get(taxId);
                        if(isFranceInvoice) {
                            parentValue.setLineTaxId(" " + tax.getPercentageAsString(true));
                        }else{
                            parentValue.setLineTaxId("(" + taxId + ")");
                        }
                    }
                }

            // Uses the parent line's first tax, not the charge's. It repeats on every iteration,
            // and nothing is set when there are no charges.
            if (configuration.isBelgium() || configuration.isColombia()) {
                if (documentLine.getTaxes().size() > 0) {
                    int taxId = documentLine.getTaxes().get(0).taxId;
                    Tax tax = taxMap.get(taxId);
                    parentValue.setLineTaxPercentage(tax.percentage);
                }
            }

            chargesDiscountList.add(DPvalue);
        }
        parentValue.setChargesDiscounts(chargesDiscountList);
    }

    private void extractModifiers(DataProviderDocLineValue parentValue, DocumentLine documentLine, Product product){

        List<DataProviderDocLineValue> modifierList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        parentValue.isMenu = documentLine.isMenu;

        for (DocumentLine modifiersLine : documentLine.getModifiers()) {

            // Hidden modifiers are skipped before any print rule is checked, so they never add
            // rows.
            if (modifiersLine.isHidden) //we don't show modifiers that are hidden
                continue;

            if (documentLine.isMenu) {
                if (!mustPrintMenuModifier(product, modifiersLine))
                    continue;
            } else {
                if (!mustPrintMenuModifier(modifiersLine, this.modifierGroups))
                    continue;
            }

            DataProviderDocLineValue DPvalue = new DataProviderDocLineValue();
            DPvalue.documentModifierData = new DocumentModifierData();
            DPvalue.documentModifierData.calculate(this.document, modifiersLine);
            DPvalue.setProductUnits(decimalFormat.format(!isPortugal && !isAngola ? modifiersLine.getUnits() : Math.abs(modifiersLine.getUnits())));

            String modifierName = modifiersLine.getProductSizeName();
            if (modifiersLine.portionId > 0) {
                modifierName += " " + ModifierPortionType.getPortionName(modifiersLine.portionId);
            }
            DPvalue.setProductName(modifierName);
            DPvalue.setMeasuringInitials(modifiersLine.measureInitials);
            DPvalue.setModifierLvl(modifiersLine.modifierLevel);

            if (!documentLine.isMenu) {
                DPvalue.isPriceZero = (modifiersLine.getNetAmount().compareTo(BigDecimal.ZERO) == 0);
            }

            if (modifiersLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                // With WITH_GROUPED_PRICE no amount is set on the modifier row.
                if (mustPrintMenuModifierPrice()) {
                    BigDecimal amount;

                    if (isTaxIncluded && !isHonduras) //NetAmount contains taxes, so we have to decrease it
                        amount = modifiersLine.getNetAmount().add(modifiersLine.getDiscountAmountWithTaxes());
                    else
                        amount = modifiersLine.getBaseAmount().add(modifiersLine.getDiscountAmount());

                    //if has price inc and no print modifiers we add its price to print it on the receipt
                    if (haveModifiersWithNoPrintMode(modifiersLine) && noPrintedModifiersHavePriceInc(modifiersLine)) {
                        // Modifiers that will not be printed still carry a price, so their amount
                        // is folded into this visible modifier. That way the printed figure still
                        // includes them.
                        amount = amount.add(modifiersLine.getModifiersAmount(getCurrencyDecimals()));
                    }

                    String sign = "";
                    if (modifiersLine.getNetAmount().doubleValue() > 0)
                        sign = "+";

                    String amountStr = ScaleFormatter.formatAmount(amount);
                    //In Portugal we want the amount without symbol to be positive
                    if (isPortugal() || isAngola) {
                        sign = "+";
                        amountStr = amountStr.replaceFirst("-", "");
                    }

                    DPvalue.setLineAmount(sign + amountStr);
                }
            } else if ((documentLine.isMenu && documentLine.getTaxes().size() > 0 || documentLine.modifierType == 2)
                    && modifiersLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                // Zero net amount: show the price of the units instead

                BigDecimal amount = modifiersLine.getPrice();
                // Units is a double, e.g. a price of 2.50 times 2 units gives 5.00.
                amount = amount.multiply(BigDecimal.valueOf(modifiersLine.getUnits()));
                DPvalue.isPriceZero = (amount.compareTo(BigDecimal.ZERO) != 0);

                String amountStr = ScaleFormatter.formatAmount(amount);
                //In Portugal we want the amount without symbol to be positive
                if (isPortugal() || isAngola)
                    DPvalue.setLineAmount(amountStr.replaceFirst("-", ""));
                else
                    DPvalue.setLineAmount("+" + amountStr);
            }

            // Same rule as for charges: the last modifier with taxes sets the parent's tax id.
            if (useDetailedTaxes)
                if (modifiersLine.getTaxes().size() > 0) {
                    boolean isFranceSubTotal = this.isFrance && this.isSubTotal();
                    boolean isFranceInvoice = this.isFrance && document.getHeader().documentTypeId == 2;
                    if (!isFranceSubTotal) { // France SubTotal = we don't show taxes
                        int taxId = modifiersLine.getTaxes().get(0).taxId;
                        Tax tax = taxMap.get(taxId);
                        if (isFranceInvoice) {
                            parentValue.setLineTaxId(" " + tax.getPercentageAsString(true));
                        } else {
                            parentValue.setLineTaxId("(" + taxId + ")");
                        }
                    }
                }

            if (configuration.isBelgium() || configuration.isColombia()) {
                if (documentLine.getTaxes().size() > 0) {
                    int taxId = documentLine.getTaxes().get(0).taxId;
                    Tax tax = taxMap.get(taxId);
                    parentValue.setLineTaxPercentage(tax.percentage);
                }
            }

            // A null pro-rated amount prints as an empty string. Portugal and Angola print it and
            // the units as absolute values.
            if (parentValue.isMenu) {
                if (modifiersLine.menuProRatedAmount != null)
                    DPvalue.setWeightedAmount(getRightFormattedAmount(!isPortugal && !isAngola ? modifiersLine.menuProRatedAmount : modifiersLine.menuProRatedAmount.abs()));
                else
                    DPvalue.setWeightedAmount("");

                DPvalue.setweightedUnitsXPrice(decimalFormat.format(!isPortugal && !isAngola ? modifiersLine.getUnits() : Math.abs(modifiersLine.getUnits())) + "x " + getRightFormattedAmountWithFixedDecimals(modifiersLine.menuProRatedPrice));
                String menuComponentTaxId = "";
                // Only positive ids are shown, wrapped in parentheses; otherwise the field is
                // empty.
                if(modifiersLine.menuComponentTaxId > 0) {
                    menuComponentTaxId = "(" + modifiersLine.menuComponentTaxId + ")";
                }
                DPvalue.setMenuComponentTaxId(menuComponentTaxId);
            }

            // Nested modifiers reuse the top-level product, so menu print modes keep coming from
            // it at every depth.
            if (modifiersLine.hasModifiers())
                extractModifiers(DPvalue, modifiersLine, product);

            modifierList.add(DPvalue);
        }
        parentValue.setModifiers(modifierList);
    }

    /**
     * A modifier whose group is not found gets print mode 0 and is printed. So are print types
     * other than the ones listed.
     */
    private boolean mustPrintMenuModifier(DocumentLine line, List<ModifierGroup> modifierGroups){

        // modifier type 4 = comments
        if (line.modifierType == 4 && !configuration.getPosTypeConfiguration().printComments)
            return false;

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return false;
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                if(isDontPrintModifPriceZero()) {
                    if(line.getNetAmount().compareTo(BigDecimal.ZERO) == 0){
                        return false;
                    }
                }
                return true;
            case MENU_MODIFIER:
                ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                int printMode = 0;

                if (modifierGroup != null)
                    printMode = modifierGroup.printMode;

                // print mode 2 = never, 1 = only with price increase
                switch (printMode){
                    case 2:
                        return false;
                    case 1:
                        return hasModifierPriceInc(line);

                }

                // Print mode 0 or any other value leaves the switch and ends in the final true.
                break;
        }

        return true;
    }

    /**
     * Menu variant: the print mode comes from the product, not from the modifier's group, and
     * comments are not filtered here. A null product means mode 0, so the modifier is printed.
     */
    private boolean mustPrintMenuModifier(Product product, DocumentLine line){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return false;
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                if(isDontPrintModifPriceZero()) {
                    if(line.getNetAmount().compareTo(BigDecimal.ZERO) == 0){
                        return false;
                    }
                }
                return true;
            case MENU_MODIFIER:
                int printMode = 0;

                if (product != null)
                    printMode = product.printMode;

                // print mode 2 = never, 1 = only with price increase
                switch (printMode){
                    case 2:
                        return false;
                    case 1:
                        return hasModifierPriceInc(line);

                }

                break;
        }

        return true;
    }

    /**
     * Only WITH_GROUPED_PRICE hides modifier prices; every other type prints them.
     */
    private boolean mustPrintMenuModifierPrice(){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case WITH_GROUPED_PRICE:
                return false;
        }

        return true;
    }

    private boolean haveModifiersWithNoPrintMode(DocumentLine line) {

        // NONE and WITH_GROUPED_PRICE answer true without looking at children, and
        // WITH_DETAILED_PRICE answers false. Only the remaining types reach the loop, which is
        // true if any direct child's group has print mode 2.
        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return true;
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
                return true;
        }

        for (DocumentLine modifiersLine : line.getModifiers()) {

            ModifierGroup modifierGroup = getModifierGroup(modifiersLine, modifierGroups);
            if (modifierGroup != null)
                if (modifierGroup.printMode == 2)
                    return true;
        }

        return false;
    }

    /**
     * The default branch covers the remaining print types, where a product with print mode 2 hides
     * its menu lines.
     */
    private boolean mustNoPrintMenuLines(Product product){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return true;
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
                return true;
            default:
                if(product != null){
                    switch (product.printMode){
                        case 2:
                            return true;
                    }
                }
                break;
        }

        return false;
    }

    private boolean noPrintedModifiersHavePriceInc (DocumentLine line) {

        PrintModifiersType printModifiersType = ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties());
        for (DocumentLine modifiersLine : line.getModifiers()) {
            // WITH_DETAILED_PRICE returns false at the first modifier. NONE and WITH_GROUPED_PRICE
            // return true on the first priced child; otherwise they fall through to the group
            // check. An empty modifier list gives false.
            switch (printModifiersType) {
                case NONE:
                    if(hasModifierPriceInc(modifiersLine))
                        return true;
                    break;
                case WITH_DETAILED_PRICE:
                    return false;
                case WITH_GROUPED_PRICE:
                    if(hasModifierPriceInc(modifiersLine))
                        return true;
                    break;
            }

            ModifierGroup modifierGroup = getModifierGroup(modifiersLine, modifierGroups);
            if (modifierGroup != null)
                if (modifierGroup.printMode == 2 && hasModifierPriceInc(modifiersLine))
                    return true;
        }

        return false;
    }

    /**
     * Returns the first group with a matching id, or null. The list must not be null.
     */
    private ModifierGroup getModifierGroup(DocumentLine line, List<ModifierGroup> modifierGroups) {

        for (ModifierGroup modifierGroup : modifierGroups) {
            if (line.modifierGroupId == modifierGroup.modifiersGroupId)
                return modifierGroup;
        }

        return null;
    }

    /**
     * Checks direct children only, but each check descends through that child's own modifiers.
     */
    private boolean noPrintedMenuLinesHavePriceInc (DocumentLine line) {

        for (DocumentLine modifiersLine : line.getModifiers()) {
            if(hasModifierPriceInc(modifiersLine))
                return true;
        }

        return false;
    }

    /**
     * True when this line or any descendant has a non-zero amount, whatever its sign. The
     * recursion stops checking siblings once one child reports an increase. With no modifiers,
     * only the line's own amount counts.
     */
    private boolean hasModifierPriceInc (DocumentLine line) {
        BigDecimal amount;

        if (isTaxIncluded) //NetAmount contains taxes, so we have to decrease it
            amount = line.getNetAmount().add(line.getDiscountAmountWithTaxes());
        else
            amount = line.getBaseAmount().add(line.getDiscountAmount());

        boolean lineWithInc = false;
        boolean childWithInc = false;

        if (line.hasModifiers())
            for (DocumentLine modifiersLine : line.getModifiers())
                if (!childWithInc)
                    childWithInc = hasModifierPriceInc(modifiersLine);


        if (amount.abs().compareTo(BigDecimal.ZERO) > 0 || childWithInc)
            lineWithInc = true;

        return lineWithInc;
    }

}
