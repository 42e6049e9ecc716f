package icg.tpv.business.models.document.documentEditor;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener {
    /**
     * Turns a base-to-total ratio into a percentage in getMenuTaxes.
     */
    private final BigDecimal HUNDRED = new BigDecimal("100");
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    private final DaoSeller daoSeller;
    private final User user;
    private final PricesCalculator pricesCalculator;
    private final DaoBonus daoBonus;

    public DocumentLine addNewLineWithModifiers(ModifierPacket packet, int kitchenOrderSpoolId, boolean notify){

        DocumentLine docLine = getDocumentLineFromModifierPacket(packet);

        if (docLine==null)
            return null;
        docLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);

        docLine.isNewLine = true;
        docLine.setDocumentId(document.getHeader().getDocumentId());
        docLine.setInvoiceId(document.getHeader().getDocumentId());
        docLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        docLine.warehouseId = document.getHeader().wareHouseId;
        docLine.priceListId = document.getHeader().priceListId;

        // When sales are locked to the cashier, a failed name lookup keeps the cashier id with no
        // seller name.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader()!=null && document.getHeader().cashierId>0){
            docLine.sellerId = document.getHeader().cashierId;
            try {
                docLine.sellerName = daoSeller.getSellerName(docLine.sellerId);
            } catch (ConnectionException e) {
                //Ignore
            }
        }
        else{
            docLine.sellerId = user.getSellerId();
            docLine.sellerName = user.getSellerName();
        }
        docLine.serviceTypeId = document.getHeader().serviceTypeId;

        // Menu lines are never checked for bonus. A kitchen order already carried by the packet
        // wins over the spool id.
        if (!docLine.isMenu){
            try{
                boolean isBonus = daoBonus.isBonus(docLine.productId);
                docLine.setBonus(isBonus);
            }
            catch (Exception ex){
                //Ignored
            }
            if (docLine.kitchenOrder==0)
                docLine.kitchenOrder = kitchenOrderSpoolId;
        }
        else
            docLine.kitchenOrder = 0; //menu lines don't have kitchen order

        boolean breakdownTaxes = false;
        if (packet.isMenu && packet.getModifiers().size() > 0){
            //Simple menu with defined children
            docLine.setTaxes(getMenuTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.serviceTypeId, packet));
        }
        else if (!packet.getModifiers().isEmpty() && configuration.isHungary()) {
            breakdownTaxes = true;
        }
        else{
            //simple modifier or simple menu
            docLine.setTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, packet.productId, docLine.serviceTypeId));
        }

        docLine.setNew(true);
        // The parent is added before its children, so its line number is part of the maximum the
        // children's numbering starts from.
        document.getLines().add(docLine);

        // Children copy the parent's taxes, so the parent's taxes must be set first. In the
        // breakdown case they are overwritten just below.
        addChildrenModifiers(docLine, packet);

        if (breakdownTaxes) {
            // Only the line and its direct modifiers get their own product taxes; deeper levels
            // keep the copies taken from their parent.
            setDocLineTaxesSeparately(docLine);
        }
        else
        if(configuration.getPosTypeConfiguration().breakDownMenuTaxes && packet.isMenu){
            // With breakDownMenuTaxes, each menu component and its direct modifiers get their own
            // product taxes instead of the copied menu taxes.
            for(DocumentLine modifier : docLine.getModifiers()){
                setDocLineTaxesSeparately(modifier);
            }
        }

        //Discounts and charges
        chargeDiscountEditor.generateChargeDiscountsOfLine(docLine, document);

        Customer customer = this.document.getHeader().getCustomer();
        if (customer != null && customer.applyLinkedTax) {
            if (breakdownTaxes) {
                // When taxes are broken down per line, linked taxes must go on every child line
                // too.
                applyLinkedTaxesRecursively(docLine);
            } else {
                applyLinkedTaxes(docLine);
            }
        }

        //France
        if (configuration.isFrance() && !document.getHeader().isTaxIncluded && this.getCurrentPriceList().isTaxIncluded){
            recalculateMenuLinePrice(docLine, docLine.serviceTypeId);
        }

        lineCalculator.calculateLine(document, docLine, breakdownTaxes);

        // Pro-rating reads the calculated line amounts, so it must come after calculateLine.
        if (packet.isMenu && packet.getModifiers().size() > 0){
            assignTaxIdToMenuComponents(docLine, docLine.serviceTypeId);
            calculateProRatedPrices(docLine);
        }

        totalsCalculator.calculateDocument(document);

        docLine.setNew(true);

        // With notify false nothing is saved or announced; the caller has to do both.
        if (notify) {
            save();

            this.sendLineChanged(DocumentChangeType.LINE_ADDED, docLine);
            this.sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }

        return docLine;
    }

    public void assignAndCalculateTaxes(DocumentLine line){
        assignTaxIdToMenuComponents(line, line.serviceTypeId);
        calculateProRatedPrices(line);
    }

    private void setDocLineTaxesSeparately(DocumentLine docLine){
        docLine.setTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId));

        for (DocumentLine modifier : docLine.getModifiers()) {
            modifier.setTaxes(getTaxes(modifier.getDocumentId(), modifier.lineNumber, modifier.productId, modifier.serviceTypeId));
        }
    }

    private void replaceDocLineTaxesSeparately(DocumentLine docLine){
        docLine.replaceTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId));

        for (DocumentLine modifier : docLine.getModifiers()) {
            modifier.replaceTaxes(getTaxes(modifier.getDocumentId(), modifier.lineNumber, modifier.productId, modifier.serviceTypeId));
        }
    }

    /**
     * On any failure the exception is reported and null is returned; callers then skip the line.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket modifier){
        DocumentLine docLine = new DocumentLine();
        try{
            // The packet's ids are reused when present, so a rebuilt line keeps its identity.
            // Otherwise new ones are generated.
            docLine.lineId = (modifier.lineId == null) ? UUID.randomUUID() : modifier.lineId;
            docLine.numericId = (modifier.numericLineId <= 0) ? configuration.getNextNumericId() : modifier.numericLineId;
            docLine.productId = modifier.productId;
            docLine.productSizeId = modifier.productSizeId;
            docLine.setProductName(modifier.name);
            docLine.setSizeName(modifier.sizeName);
            docLine.setPrice(modifier.price);
            docLine.setDefaultPrice(modifier.price);
            docLine.setUnits(modifier.units);
            docLine.modifierGroupId = modifier.modifierGroupId;
            docLine.modifierLevel = modifier.level;
            docLine.portionId = modifier.portionId;
            docLine.isMenu = modifier.isMenu;
            docLine.kitchenOrder = modifier.kitchenOrder;
            docLine.orderLineNumber = modifier.orderLineNumber;
            docLine.measuringUnitId = modifier.measuringUnitId;
            docLine.measuringFormatId = modifier.measuringFormatId;
            docLine.measure = modifier.modifierMeasure;

            // A discount of zero or less keeps the DocumentLine default.
            if (modifier.discount>0)
                docLine.discount = modifier.discount;

            if (modifier.serviceId != null) {
                docLine.serviceId = modifier.serviceId;
                docLine.isNewService = modifier.isNewService;
            }

            docLine.productBarcode = daoProduct.getBarCode(modifier.productSizeId);
            docLine.productReference = daoProduct.getProductReference(modifier.productId);
            docLine.colorName = daoProduct.getColorName(modifier.productSizeId);
            
            // For comment packets the name is stored as the description as well as the product
            // name.
            if (modifier.isComment){
                docLine.setDescription(modifier.name);
            }
        }
        catch (Exception ex) {
            sendException(ex);
            docLine = null;
        }

        return docLine;
    }

    /**
     * Rebuilds the modifiers of an existing line and always saves and notifies. Charges and
     * discounts are not regenerated here.
     */
    public void replaceLineWithModifiers(ModifierPacket modifierPacket, DocumentLine docLine) {
        if (modifierPacket == null || docLine == null) {
            return;
        }

        // Only visible modifiers are removed; hidden ones stay attached to the line.
        docLine.getModifiers().deleteAllVisibleLines();

        addChildrenModifiers(docLine, modifierPacket);

        Customer customer = getDocument().getHeader().getCustomer();
        if (customer != null && customer.applyLinkedTax) {
            // Linked taxes are removed before the taxes are replaced and reapplied afterwards, so
            // they are not doubled.
            removeLinkedTaxes(docLine);
        }

        boolean breakdownTaxes = false;
        if (modifierPacket.isMenu && modifierPacket.getModifiers().size() > 0) {
            //Simple menu with defined children
            docLine.replaceTaxes(getMenuTaxes(docLine.getDocumentId(), docLine.lineNumber, document.getHeader().serviceTypeId, modifierPacket));
        }
        else if (!modifierPacket.getModifiers().isEmpty() && configuration.isHungary()) {
            breakdownTaxes = true;
        }
        else{
            docLine.replaceTaxes(getTaxes(docLine.getDocumentId(),  docLine.lineNumber, modifierPacket.productId, document.getHeader().serviceTypeId));
        }

        if (breakdownTaxes) {
            replaceDocLineTaxesSeparately(docLine);
        }

        if (customer != null && customer.applyLinkedTax) {
            if (breakdownTaxes) {
                applyLinkedTaxesRecursively(docLine);
            } else {
                applyLinkedTaxes(docLine);
            }
        }

        // First pass gives pro-rating the amounts it reads. The second pass below recomputes the
        // line after the pro-rated prices change.
        lineCalculator.calculateLine(document, docLine, breakdownTaxes);

        // This counts the line's modifiers with a product, not the packet's children, so a menu of
        // only comments is not pro-rated.
        if (modifierPacket.isMenu && docLine.getModifiersWithProductCount() > 0){
            assignTaxIdToMenuComponents(docLine, document.getHeader().serviceTypeId);
            calculateProRatedPrices(docLine);
        }

        lineCalculator.calculateLine(document, docLine, breakdownTaxes);
        totalsCalculator.calculateDocument(document);

        docLine.setModified(true);

        save();
        sendLineChanged(DocumentChangeType.LINE_MODIFIED, docLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }
    
    /**
     * Recursive. Each child is numbered from the document's current maximum and copies its
     * parent's taxes renumbered to its own line.
     */
    private void addChildrenModifiers(DocumentLine parent, ModifierPacket parentModifier){
        if (parentModifier==null || parentModifier.getModifiers().size() <= 0)
            return;

        for (ModifierPacket modifier : parentModifier.getModifiers()){
            DocumentLine docLine = getDocumentLineFromModifierPacket(modifier);

            if (docLine!=null){
                docLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);
                docLine.setDocumentId(document.getHeader().getDocumentId());
                docLine.setInvoiceId(document.getHeader().getDocumentId());
                docLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                docLine.warehouseId = document.getHeader().wareHouseId;
                docLine.priceListId = document.getHeader().priceListId;

                if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader()!=null && document.getHeader().cashierId>0){
                    docLine.sellerId = document.getHeader().cashierId;
                    try {
                        docLine.sellerName = daoSeller.getSellerName(docLine.sellerId);
                    } catch (ConnectionException ex) {
                        //Ignored
                    }
                }
                else{
                    docLine.sellerId = user.getSellerId();
                    docLine.sellerName = user.getSellerName();
                }

                docLine.duration = modifier.duration;

                // The taxes are copied, so changing a child's tax never changes the parent's.
                for(DocumentLineTax parentTax : parent.getTaxes()) {
                    DocumentLineTax tax = new DocumentLineTax(parentTax);
                    tax.lineNumber = docLine.lineNumber;
                    docLine.getTaxes().add(new DocumentLineTax(tax));
                }
                
                //add parent data
                docLine.modifierParentLineNumber = parent.lineNumber;
                docLine.modifierParentDocLineId = parent.docLineId;
                
                //add the type: 1 modifier, 2 menu, 3 kit, 4 comment
                if (parent.modifierLevel==0){
                    if(parent.isMenu){
                        docLine.modifierType = 2;
                    }
                    else if (parent.isKit){
                        docLine.modifierType = 3;
                    }
                    else if (modifier.isComment) {
                        docLine.modifierType = 4;
                    }
                    else {
                        docLine.modifierType = 1;
                    }
                }
                else if (modifier.isComment) {
                    docLine.modifierType = 4;
                }
                else {
                    docLine.modifierType = 1;
                }

                // Check if product is sold by dosage
                try {
                    Product product = daoProduct.getProduct(modifier.productId, MsgCloud.getLanguageId());
                    if (product.isSoldByDosage) {
                        docLine.measuringUnitId = modifier.measuringUnitId;
                        docLine.measure = modifier.modifierMeasure;

                        ProductSize productSize = daoProduct.getProductSize(modifier.productId, modifier.productSizeId);
                        ProductSize referenceProductSize = daoProduct.getReferenceProductSize(modifier.productId);
                        // A reference price is only set when the product has a reference size.
                        if (referenceProductSize != null) {
                            docLine.referencePrice = product.getReferencePrice(productSize, referenceProductSize, modifier.price);
                        }
                    }
                }
                catch (Exception ex){
                    //ignore and identify as non sold by dosage
                }
                
                docLine.setNew(true);
                // The child is attached before recursing, so grandchildren hang from it and see
                // its taxes.
                parent.getModifiers().add(docLine);
                
                addChildrenModifiers(docLine, modifier);                
            }
        }
    }

    /**
     * Returns the product's type-1 taxes, or the default sale taxes when the product has none.
     * Returns null after reporting an exception.
     */
    private DocumentLineTaxes getSaleTaxes(int productId) {
        try {
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            List<Tax> taxes = daoTax.getProductTaxes(productId, 1);

            if (taxes == null || taxes.isEmpty()) {
                taxes = configuration.getDefaultSaleTaxes();
            }

            if (taxes != null) {
                lineTaxes.addTaxes(taxes);
            }

            return lineTaxes;
        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    /**
     * Returns null after reporting the exception. Every branch falls back to the configured
     * default sale taxes when nothing more specific is found.
     */
    private List<Tax> getProductTaxes(int productId, int serviceTypeId) {
        try {
            //retrieve the default taxes
            List<Tax> taxes;

            // service types taxed as take away
            if (serviceTypeId == 2 || serviceTypeId == 3
                    || serviceTypeId == 4 || serviceTypeId == 6
                    || serviceTypeId == 7) {

                // For these service types the order is product type-3 taxes, then the take-away
                // defaults, then the sale defaults.
                taxes = daoTax.getProductTaxes(productId, 3);

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(productId, 1);

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

            return taxes;

        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    /**
     * Taxes are compared by taxId position by position, so the same taxes in a different order
     * count as different.
     */
    private boolean areSameTaxes(HashMap<Integer, List<Tax>> listMap){
        List<Tax> firstTaxes = new ArrayList<>();
        boolean isFirst = true;

        for (Map.Entry<Integer, List<Tax>> listEntry : listMap.entrySet()) {
            if (isFirst){
                firstTaxes = listEntry.getValue();
                isFirst=false;
            }
            else{
                List<Tax> taxes = listEntry.getValue();
                if (taxes.size()==firstTaxes.size()){
                    //check taxes
                    for (int i=0; i<taxes.size(); i++){
                        if (taxes.get(i).taxId != firstTaxes.get(i).taxId)
                            return false;
                    }
                }
                else{
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Menu taxes are only worked out per component in the listed countries or when
     * breakDownMenuTaxes is set; otherwise the menu takes the taxes of its own product.
     */
    public DocumentLineTaxes getMenuTaxes(UUID documentId, int lineNumber, int serviceTypeId, ModifierPacket modifier) {
        boolean calculateMenuTaxes = (configuration.isPortugal()
                || configuration.isAngola()
                || configuration.isFrance()
                || configuration.isGermany()
                || configuration.isHungary()
                || configuration.isCyprus()
                || configuration.getPosTypeConfiguration().breakDownMenuTaxes);
        
        if (!calculateMenuTaxes)            
            return getTaxes(documentId, lineNumber, modifier.productId, serviceTypeId);
        
        try{
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            
            //build a map of products vs taxes
            HashMap<Integer, List<Tax>> productIdTaxes = new HashMap<>();
            // Comments, product ids of zero or less and repeated products are left out, so each
            // product is looked up once and a comment never adds a tax.
            for(ModifierPacket child : modifier.getModifiers()){
                if (productIdTaxes.containsKey(child.productId) || child.isComment || child.productId <= 0)
                    continue;
                
                List<Tax> taxes = this.getProductTaxes(child.productId, serviceTypeId); 
                productIdTaxes.put(child.productId, taxes);
            } 
            
            //check if all the taxes are equals in all the products
            if (areSameTaxes(productIdTaxes)){ //if all the taxes are equals, use them
                //use the first product
                int firstProductId = modifier.getModifiers().get(0).productId;
                if (productIdTaxes.get(firstProductId)!=null) //just in case...
                    lineTaxes.addTaxes(productIdTaxes.get(firstProductId));
            }
            else{
                BigDecimal totalPrice = BigDecimal.ZERO;
                BigDecimal sbaseI;
                HashMap<Integer, BigDecimal> productIdPrice = new HashMap<>(); //total price by product
                HashMap<Integer, BigDecimal> taxIdBase = new HashMap<>(); //total base by taxId
                HashMap<Integer, BigDecimal> taxIdPercentage = new HashMap<>(); //total % by taxId

                //calculate the total price
                for(ModifierPacket child : modifier.getModifiers()){
                    BigDecimal childTotal = this.pricesCalculator.getProductPrice(child.productSizeId, priceListId);
                    // Base = list price times units, both at 4 decimals. For example, 2.5 units at
                    // 3.20 gives 8.0000.
                    BigDecimal sbase = childTotal.multiply(new BigDecimal(child.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                    if (productIdPrice.containsKey(child.productId)){
                        sbaseI = productIdPrice.get(child.productId).add(sbase);
                    }
                    else{
                        sbaseI = sbase;
                    }

                    //calculate the extramodifiers
                    if (child.getModifiers().size()>0){
                        for (ModifierPacket childExtra : child.getModifiers()){
                            BigDecimal childExtraTotal = this.pricesCalculator.getProductPrice(childExtra.productSizeId, priceListId);
                            BigDecimal sbaseExtra = childExtraTotal.multiply(new BigDecimal(childExtra.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                            sbase = sbase.add(sbaseExtra);
                            sbaseI = sbaseI.add(sbaseExtra);
                        }
                    }

                    productIdPrice.put(child.productId, sbaseI);
                    // Comment children still add to the total here, but their product is not in
                    // the tax map, so their share goes to no tax.
                    totalPrice = totalPrice.add(sbase);
                } 
                
                //if modifiers without comments price = 0 => the menu price is shared among the products
                if (totalPrice.compareTo(BigDecimal.ZERO)==0){
                    totalPrice = modifier.price;
                    for (Integer productId : productIdPrice.keySet()){
                        productIdPrice.put(productId, modifier.price.divide(BigDecimal.valueOf(modifier.countModifiersWithoutComments()),8, RoundingMode.HALF_UP));
                    }
                }
                
                //Distribute the bases by taxId
                for(Map.Entry<Integer, List<Tax>> entry : productIdTaxes.entrySet()){
                    int productId = entry.getKey();
                    List<Tax> taxes = entry.getValue();
                    
                    sbaseI = productIdPrice.containsKey(productId) ? productIdPrice.get(productId) : BigDecimal.ZERO;
                    
                    for (Tax tax : taxes){
                        if (taxIdBase.containsKey(tax.taxId)){
                            BigDecimal sbaseT = taxIdBase.get(tax.taxId);
                            taxIdBase.put(tax.taxId, sbaseT.add(sbaseI));
                        }
                        else{
                            taxIdBase.put(tax.taxId, sbaseI);
                        }                        
                    }
                }
                
                //calculate the % of each taxId
                for (Map.Entry<Integer, BigDecimal> pair : taxIdBase.entrySet()){
                    // Share of the total per taxId. For example, bases 6 and 4 with total 10 give
                    // 60.0000 and 40.0000.
                    BigDecimal percentage = pair.getValue().multiply(HUNDRED).divide(totalPrice, 4, RoundingMode.HALF_UP);
                    taxIdPercentage.put(pair.getKey(), percentage);
                }

                //build the great list of taxes for the menu
                List<Tax> uniqueTaxes = new ArrayList<>();
                // Only the first Tax object seen per taxId is kept. The order follows HashMap
                // iteration, so the sequence numbers below are not tied to the component order.
                for (Map.Entry<Integer, List<Tax>> entry : productIdTaxes.entrySet()){
                    for (Tax tax : entry.getValue()){
                        boolean exists = false;
                        for (Tax utax : uniqueTaxes){
                            if (tax.taxId == utax.taxId){
                                exists = true;
                                break;
                            }
                        }
                        if (!exists)
                            uniqueTaxes.add(tax);
                    }
                }
                
                //serialize the taxes
                int sequence = 1;
                for (Tax tax : uniqueTaxes) {
                    // Get percentage used to apply the taxes
                    BigDecimal percentage = taxIdPercentage.get(tax.taxId); 
                    lineTaxes.addTax(tax, sequence, percentage);
                    sequence++;
                }
            }

            //apply tax exemption if the document has one
            if (document.getHeader().hasTaxExemption()) {
                // Each line tax's percentage is cut by the exemption percentage. For example, 40
                // with a 25 exemption becomes 30.
                double taxExemption = document.getHeader().taxExemption.doubleValue();
                for (DocumentLineTax lineTax : lineTaxes) {
                    lineTax.percentage -= (lineTax.percentage * taxExemption) / 100;
                    lineTax.setModified(true);
                }
            }

            // Document id and line number are stamped on every tax only once the list is complete,
            // whichever branch built it.
            lineTaxes.setDocumentAndLineNumber(documentId, lineNumber);
            return lineTaxes;

        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }
}
