/*
 * Turns the sale held by a DocumentController into a subtotal record on a background thread. It
 * checks country-specific prerequisites, applies mix-and-match offers and builds a SubTotal of
 * document type 22 with its own serie and number. It then either saves the subtotal at once or
 * asks the listener to fiscalize it, after which continueSubtotalAfterFiscalize saves it. The
 * subTotal field carries the generated record from generateSubTotal to saveSubTotal.
 * setDocumentController must be called before doSubTotal. Saving writes the subtotal, the serie
 * counter and any control code in one transaction. Every failure reaches the listener through
 * sendSubTotalFinalized, which also cancels applied offers.
 */
package icg.tpv.business.models.subTotal;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.mixAndMatch.MixAndMatch;
import icg.tpv.business.models.total.DocumentValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.subtotal.DaoSubTotal;
import icg.tpv.services.taxes.DaoTax;

import java.util.Date;
import java.util.UUID;

public class SubTotalEditor {
	
    private SubTotalEditorListener listener;
    private DocumentController controller;
    private MixAndMatch mixAndMatch;
    
    /**
     * Most recently generated subtotal; only generateSubTotal assigns it, and saveSubTotal,
     * generateServiceNumber and the line generators read it.
     */
    private SubTotal subTotal;

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSubTotal daoSubTotal;
    private final DaoTax daoTax;
    private final DaoSale daoSale;
    private final User user;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final TotalsCalculator totalsCalculator;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDynamicFields daoDynamicFields;
    
    @Inject
    public SubTotalEditor(IConfiguration configuration,
            DaoDocumentType daoDocumentType,
            DaoSubTotal daoSubTotal,
            DaoTax daoTax,
            DaoSale daoSale,
            FiscalPrinterTotalizationHelper fiscalPrinterHelper,
            User user,
            TotalsCalculator totalsCalculator,
            GlobalAuditManager globalAuditManager,
            DaoDynamicFields daoDynamicFields){

        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSubTotal = daoSubTotal;
        this.daoTax = daoTax;
        this.daoSale = daoSale;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.user = user;
        this.totalsCalculator = totalsCalculator;
        this.globalAuditManager = globalAuditManager;
        this.daoDynamicFields = daoDynamicFields;
    }
    
    public void setDocumentController(DocumentController controller){
        this.controller = controller;
    }
    
    public void setMixAndMatch(MixAndMatch mixAndMatch){
        this.mixAndMatch = mixAndMatch;
    }
    
    public void setListener(SubTotalEditorListener listener){
        this.listener = listener;
    }
    
    /**
     * Runs entirely on a new thread, so the listener's callbacks arrive off the caller's thread.
     */
    public void doSubTotal(boolean isFiscalReceiptNeeded){
        new Thread(() -> {            
            if (checkSubTotalPrerequisites()){
                // Offers are applied before the subtotal is built, so its amounts include them.
                if (mixAndMatch != null){
                    mixAndMatch.calculateAndApplyOffers(controller.getCurrentDocument());
                    if (mixAndMatch.getOfferCount() > 0) {
                        globalAuditManager.audit("SUBTOTAL - OFFERS APPLIED ", "Offers applied to this document: " + mixAndMatch.getOfferCount(), controller.getCurrentDocument());
                    }
                }

                String serie = getSerieSubTotal();

                // With a configured subtotal serie a separate SubTotal record is built; otherwise
                // the sale may only get its own serie and number, and document.subTotal is left as
                // it was.
                if (serie != null && !serie.isEmpty()) {
                    //if we are using a specific serie number for subtotal generation
                    controller.getCurrentDocument().subTotal = generateSubTotal(controller.getCurrentDocument(), serie);
                } else if (configuration.getPosConfiguration().generateSerieNumberOnSubtotal) {
                    //if the current configuration requires fixing a serie and number for the subtotal
                    controller.generateSerieNumberOnSubTotal();
                    globalAuditManager.audit("SUBTOTAL - SERIE NUMBER GENERATED", controller.getCurrentDocument().getHeader().getSerieAndNumber(), controller.getCurrentDocument());
                }

                // The subtotal stays editable only when no offer was applied.
                boolean editable = mixAndMatch == null || mixAndMatch.getOfferCount() == 0;

                controller.setSubTotal(editable);

                if (configuration.isUsingFiscalPrinter()) {
                    //load all dynamic field values of the current document
                    daoDynamicFields.loadAllDynamicFields(controller.getCurrentDocument(), configuration.getLocalConfiguration().customerId, configuration.getShop());
                }

                // In the fiscal path nothing is saved here; the listener gets the document and
                // last control code, and saving happens later in continueSubtotalAfterFiscalize.
                if (isFiscalReceiptNeeded) {
                    //a fiscal document must be generated for the subtotal
                    String controlCode = getLastControlCode(); 

                    sendSubTotalMustBeFiscalized(controller.getCurrentDocument(), controlCode);
                } else {
                    //no fiscal document required
                    if (controller.getCurrentDocument().subTotal != null) {
                        //save the subtotal with no fiscal-related data
                        if (!saveSubTotal(null)) {
                            // saveSubTotal has already reported the failure, so returning avoids a
                            // second, successful notification.
                            return;
                        }
                        //update sale's lines with the subtotal id
                        controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
                    }

                    // Also reached when the document carries no subtotal record, for example when
                    // no subtotal serie is configured.
                    sendSubTotalFinalized(true, false, "");
                }
            }    
        }).start();
    }
   
    /**
     * It should be invoked by the module when the fiscalizing of the subtotal finishes
     */
    public void continueSubtotalAfterFiscalize(FiscalPrinterSaleResult fiscalPrinterResult) {
        //updates the current document according to the data returned by the fiscal printer
        controller.updateDocumentWithFiscalPrinterData();
        
        // Relies on the subTotal field built during doSubTotal; saveSubTotal returns false when it
        // is null.
        if (controller.getCurrentDocument().subTotal != null){
            if (!saveSubTotal(fiscalPrinterResult)) {
                return;
            }

            //update sale's lines with the subtotal id
            controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
        }
        
        sendSubTotalFinalized(true, false, "");
    }
    
    /**
     * Each failing check reports its own message through sendSubTotalFinalized, and the first
     * failing check wins. printError is true only for a missing document. Outside Portugal, Angola
     * and France only the document check applies.
     */
    private boolean checkSubTotalPrerequisites() {
        boolean canDoSubTotal = true;
        
        if (controller.getCurrentDocument() == null) {
            globalAuditManager.audit("SALE - SUBTOTAL DISCARDED", "Can´t do subtotal with null document");
            sendSubTotalFinalized(false, true, "Can´t do subtotal with null document");
            canDoSubTotal = false;
        } else if (configuration.isPortugal() || configuration.isAngola() || configuration.isFrance()) {
            String serie = getSerieSubTotal();

            if (!controller.isUsingFiscalPrinter) {
                //if the fiscal printer is not installed
                sendSubTotalFinalized(false, false, MsgCloud.getMessage("ExternalModuleNotInstalled"));

                canDoSubTotal = false;
            } else if (serie == null) {
                //the fiscal printer module does not have a serie number assigned for subtotal generation
                sendSubTotalFinalized(false, false, MsgCloud.getMessage("SubtotalSerieNotConfigured"));

                canDoSubTotal = false;
            } else if (daoDocumentType.isSubTotalSerieAlreadyUsed(serie)){
                //the fiscal printer module has a serie already used on this system for subtotal generation
                sendSubTotalFinalized(false, false, MsgCloud.getMessage("SubtotalSerieUsed"));

                canDoSubTotal = false;
            } else if (!currentDateIsAfterLastDocumentDate()){
                //the date and time of the subtotal to generate must be after the las document in the database
                String msg = MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + 
                    DateUtils.getCurrentDateAsString() + " " + DateUtils.getCurrentTimeAsString();
                sendSubTotalFinalized(false, false, msg);

                canDoSubTotal = false;
            } else {
                String controlCode = getLastControlCode();

                // Example: when the next number of the serie is 1 the first subtotal may go
                // without a control code, but at number 2 a missing or empty code blocks it.
                if ((controlCode == null || controlCode.isEmpty()) && getNumber(serie) > 1){
                    //the fiscal printer module does not have a control code for the last subtotal generation
                    //if the serie number is 1 the control code may be null
                    sendSubTotalFinalized(false, false, MsgCloud.getMessage("CodeControlNotFound") + " : " + serie);

                    canDoSubTotal = false;
                }
            }
        }
        
        return canDoSubTotal;
    }
    
    /**
     * Returns true when no earlier document exists or the clock is strictly later than the last
     * document; equal times and any lookup exception give false, which blocks the subtotal.
     */
    private boolean currentDateIsAfterLastDocumentDate(){
        boolean currentDateIsAfterLastDocumentDate = false;
        
        try {
            Date lastDocumentDateTime = daoSale.getLastDocumentDateTime();
            Date currentDateTime = DateUtils.getCurrentDateTime();
            
            if (lastDocumentDateTime == null || currentDateTime.after(lastDocumentDateTime)){
                currentDateIsAfterLastDocumentDate = true;
            }
        } catch (Exception ex) {
        }

        return currentDateIsAfterLastDocumentDate;
    }
    
    /**
     * Uses the configured subtotal serie; a null serie leaves the subtotal with number 0.
     */
    public SubTotal generateSubTotal(Document document) {
        return generateSubTotal(document, getSerieSubTotal());
    }
    
    private SubTotal generateSubTotal(Document document, String serie) {
        // A fresh UUID becomes the document id of every line, tax, discount line and summary line
        // attached below.
        subTotal = new SubTotal();
        subTotal.setSubTotalId(UUID.randomUUID());
        subTotal.setDate(DateUtils.getCurrentDate());
        subTotal.setTime(DateUtils.getCurrentTimeWithSeconds());

        // 22 is the same type id used to read the serie, fetch the next number and update the
        // counters.
        subTotal.documentTypeId = 22;
        subTotal.serie = serie;
        // The number is read here, but the serie counter is written only when saveSubTotal
        // commits.
        subTotal.number = getNumber(serie);
        subTotal.shopId = configuration.getShop().shopId;
        subTotal.posId = configuration.getPos().posId;
        subTotal.sellerId = user.getSellerId();
        subTotal.setRelatedSaleId(document.getHeader().getDocumentId());
        
        subTotal.netAmount = document.getHeader().getNetAmount();
        subTotal.taxesAmount = document.getHeader().getTaxesAmount();
        subTotal.currencyId = document.getHeader().getCurrency().currencyId;
        subTotal.customerId = document.getHeader().getCustomerId();
        subTotal.setExchangeRate(document.getHeader().getCurrency().getExchangeRate());
        
        subTotal.isTaxIncluded = document.getHeader().isTaxIncluded; 
        subTotal.roomId = document.getHeader().roomId;
        subTotal.tableId = document.getHeader().tableId;

        subTotal.discountType = document.getHeader().discountType;
        subTotal.discountReasonId = document.getHeader().discountReasonId;
        subTotal.setDiscountByAmount(document.getHeader().getDiscountByAmount());
        subTotal.setDiscountPercentage(document.getHeader().getDiscountPercentage());

        subTotal.serviceChargeBeforeDiscounts = document.getHeader().serviceChargeBeforeDiscounts;
        subTotal.setServiceChargePercentage(document.getHeader().getServiceChargePercentage());

        subTotal.setShopData(configuration.getShop());
        subTotal.setCustomerData(document.getHeader().getCustomer());
        subTotal.setSellerData(document.getHeader().seller);

        subTotal.status = "N";
        subTotal.setStatusDate(new Date());
        
        // Each line is cloned and only the clone is re-pointed to the subtotal id before it is
        // added.
        for (DocumentLine line : document.getLines()){
            //clone objects to build up the aggregation lines
            DocumentLine lineCopy = line.clone();
            
            lineCopy.setDocumentId(subTotal.getSubTotalId());
            subTotal.getLines().add(lineCopy);
        }
        
        // True when either the discount percentage or the discount amount is non-zero, for example
        // 0% with 5.00 off.
        boolean hasSomeDiscount = ((document.getHeader().getDiscountPercentage().doubleValue() == 0.0) && (document.getHeader().getDiscountByAmount().doubleValue() == 0.0))? false: true;
        
        if (hasSomeDiscount){
            // Called on the source document before its header discount lines are cloned into the
            // subtotal.
            totalsCalculator.calculateDiscountsByTaxGroup(document);
            
            for (DocumentLine headerDiscountLine : document.getHeader().headerDiscountLines){
                DocumentLine lineCopy = headerDiscountLine.clone();
                lineCopy.setDocumentId(subTotal.getSubTotalId());
                
                subTotal.getHeaderDiscountLines().add(lineCopy);
            }
        }
        
        if (document.getHeader().serviceCharge != null){
            subTotal.assignServiceCharge(document.getHeader().serviceCharge);
        }
        
        if (document.getTaxes() != null && document.getTaxes().size() > 0){
            //assign the taxes
            for (DocumentTax tax : document.getTaxes()){
                DocumentTax taxCopy = tax.clone();
                
                taxCopy.setDocumentId(subTotal.getSubTotalId());
                subTotal.getTaxes().add(taxCopy);
            }
            
            //auxiliar tax fields are assigned before calculating the summary lines
            totalsCalculator.getAuxiliarTaxesFields(subTotal.getTaxes(), daoTax);
            // Auxiliary tax fields are filled on both the copies and the source taxes, because the
            // summary lines below are calculated from the source document.
            totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
        }
        
        // Must run after number is assigned, because the service number is derived from it.
        generateServiceNumber(document);
      
        // Summary lines come from the sale document, not from the subtotal, and are then
        // re-pointed to the subtotal id.
        subTotal.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
        
        if (subTotal.summaryLines.size() > 0){
            for (DocumentLineSummary summaryLine : subTotal.summaryLines){
                summaryLine.setDocumentId(subTotal.getSubTotalId());
            }
        }
        
        int decimalCount = document.getHeader().getCurrency().decimalCount;
                        
        // Validation uses the decimal count of the sale's currency.
        DocumentValidator.validateSubtotal(subTotal, decimalCount, globalAuditManager);
        
        return subTotal;
    }
    
    private void generateServiceNumber(Document document) {
        //assign service number if it does not exist
        boolean hasToGenerateServiceNumber = ReceiptDesignParser.isPrintServiceNumber(configuration.getReceiptProperties()) && (document.getHeader().serviceNumber == 0);

        if (hasToGenerateServiceNumber){
            try{
                //reserving 100 numbers for each pos, and assigning the subtotal number cyclicly
                int number = subTotal.number % 100;
                // Example: subtotal number 237 on POS number 3 gives 37 + 300 = 337, so the
                // service number is 22337. Any exception leaves the service number unchanged.
                number += configuration.getPos().posNumber * 100; 
                subTotal.serviceNumber = 22000 + number;
            }catch (Exception ex){
            }
        }
    }
    
    /**
     * Returns false without saving when no subtotal was generated. With a fiscal result, its
     * control code becomes the signature and is also stored on the serie counters. Its service
     * number replaces the generated one only when non-zero, and each additional field becomes a
     * DocumentData row.
     */
    public boolean saveSubTotal(FiscalPrinterSaleResult fiscalPrinterResult){
        if (subTotal != null){
            String controlCode = null;
            
            if (fiscalPrinterResult != null){
                //in case we are using an external fiscal device or module
                controlCode = fiscalPrinterResult.controlCode;
                subTotal.signature = fiscalPrinterResult.controlCode;

                if (fiscalPrinterResult.serviceNumber != 0){
                    subTotal.serviceNumber = fiscalPrinterResult.serviceNumber;
                }
                
                //IsoDocumentId could be null
                subTotal.isoDocumentId = fiscalPrinterResult.isoDocumentId;
                subTotal.blockToPrint = fiscalPrinterResult.blockToPrint;
                
                //if has replacing document to be printed assign it as its type
                if (fiscalPrinterResult.existsReplacingDocumentToPrint()){
                    subTotal.ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;
                }
                
                //Additional Fields from Fiscal Printer. KEY: Field Id, VALUE: Field value
                if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()){
                    // Each key is a field id and its value the field value, as the comment above
                    // states.
                    for (Integer key : fiscalPrinterResult.additionalFields.keySet()){
                        DocumentData  documentData = new DocumentData ();

                        documentData.setDocumentId(subTotal.getSubTotalId());
                        documentData.fieldId = key;
                        documentData.value = fiscalPrinterResult.additionalFields.get(key);

                        subTotal.documentDataList.add(documentData);
                    }
                }

            }

            // The discount and service charge lines are appended inside the try, so a failure
            // there is also reported. They are appended before the transaction opens.
            Connection connection = daoSubTotal.getConnection();
            try{
                generateHeaderDiscountLines();
                generateServiceChargeLine();
                
                connection.transactionOpen();

                daoSubTotal.insertSubTotal(subTotal, connection);
                // The subtotal insert and the counter update share one connection, so the rollback
                // below undoes both.
                daoDocumentType.updateInsertSerieCounters(22, subTotal.serie, subTotal.number, connection);
                
                if (controlCode != null) {
                    daoDocumentType.updateControlCodeOfCounters(connection, subTotal.serie, controlCode);
                }

                connection.transactionCommit();
                
                String signature = controlCode != null? " Signature: " + controlCode: "";
                globalAuditManager.audit("SUBTOTAL - SAVED", "Serie/Number :" + subTotal.getSerieAndNumber() + signature);
                
                return true;
            }catch (Exception ex){
                // On any failure the transaction is rolled back. Rollback errors are ignored, and
                // the listener gets an unsuccessful result, which also cancels applied offers.
                globalAuditManager.audit("SUBTOTAL - EXCEPTION", "Not saved.  Error:" + ex.getMessage());
                
                try {
                    if (connection != null){
                        connection.transactionRollback();
                    }
                } catch (Exception exception) {
                }
                
                sendSubTotalFinalized(false, false, ex.getMessage());
                
                return false;
            }  
        }
        
        return false;
    }

    /**
     * Line numbers are taken after each add, so they run on consecutively. Example: with a highest
     * line number of 4, two discount lines become 5 and 6, and each line's taxes take its number.
     */
    private void generateHeaderDiscountLines(){
        //header discount lines are moved into the subtotal lines, referring to the subtotal id
        if (subTotal.getHeaderDiscountLines().size() > 0){
            for (DocumentLine headerDiscountLine: subTotal.getHeaderDiscountLines()){
                headerDiscountLine.setNew(true); //because we will save the data with a new document-reference

                headerDiscountLine.setDocumentId(subTotal.getSubTotalId());
                headerDiscountLine.setInvoiceId(subTotal.getSubTotalId());
                headerDiscountLine.lineNumber = subTotal.getLines().getMaxLineNumber() + 1;

                for (DocumentLineTax lineTax: headerDiscountLine.getTaxes()){
                    lineTax.lineNumber = headerDiscountLine.lineNumber;
                }
                
                headerDiscountLine.setNewLineId();
                subTotal.getLines().add(headerDiscountLine);
            }
        }
    }
    
    /**
     * Runs after the header discount lines, so the service charge line is numbered after them. It
     * is added only when the service charge percentage is non-zero.
     */
    private void generateServiceChargeLine(){
        if (subTotal.serviceCharge != null && subTotal.serviceCharge.percentage != 0){
            DocumentLine serviceChargeLine = new DocumentLine();

            serviceChargeLine.setNew(true); //because we will save the data with a new document-reference

            serviceChargeLine.lineType = Document.SERVICE_CHARGE_LINE;

            serviceChargeLine.setDocumentId(subTotal.getSubTotalId());
            serviceChargeLine.setInvoiceId(subTotal.getSubTotalId());
            serviceChargeLine.lineNumber = subTotal.getLines().getMaxLineNumber() + 1;

            serviceChargeLine.setNewLineId();

            serviceChargeLine.productId = 0;

            serviceChargeLine.discount = subTotal.serviceCharge.percentage; //service charge change is expressed as a discount
            serviceChargeLine.setUnits(1d);
            serviceChargeLine.setPrice(subTotal.serviceCharge.getAmount());
            serviceChargeLine.setDefaultPrice(serviceChargeLine.getPrice());
            serviceChargeLine.setBaseAmount(subTotal.serviceCharge.getAmount());
            serviceChargeLine.setNetAmount(subTotal.serviceCharge.getAmountWithTaxes());

            serviceChargeLine.setAggregateAmount(serviceChargeLine.getBaseAmount());
            serviceChargeLine.setAggregateAmountWithTaxes(serviceChargeLine.getNetAmount());

            // Taxes are the amount with taxes minus the base, for example 12.10 minus 10.00 gives
            // 2.10.
            serviceChargeLine.setTaxesAmount(serviceChargeLine.getNetAmount().subtract(serviceChargeLine.getBaseAmount()));

            // The line gets a tax entry only when the service charge carries a tax.
            if (subTotal.serviceCharge.tax != null){
                DocumentLineTax lineTax = new DocumentLineTax();

                lineTax.setNew(true);
                lineTax.setDocumentId(serviceChargeLine.getDocumentId());
                lineTax.lineNumber = serviceChargeLine.lineNumber;

                lineTax.taxId = subTotal.serviceCharge.tax.taxId;
                lineTax.percentage = subTotal.serviceCharge.tax.percentage;

                serviceChargeLine.getTaxes().add(lineTax);
            }

            subTotal.getLines().add(serviceChargeLine);
        }
    }
    
    /**
     * Returns null when no subtotal serie is configured.
     */
    public String getLastControlCode(){
        String lastControlCode = null;
        
        String serie = getSerieSubTotal();
        
        if (serie != null && !serie.isEmpty()){
            lastControlCode = fiscalPrinterHelper.getLastSubtotalControlCode(serie);
        }
        
        return lastControlCode;
    }
    
    /**
     * Returns null rather than an empty string when the document type is missing, its serie is
     * empty or the lookup throws, so a null check is enough for callers.
     */
    public String getSerieSubTotal() {
        String serie = null;
        try{
            DocumentType actualDocumentType = daoDocumentType.getDocumentType(22, configuration.getPos().posId);

            if (actualDocumentType != null && actualDocumentType.serie != null && !actualDocumentType.serie.isEmpty()){
                serie = actualDocumentType.serie;
            }
        } catch (Exception exception) {
        }

        return serie;
    }
    
    /**
     * Returns 0 for a null serie or when the lookup throws.
     */
    private int getNumber(String serie){
        if (serie != null){
            try{
                return daoDocumentType.getNextNumber(22, serie, 1);
            } catch (Exception exception) {
                return 0;
            }
        }
        
        return 0;
    }
    
    /**
     * A failed subtotal calls cancelOffers on the current document when offers were applied; the
     * listener is called only if one is set.
     */
    private void sendSubTotalFinalized(boolean success, boolean printError, String message) {
        if (!success && mixAndMatch != null && mixAndMatch.getOfferCount() > 0){
            mixAndMatch.cancelOffers(controller.getCurrentDocument());
        }
        
        if (listener!=null){
            listener.onSubTotalFinalized(success, printError, message);
        }
    }
    
    private void sendSubTotalMustBeFiscalized(Document document, String lastControlCode) {
        if (listener!=null){
            listener.onSubTotalMustBeFiscalized(document, lastControlCode);
        }
    }
    
}
