/*
 * Creates and edits the stock-side documents built here (purchases, orders, shrinkage and
 * self-consumption) and keeps the current one in the inherited document field. Most edits
 * recalculate lines and totals, then call save, which writes through DaoPurchase unless
 * isCLOUDMode is set. Listeners are told about changes through sendDocumentLoaded,
 * sendDocumentChanged, sendLineChanged and sendPriceListChanged, and failures are usually passed
 * to sendException instead of being thrown. A new document is started with one of the new* methods
 * and is then changed line by line. It is finished either with totalize or with the fiscal-printer
 * pair startTotalizationWithFiscalPrinter and then endTotalizationWithFiscalPrinter. Lines with
 * modifiers form trees of DocumentLine objects: they are built recursively from ModifierPacket
 * trees and repriced two levels deep when the price list changes.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.cost.CostLoader;
import icg.tpv.business.models.document.ChargeDiscountEditor;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.purchase.DaoPurchase;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Editor that holds one current document at a time. Every public method works on the inherited
 * document field, so one of the new* methods or setDocument must run first, and a later call
 * replaces the working document.
 */
public class PurchaseEditor extends DocumentEditor{

    //en modo cloud el documento no se guarda en local
    public boolean isCLOUDMode = false;

    /**
     * Provides the document type with its serie and the next document number, used by totalize and
     * totalizeMultiProviderOrder.
     */
    private final DocumentTypeLoader documentTypeLoader;
    private final DaoPurchase daoPurchase;
    private final DaoTax daoTax;
    private final DaoDocType daoDocType;
    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;
    private final DaoSeller daoSeller;
    private final User user;
    /**
     * Supplies the document type, next number, seller, shop and last control code used only by
     * startTotalizationWithFiscalPrinter.
     */
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    /**
     * Called with (0, 0, 0) by newShrinkage and newSelfConsumption to pick the price list for
     * valued documents.
     */
    private final PriceListGetter priceListGetter;
    /**
     * Splits the current document into one document per provider for totalizeMultiProviderOrder.
     */
    private final MultiProviderOrderEditor multiProviderOrderEditor;

    /**
     * Collaborators shared with DocumentEditor go to super, and the ones only this class uses are
     * kept in fields. daoTax is both passed up and kept here for getTaxes and totalize.
     */
    @Inject
    public PurchaseEditor(DocumentTypeSelector documentTypeSelector,DocumentTypeLoader documentTypeLoader, IConfiguration configuration, TotalsCalculator totalsCalculator, User user, DaoPurchase daoPurchase,
                          DaoTax daoTax, DaoProduct daoProduct, DaoDocType daoDocType, DaoPrices daoPrices, DaoModifier daoModifier, DaoSeller daoSeller, CostLoader costLoader, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                          PriceListGetter priceListGetter, DaoCustomer daoCustomer, ChargeDiscountEditor chargeDiscountEditor, ProRatedPricesCalculator proRatedPricesCalculator){
        super(documentTypeSelector, configuration, totalsCalculator, chargeDiscountEditor, costLoader, daoProduct, daoCustomer, daoTax, proRatedPricesCalculator);
        this.documentTypeLoader = documentTypeLoader;
        this.daoPurchase = daoPurchase;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoPrices = daoPrices;
        this.daoModifier = daoModifier;
        this.daoSeller = daoSeller;
        this.user = user;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.priceListGetter = priceListGetter;
        // Built directly rather than injected, so the injector cannot replace it.
        this.multiProviderOrderEditor = new MultiProviderOrderEditor();
    }

    /**
     * Replaces any current document without saving or deleting it. The new one is only announced;
     * the first save happens on the first edit that calls save. A failure reading configuration or
     * the user is reported, and the document field may then hold a half-filled header.
     */
    public void newPurchase(){
        try {
            document = new Document();
            document.setNew(true);
            document.setDocumentKind(3);

            // Random id that identifies the document; lines copy it as their document and invoice
            // id, and delete uses it.
            document.getHeader().setDocumentId(UUID.randomUUID());
            document.getHeader().documentTypeId = 5;
            document.getHeader().documentKind = 3;
            document.getHeader().shopId = configuration.getShop().shopId;
            document.getHeader().posId = configuration.getPos().posId;
            // Creation date and time; totalize resets both to the moment of totalization.
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().cashierId = user.getSellerId();
            // Starts with the POS purchase warehouse. setOriginWarehouse can later change it
            // together with every top-level line.
            document.getHeader().wareHouseId = configuration.getPos().purchaseWarehouseId;

            sendDocumentLoaded(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * When the same reference is passed again, totals are not recalculated but listeners are still
     * notified. Passing null clears the editor and announces null.
     */
    public void setDocument(Document document) {
        if(this.document!=document){
            this.document = document;

            // Totals are recalculated only when the document is different and not null, so a
            // loaded document shows current totals before listeners see it.
            if(document!=null)
                totalsCalculator.calculateDocument(document);
        }

        sendDocumentLoaded(this.document);
    }

    /**
     * Drops the reference without saving or notifying. Methods that dereference document need a
     * new one loaded first.
     */
    public void clear(){
        document = null;
    }

    /**
     * Same setup as newPurchase but with document type 12, which totalize's switch labels as an
     * order, and with a delivery date.
     */
    public void newOrder(){
        try {
            document = new Document();
            document.setNew(true);
            document.setDocumentKind(17);

            document.getHeader().setDocumentId(UUID.randomUUID());
            document.getHeader().documentTypeId = 12;
            document.getHeader().documentKind = 17;
            // Delivery date is the value from DateUtils.getNextDate with its time part removed.
            document.getHeader().setDeliveryDate(DateUtils.getDateWithoutTime(DateUtils.getNextDate()));
            document.getHeader().shopId = configuration.getShop().shopId;
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().wareHouseId = configuration.getPos().purchaseWarehouseId;

            sendDocumentLoaded(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Unlike newPurchase and newOrder, this method has no try block, so configuration, DAO or
     * price list errors reach the caller instead of sendException.
     */
    public void newShrinkage(){

        document = new Document();
        document.setNew(true);
        document.setDocumentKind(20);

        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().documentTypeId = 31;
        document.getHeader().documentKind = 20;
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        // Goods leave the sale warehouse and go to the POS waste warehouse set as destination.
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
        document.getHeader().destinationWarehouseId = configuration.getPos().wasteWarehouseId;
        document.getHeader().setDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        document.getHeader().cashierId = user.getSellerId();

        // The price list is looked up only when document type 31 is price-list valued. The
        // inherited priceListId is assigned from the getter even if the list then cannot be
        // loaded.
        if (daoDocType.isPriceListValorated(31)) {
            priceListId = priceListGetter.getPriceList(0, 0, 0);
            PriceList priceList = getPriceList(priceListId);

            // getPriceList returns null on any DAO error, so a failed lookup leaves the header
            // without a price list and reports nothing.
            if (priceList != null) {
                setPriceListId(priceListId);
                document.getHeader().priceListId = priceListId;
                document.getHeader().priceListName = priceList.getName();
                document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
            }
        }

        sendDocumentLoaded(document);
    }

    /**
     * Like newShrinkage, without a destination warehouse. The seller comes from the inherited
     * sellerId field, while cashierId comes from the current user, so the two can differ.
     */
    public void newSelfConsumption(){

        document = new Document();
        document.setNew(true);
        document.setDocumentKind(21);

        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().documentTypeId = 30;
        document.getHeader().documentKind = 21;
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
        document.getHeader().setDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(sellerId);

        if (daoDocType.isPriceListValorated(30)){
            priceListId = priceListGetter.getPriceList(0, 0, 0);
            PriceList priceList = getPriceList(priceListId);

            if (priceList != null) {
                setPriceListId(priceListId);
                document.getHeader().priceListId = priceListId;
                document.getHeader().priceListName = priceList.getName();
                document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
            }
        }

        sendDocumentLoaded(document);
    }

    /**
     * Swallows every exception and returns null, so callers cannot tell a missing list from a
     * failed lookup.
     */
    public PriceList getPriceList(int priceListId){
        try {
            return daoPrices.getPriceList(priceListId);
        }catch(Exception ex){
            return null;
        }
    }

    /**
     * A null provider clears both the id and the object. The document is saved at once, as the
     * existing comment says. A null document ends up in sendException.
     */
    public void setProvider(Provider provider){
        try {
            if (provider != null) {
                document.getHeader().providerId = provider.providerId;
                document.getHeader().provider = provider;
            }
            else{
                document.getHeader().providerId = null;
                document.getHeader().provider = null;
            }

            document.setModified(true);
            save();  //en entrada de mercdería se guarda a medida que cambiamos el documento

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Only top-level lines get the new warehouse; modifier lines under them keep theirs. A null
     * warehouse is reported through sendException.
     */
    public void setOriginWarehouse(Warehouse warehouse){
        try {
            document.getHeader().wareHouseId = warehouse.warehouseId;
            document.getHeader().wareHouseName = warehouse.getName();

            for (DocumentLine line : document.getLines()) {
                line.warehouseId = warehouse.warehouseId;
                line.setModified(true);
            }

            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Any earlier discount is removed first, so only one header discount remains. There is no try
     * block, so errors propagate to the caller.
     */
    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double discountPercentage){

        getDocument().getHeader().removeDiscount();//quitar cualquier descuento anterior

        // The double is converted exactly and rounded to 6 decimals, e.g. 12.3456789 becomes
        // 12.345679. The raw double is also stored on the discount object two lines below.
        BigDecimal headerDiscountPercentage = new BigDecimal(discountPercentage).setScale(6, RoundingMode.HALF_UP);

        getDocument().getHeader().setDiscountPercentage(headerDiscountPercentage);
        getDocument().getHeader().discountType = 0;
        getDocument().getHeader().getDiscount().discountPercentage = discountPercentage;

        // Totals are recalculated before save so the stored document already reflects the
        // discount.
        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * In cloud mode nothing is written and true is returned. Otherwise a DAO failure is reported
     * and false is returned, though most callers in this class ignore the result.
     */
    @Override
    public boolean save(){
        if (!isCLOUDMode) {
            try {
                daoPurchase.savePurchase(getDocument());
                return true;
            } catch (Exception ex) {
                sendException(ex);
                return false;
            }
        }
        else return true;
    }

    /**
     * Removes only the stored copy; the in-memory document stays as the current one.
     */
    @Override
    public void delete(){
        try {
            daoPurchase.deletePurchase(getDocument().getHeader().getDocumentId());
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns true only after the serie, number and fresh date and time are set and
     * totalizePurchase has run. A missing type or serie raises a message that depends on the type,
     * which is reported, and false is returned.
     */
    public boolean totalize(){

        try {
            DocumentType documentType = documentTypeLoader.getDocumentType(document.getHeader().documentTypeId);

            // A null or empty serie blocks totalization, because the number is taken per type and
            // serie.
            if (documentType != null && documentType.serie != null && !documentType.serie.equals("")) {

                document.getHeader().setSerie(documentType.serie);
                document.getHeader().number = documentTypeLoader.getNextDocumentNumber(document.getHeader().documentTypeId, documentType.serie);
                document.getHeader().setDate(DateUtils.getCurrentDate());
                document.getHeader().setTime(DateUtils.getCurrentTime());

                // save runs only when getAuxiliarTaxesFields returns true. Otherwise the new
                // serie, number and date reach the DAO only through the header passed to
                // totalizePurchase.
                if (totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax)) {
                    save();
                }

                daoPurchase.totalizePurchase(document.getHeader());

                return true;
            }
            else
            {
                // Type 12 gets the order message and 19 the transfer message. Any other type,
                // including purchases, gets the purchase message.
                switch(document.getHeader().documentTypeId){
                    case 12: //pedido
                        throw new Exception(MsgCloud.getMessage("MustAssignOrderSerie"));
                    case 19: //traspaso
                        throw new Exception(MsgCloud.getMessage("MustAssignTransferSerie"));
                    default:
                        throw new Exception(MsgCloud.getMessage("MustAssignPurchaseSerie"));
                }
            }
        }
        catch(Exception ex){
            sendException(ex);
            return false;
        }
    }

    /**
     * Returns the last control code for the serie, or null when the type or its serie is missing
     * or any later step fails. The returned value is what the printer needs before
     * endTotalizationWithFiscalPrinter is called.
     */
    public String startTotalizationWithFiscalPrinter(int documentTypeId) {

        DocumentType documentType = fiscalPrinterHelper.getDocumentType(documentTypeId);
        boolean isDefinedDocumentType = documentType != null;
        boolean isDefinedDocumentTypeSerie = isDefinedDocumentType && documentType.serie != null && !documentType.serie.isEmpty();

        if (!isDefinedDocumentType || !isDefinedDocumentTypeSerie)
            return null;

        // The next number is requested for the given document type and its series.
        int nextNumber = fiscalPrinterHelper.getNextNumber(documentTypeId, documentType.serie);

        try {
            Document document = this.document;

            // The header takes the id and kind of the type passed in, replacing those set by the
            // new* method.
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().documentTypeId = documentTypeId;
            document.getHeader().documentKind = documentType.kind;

            // An existing serie and number are kept; only an empty serie gets the type's serie and
            // the number fetched above.
            if (document.getHeader().getSerie().isEmpty() ) {
                document.getHeader().setSerie(documentType.serie);
                document.getHeader().number = nextNumber;
            }

            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());

            // Seller and shop objects are attached so the printer output has them; the shop is
            // found by the header's existing shopId.
            document.getHeader().seller = fiscalPrinterHelper.getSeller(user.getSellerId());
            document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);

            return fiscalPrinterHelper.getLastControlCode(documentType.serie);
        }
        catch(Exception ex){
            return null;
        }
    }

    /**
     * Copies what the fiscal printer returned into the header, closes the document, saves it and
     * totalizes it. Returns false after reporting if any step, including a null result, throws.
     */
    public boolean endTotalizationWithFiscalPrinter(FiscalPrinterSaleResult result){
        try {
            Document document =this.document;

            // The printer's serie and number override the ones set at start only when a non-empty
            // serie came back.
            if (result.serie != null && !result.serie.isEmpty()) {
                document.getHeader().setSerie(result.serie);
                document.getHeader().number = result.number;
            }

            document.getHeader().controlCode = result.controlCode;
            document.getHeader().isoDocumentId = result.isoDocumentId;
            document.getHeader().setBlockToPrint(result.blockToPrint);
            document.fillDynamicTables(result);

            if (result.existsReplacingDocumentToPrint())
                document.getHeader().ticketToPrint = result.replacingDocumentToPrint;

            // Marked closed before save, so the stored copy is already closed when
            // totalizePurchase runs.
            document.getHeader().isClosed = true;

            // Each entry becomes one DocumentData row, with fieldId set to the key and value to
            // the mapped value. For example, the map {7: "A"} adds one row with fieldId 7 and
            // value "A".
            if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
                for (Integer code : result.additionalFields.keySet()) {
                    DocumentData data = new DocumentData();
                    data.setDocumentId(document.getHeader().getDocumentId());
                    data.fieldId = code;
                    data.value = result.additionalFields.get(code);
                    document.getDocumentDataList().add(data);
                }
            }

            document.setModified(true);
            save();

            daoPurchase.totalizePurchase(document.getHeader());
            return true;
        }
        catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Returns the ids of the documents that were created, or null after the first failure.
     * Documents already saved and totalized before that failure stay stored, and the original is
     * then not deleted.
     */
    public DocumentGuidList totalizeMultiProviderOrder(){

        DocumentGuidList orderList = new DocumentGuidList();

        // Each document from the splitter has its lines and totals recalculated before it is
        // numbered, so stored totals match its own lines.
        for (Document document : multiProviderOrderEditor.getOrdersByProvider(getDocument())){
            int number;

            //ajustamos los precios
            for (DocumentLine line : document.getLines()){
                lineCalculator.calculateLine(document, line);
            }

            //recalculamos totales
            totalsCalculator.calculateDocument(document);

            //totalizamos
            try {
                DocumentType documentType = documentTypeLoader.getDocumentType(document.getHeader().documentTypeId);

                // Each split document needs a serie for its type. Without one the whole loop stops
                // and null is returned.
                if (documentType != null && documentType.serie != null && !documentType.serie.isEmpty()) {

                    number = documentTypeLoader.getNextDocumentNumber(document.getHeader().documentTypeId, documentType.serie);

                    document.getHeader().setSerie(documentType.serie);
                    document.getHeader().number = number;
                    document.getHeader().setDate(DateUtils.getCurrentDate());
                    document.getHeader().setTime(DateUtils.getCurrentTime());

                    // Saved directly through the DAO rather than through save, so isCLOUDMode does
                    // not skip it.
                    daoPurchase.savePurchase(document);
                    daoPurchase.totalizePurchase(document.getHeader());

                    orderList.addGuid(document.getHeader().getDocumentId());
                }
                else{
                    sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                    return null;
                }
            }
            catch (Exception ex) {
                sendException(ex);
                return null;
            }
        }

        // The original is deleted only after every split document succeeded. A delete failure is
        // ignored, which leaves the original stored beside the new documents.
        try{
            //borramos el documento original, ya repartido en pedidos por proveedor
            daoPurchase.deletePurchase(getDocument().getHeader().getDocumentId());
        }catch(Exception ex){}

        return orderList;
    }

    /**
     * Negates the units of every top-level line, e.g. 3 becomes -3, then recalculates and saves.
     * Running it twice restores the original signs. There is no try block.
     */
    public void generateRefundFromPurchase(){
        for (DocumentLine line : document.getLines()){

            line.setUnits(line.getUnits() * -1);
            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(document);
        save();
    }

    /**
     * Checks only top-level lines; an empty document returns false.
     */
    public boolean existsLinesWithoutProvider() {

        for(DocumentLine line : getDocument().getLines()){
            if(line.provider==null)
                return true;
        }

        return false;
    }

    public DocumentLine addNewLineWithModifiers(ModifierPacket packet, int kitchenOrder){

        DocumentLine docLine = getDocumentLineFromModifierPacket(packet);

        if (docLine!=null) {

            docLine.setDocumentId(document.getHeader().getDocumentId());
            docLine.setInvoiceId(document.getHeader().getDocumentId());
            docLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
            docLine.warehouseId = document.getHeader().wareHouseId;
            docLine.sellerId = user.getSellerId();

            // A non-menu line keeps its own non-zero kitchen order and otherwise takes the one
            // passed in; menus always get 0.
            if (!docLine.isMenu) {
                if (docLine.kitchenOrder == 0)
                    docLine.kitchenOrder = kitchenOrder; //si tiene un orden de cocina específico lo mantenemos
            } else
                docLine.kitchenOrder = 0; //los menus van sin orden de cocina

            docLine.setTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, packet.productId));
            docLine.setNew(true);

            // The parent is added to the document before its children are built, so its number is
            // already counted when children take getMaxLineNumber() + 1.
            document.getLines().add(docLine);

            addChildrenModifiers(docLine, packet);

            // Line and then document totals are recalculated after the whole modifier tree is
            // attached, so child prices are included.
            lineCalculator.calculateLine(document, docLine);
            totalsCalculator.calculateDocument(document);

            docLine.setNew(true);

            save();

            sendLineChanged(DocumentChangeType.LINE_ADDED, docLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }

        return docLine;
    }

    /**
     * Walks the packet tree depth-first and attaches each converted child under its parent line,
     * recursing for grandchildren. Children are not added to the document's top-level lines, and
     * unlike top-level lines they get no taxes or sellerId here.
     */
    private void addChildrenModifiers(DocumentLine parentLine, ModifierPacket parentPacket){

        if (parentPacket.getModifiers().size()>0) {
            DocumentLine childLine;

            for (ModifierPacket childPacket : parentPacket.getModifiers()) {

                childLine = getDocumentLineFromModifierPacket(childPacket);

                // A child that failed to convert has already been reported by
                // getDocumentLineFromModifierPacket and is skipped with its subtree.
                if (childLine == null) //captura de excepción
                    continue;

                childLine.setDocumentId(document.getHeader().getDocumentId());
                childLine.setInvoiceId(document.getHeader().getDocumentId());
                childLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                childLine.warehouseId = document.getHeader().wareHouseId;
                childLine.modifierParentLineNumber = parentLine.lineNumber;

                // For direct children of a top-level line, menu and kit take precedence over
                // comment: a comment under a menu gets type 2, not 4.
                if (parentLine.modifierLevel == 0){
                    if (parentLine.isMenu)
                        childLine.modifierType = 2; //menú
                    else if (parentLine.isKit)
                        childLine.modifierType = 3; //kit
                    else if (childPacket.isComment)
                        childLine.modifierType = 4; //comentario
                    else
                        childLine.modifierType = 1; //es un modificador de 1er nivel, de un producto no compuesto
                }
                else{ //todos los demás son modificadores, excepto los que sean comentarios
                    if (childPacket.isComment)
                        childLine.modifierType = 4;
                    else
                        childLine.modifierType = 1;
                }

                childLine.setNew(true);

                parentLine.getModifiers().add(childLine);

                addChildrenModifiers(childLine, childPacket); //agregamos los modificadores hijo
            }
        }
    }

    /**
     * Does nothing when either argument is null. Otherwise it removes the lines that
     * deleteAllVisibleLines treats as visible, rebuilds children from the packet, replaces the
     * line's taxes, recalculates and saves.
     */
    public void replaceLineWithModifiers(ModifierPacket packet, DocumentLine docLine){

        if (packet != null && docLine != null) {
            docLine.getModifiers().deleteAllVisibleLines();

            addChildrenModifiers(docLine, packet);

            docLine.replaceTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, packet.productId)); //los impuestos del menú

            lineCalculator.calculateLine(document, docLine);

            totalsCalculator.calculateDocument(document);

            docLine.setModified(true);
            save();

            sendLineChanged(DocumentChangeType.LINE_MODIFIED, docLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }
    /**
     * Copies the packet into a new line, or returns null after reporting if anything throws. isKit
     * is not set here, so the isKit check in addChildrenModifiers sees the value DocumentLine
     * starts with.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket modifierPacket){
        DocumentLine line = new DocumentLine();

        try{
            //los lineId y numericLineId pueden venir indicados en el paquete
            line.lineId = modifierPacket.lineId == null? UUID.randomUUID(): modifierPacket.lineId;
            // A numericLineId of 0 or less means none was supplied, so the next id is taken from
            // configuration. A positive value is kept as given.
            line.numericId = modifierPacket.numericLineId <= 0? configuration.getNextNumericId(): modifierPacket.numericLineId;
            line.productId = modifierPacket.productId;
            line.productSizeId = modifierPacket.productSizeId;
            line.setProductName(modifierPacket.name);
            line.setSizeName(modifierPacket.sizeName);
            // Price and default price both start at the packet price. recalculateModifierGroup and
            // changePriceList later overwrite both together.
            line.setPrice(modifierPacket.price);
            line.setDefaultPrice(modifierPacket.price);
            line.setUnits(modifierPacket.units);
            line.modifierGroupId = modifierPacket.modifierGroupId;
            line.modifierLevel = modifierPacket.level;
            line.portionId = modifierPacket.portionId;
            line.measuringUnitId = modifierPacket.measuringUnitId;
            line.measuringFormatId = modifierPacket.measuringFormatId;

            // A null measure leaves the line's own initial value in place.
            if (modifierPacket.modifierMeasure != null)
                line.measure = modifierPacket.modifierMeasure;

            line.serviceId = modifierPacket.serviceId;
            line.isMenu = modifierPacket.isMenu;
            line.kitchenOrder = modifierPacket.kitchenOrder;

            if (modifierPacket.isComment)
                line.setDescription(modifierPacket.name);

            return line;
        }
        catch(Exception ex){
            sendException(ex);
            return null;
        }
    }
    /**
     * Returns the product's taxes, filled by getProductTaxes with type 1, or the configured
     * default sale taxes when there are none. Each tax is tagged with the document and line
     * number. On error it returns null after reporting, and that null is then set on the line.
     */
    private DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId){
        try {
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            //impuestos de venta del producto; si no tiene, los de venta por defecto
            List<Tax> refTaxes = daoTax.getProductTaxes(productId, 1);

            if(refTaxes == null || refTaxes.isEmpty())
                refTaxes = configuration.getDefaultSaleTaxes();

            taxes.addTaxes(refTaxes);
            taxes.setDocumentAndLineNumber(documentId, lineNumber);

            return taxes;
        }
        catch(Exception ex){
            sendException(ex);
            return null;
        }
    }

    public void changePriceList(PriceList priceList) {

        // The incoming list may lack its name, so the full list is loaded. A failed lookup ends
        // the change with no notification.
        PriceList fullPriceList = getPriceList(priceList.priceListId);        //puede que llegue sin el nombre

        if (fullPriceList == null)
            return;   //salir si hay algún error

        // The inherited priceListId is updated before the same-list check, so it follows the
        // selection even when nothing else changes.
        priceListId = priceList.priceListId;

        if (getDocument().getHeader().priceListId == priceList.priceListId) //el mismo que tenía seleccionado
            return;

        getDocument().getHeader().priceListId = priceList.priceListId;
        getDocument().getHeader().priceListName = fullPriceList.getName();

        // The header's tax-included flag follows the new list, so line prices are read the same
        // way.
        if (fullPriceList.isTaxIncluded != document.getHeader().isTaxIncluded){
            //cambiamos el IncludeTax de la cabecera
            document.getHeader().isTaxIncluded = fullPriceList.isTaxIncluded;
        }

        try {

            //actualizar lineas y modificadores
            for (DocumentLine line : document.getLines()) {

                //cambiamos el precio e la línea
                line.setPriceWithOffers(daoPrices.getPrice(priceListId, line.productSizeId), fullPriceList.isTaxIncluded);
                line.priceListId = priceListId;

                int currencyDecimals = document.getHeader().getCurrency().decimalCount;

                HashMap<Integer, ModifierGroup> modifierGroups = getModifierGroups(line);

                //cambiamos el precio de todos sus modificadores y su precio de comparación
                for (DocumentLine modifier : line.getModifiers()) {

                    // The existing comment explains why first-level modifiers of menus are left
                    // alone. Their own second-level modifiers below are still repriced.
                    if (!line.isMenu) { //los menus no contienen modificadores, sino solo productos específicos
                        //obtenemos el nuevo precio del modificador
                        BigDecimal modifierPrice = daoModifier.getModifierPrice(modifier.modifierGroupId, modifier.productSizeId, priceListId);

                        modifier.priceListId = priceListId;

                        // The modifier price is scaled by the parent line's units and rounded to
                        // the currency decimals. For example, 3 units at 0.50 with 2 decimals
                        // gives 1.50, and 2.5 units at 0.333 gives 0.8325, which becomes 0.83.
                        if (line.getUnits() != 1) {
                            double modifierTotal = line.getUnits() * modifierPrice.doubleValue();
                            modifierPrice = new BigDecimal(modifierTotal).setScale(currencyDecimals, RoundingMode.HALF_UP);
                        }

                        // Modifiers whose group was loaded take the price worked out by the group,
                        // and the scaled price is discarded. Only modifiers without a loaded group
                        // use the scaled price.
                        if (modifierGroups.containsKey(modifier.modifierGroupId))
                            recalculateModifierGroup(modifierGroups.get(modifier.modifierGroupId), line, modifier);
                        else {
                            //no aplica nada especial  hacemos lo de siempre
                            modifier.setPrice(modifierPrice);
                            modifier.setDefaultPrice(modifierPrice);
                        }

                        modifier.setModified(true);
                    }

                    HashMap<Integer, ModifierGroup> modifierGroups2 = getModifierGroups(modifier);

                    //cambiamos precios de los modificadores de segundo nivel
                    for (DocumentLine modifier2 : modifier.getModifiers()) {
                        //obtenemos el nuevo precio del modificador
                        BigDecimal modifierPrice = daoModifier.getModifierPrice(modifier2.modifierGroupId, modifier2.productSizeId, priceListId);

                        modifier2.priceListId = priceListId;

                        // Second-level prices are scaled by the top-level line's units, not by the
                        // units of the modifier directly above them.
                        if (line.getUnits() != 1) {
                            double modifierTotal = line.getUnits() * modifierPrice.doubleValue();
                            modifierPrice = new BigDecimal(modifierTotal).setScale(currencyDecimals, RoundingMode.HALF_UP);
                        }

                        if (modifierGroups2.containsKey(modifier2.modifierGroupId))
                            recalculateModifierGroup(modifierGroups2.get(modifier2.modifierGroupId), modifier, modifier2);
                        else {
                            //no aplica nada especial  hacemos lo de siempre
                            modifier2.setPrice(modifierPrice);
                            modifier2.setDefaultPrice(modifierPrice);
                        }

                        modifier2.setModified(true);
                    }
                }

                //recalculamos la línea
                lineCalculator.calculateLine(document, line);
                line.setModified(true);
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

    /**
     * Builds one ModifierGroup per group id used by the line's modifiers. Groups are loaded with
     * prices for the current priceListId and cached in the map for this call only. Errors are
     * reported and the groups built so far are returned.
     */
    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine line){
        HashMap<Integer, ModifierGroup> modifierGroups = new HashMap<>();
        ModifierGroup modifierGroup;
        ModifierProduct selectedModifier;
        List<ModifierProduct> modifiers;

        try {
            for (DocumentLine lineModifier : line.getModifiers()) { //hay un modificador

                //obtenemos el grupo de modificador, para ese ModifierGroupId
                if (modifierGroups.containsKey(lineModifier.modifierGroupId))
                    modifierGroup = modifierGroups.get(lineModifier.modifierGroupId);
                else {
                    // A group the DAO cannot find is not cached, so it is looked up again for each
                    // modifier that uses it.
                    modifierGroup = daoModifier.getModifierGroup(lineModifier.modifierGroupId);

                    if (modifierGroup != null) {
                        modifiers = daoModifier.getModifiers(modifierGroup.modifiersGroupId, false, priceListId);
                        daoModifier.loadModifierPrices(modifiers, modifierGroup.modifiersGroupId, priceListId); //los precios del ModifierProduct para una priceListId concreta
                        modifierGroup.setModifiers(modifiers);
                        modifierGroups.put(modifierGroup.modifiersGroupId, modifierGroup);
                    }
                }

                if (modifierGroup != null) {

                    //obtenemos el modificador seleccionado en el grupo
                    selectedModifier = modifierGroup.getModifier(lineModifier.productId);

                    // Each modifier found in the group adds its units to that group product and
                    // joins the selected list. If the same product appears twice, the units add up
                    // on one object and it is listed twice.
                    if (selectedModifier != null) {
                        selectedModifier.addSelectedUnits(lineModifier.getUnits());
                        modifierGroup.getSelectedModifiers().add(selectedModifier); //lo agregamos a la lista de seleccionados
                    }
                }
            }
        }
        catch(Exception ex){
            sendException(ex);
        }

        return modifierGroups;
    }

    /**
     * The parent line is described to the group as a ModifierProduct with its product, size, units
     * and name, so the group can work out prices for that parent. If the modifier's product is not
     * in the group, the line's price is left unchanged.
     */
    private void recalculateModifierGroup(ModifierGroup modifierGroup, DocumentLine targetProduct, DocumentLine modifierLine){

        ModifierProduct product = new ModifierProduct();
        product.productId = targetProduct.productId;
        product.productSizeId = targetProduct.productSizeId;
        product.selectedUnits = targetProduct.getUnits();
        product.name = targetProduct.getProductName();

        modifierGroup.recalculate(product); //ahora el producto sabe cual es su nuevo precio en la nueva tarifa

        //recorremos los modificadores y adjudicamos a cada modificador su nuevo precio
        ModifierProduct chosenModifier = modifierGroup.getModifier(modifierLine.productId); //ahora mismo nos debería devolver el precio que el modificador tiene asignado para la nueva tarifa

        if (chosenModifier != null){
            modifierLine.setPrice(chosenModifier.getPrice());
            modifierLine.setDefaultPrice(chosenModifier.getPrice());
        }
    }

    /**
     * Only top-level lines change. Unlike setProvider there is no save and no notification, and a
     * null provider clears every line.
     */
    public void assignProviderToAllLines(Provider provider){
        for(DocumentLine line : getDocument().getLines())
            line.provider = provider;
    }

    /**
     * Only top-level lines whose isSelected flag is set change; there is no save and no
     * notification.
     */
    public void assignProviderToSelectedLines(Provider provider){
        for(DocumentLine line : getDocument().getLines()) {
            if (line.isSelected)
                line.provider = provider;
        }
    }

    /**
     * Selection is delegated to the lines collection, then listeners are told the selection
     * changed.
     */
    public void selectLinesWithoutProvider() {
        document.getLines().selectLinesWithoutProvider();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    //determina si para el producto indicado el usuario debe indicar el número de lotes
    public boolean mustAskBatchNumbers(int productId){

        // Whether the product uses batches is decided by the inherited productUseBatches.
        boolean productUseBatches = productUseBatches(productId);

        // For types 5, 30 and 31 any non-zero productBatchManagement triggers the question, while
        // other types need exactly 1. For example, a setting of 2 asks on a purchase but not on an
        // order of type 12.
        switch(document.getHeader().documentTypeId){
            case 5: //purchase
            case 30: //selfconsumption
            case 31: //shrinkage
                return (productUseBatches && configuration.getShopConfiguration().productBatchManagement != 0);
            default:
                return (productUseBatches && configuration.getShopConfiguration().productBatchManagement == 1);
        }
    }
}
