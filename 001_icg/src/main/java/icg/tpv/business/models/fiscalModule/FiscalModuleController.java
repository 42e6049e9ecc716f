/*
 * Looks up fiscal records through a FiscalModuleService, keeps the latest one, lets a caller edit
 * its fields, and turns it into document, cash count and audit objects. Each load method checks
 * its input, builds a FiscalEntityFilter with a numeric type code and passes it to the service.
 * The service answers through onFiscalEntityLoaded or onError, and both reach the registered
 * listener. The loaded entity sits in lastEntityLoaded, which changeEntityField edits in place and
 * every getXToTest method reads. A load must therefore finish first; until then the getters return
 * null and edits do nothing.
 */
package icg.tpv.business.models.fiscalModule;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.fiscalEntity.FiscalEntityFilter;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.tpv.services.cloud.central.FiscalModuleService;
import icg.tpv.services.cloud.central.events.OnFiscalModuleServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class FiscalModuleController implements OnFiscalModuleServiceListener {

    /**
     * Receives loaded entities and errors; may be null, in which case results and errors are
     * simply not delivered.
     */
    private OnFiscalModuleControllerListener listener;
    private FiscalModuleService service;
    /**
     * Shared state: set by each load callback, cleared by initializeLastEntityLoaded, edited by
     * changeEntityField and read by all getters; null until the first load arrives.
     */
    private FiscalEntity lastEntityLoaded;
    /**
     * Supplies the shop and POS ids used when building the test Document.
     */
    private IConfiguration configuration;

    @Inject
    public FiscalModuleController(IConfiguration configuration) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        // The service is built from the local configuration and registered with this controller as
        // its listener, so every load result comes back through onFiscalEntityLoaded or onError
        // below.
        this.service = new FiscalModuleService(localConfiguration);
        this.service.setOnFiscalModuleServiceListener(this);
        this.configuration = configuration;
    }

    /**
     * Forgets the stored entity, so the getters return null and changeEntityField changes nothing
     * until the next load.
     */
    public void initializeLastEntityLoaded() {
        lastEntityLoaded = null;
    }

    public void setOnFiscalModuleControllerListener(OnFiscalModuleControllerListener listener) {
        this.listener = listener;
    }
    
    public void loadDocument(String serie, String number, int documentType) {
        
        // Both serie and number must be non-empty; otherwise the listener gets an InvalidValue
        // exception and nothing is sent to the service.
        if (serie != null && !serie.isEmpty() && number != null && !number.isEmpty()){

            FiscalEntityFilter filter = new FiscalEntityFilter();

            filter.fiscalEntityType = documentType;
            filter.serie = serie;
            // Unparsable text becomes 0 rather than failing, so a number like "12a" searches for
            // number 0.
            filter.number = getIntFromString(number);

            service.loadFiscalEntity(filter);
            
        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }
    
    public void loadDailyCashCount(String date) {
        
        if (date != null && !date.isEmpty()) {

            FiscalEntityFilter filter = new FiscalEntityFilter();
        
            filter.fiscalEntityType = 205;
            filter.date = date;
            // The period is the date reordered by getDayPeriodFromDate, and it is empty when the
            // date does not have three dash-separated parts.
            filter.period = getDayPeriodFromDate(date);
        
            service.loadFiscalEntity(filter);
        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }
    
    public void loadMonthlyCashCount(String date) {
        
        if (date != null && !date.isEmpty()) {
            
            FiscalEntityFilter filter = new FiscalEntityFilter();
        
            filter.fiscalEntityType = 206;
            filter.date = date;
            // Expects a two-part dash date: for "A-B" the period becomes "BA", and any other shape
            // gives an empty period.
            filter.period = getMonthPeriodFromDate(date);
        
            service.loadFiscalEntity(filter);
            
        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }   
    
    public void loadYearlyCashCount(String date) {
        
        if (date != null && !date.isEmpty()) {

            FiscalEntityFilter filter = new FiscalEntityFilter();
        
            filter.fiscalEntityType = 210;
            filter.date = date;
            // Unlike the daily and monthly loads, the date string is passed unchanged as the
            // period.
            filter.period = date;
            
            service.loadFiscalEntity(filter);

        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }  
    
    public void loadAudit(String date, String time) {
        
        if (date != null && !date.isEmpty() && time != null && !time.isEmpty()) {
            
            FiscalEntityFilter filter = new FiscalEntityFilter();
        
            filter.fiscalEntityType = 207;
            filter.date = date;
            // Date and time are sent as given; neither is parsed or validated here.
            filter.time = time;
            
            service.loadFiscalEntity(filter);

        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }
    
    public void loadZCashCount(String zNumber) {
        
        if (zNumber != null && !zNumber.isEmpty()) {
            
            FiscalEntityFilter filter = new FiscalEntityFilter();
        
            filter.fiscalEntityType = 208;
            // Integer.valueOf throws NumberFormatException for non-numeric input, and that
            // propagates to the caller instead of reaching the listener through onException.
            filter.Z = Integer.valueOf(zNumber);
            
            service.loadFiscalEntity(filter);

        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
        }
    }
      
    @Override
    public void onFiscalEntityLoaded(FiscalEntity entity) {
        
        // Stored before the listener is notified, so the listener can already call the getters or
        // changeEntityField from inside the callback.
        lastEntityLoaded = entity;
        
        if (listener != null) {
            listener.onFiscalEntityLoaded(entity);
        }
    }
    
    /**
     * Writes fieldValue into the matching field of the stored entity. It returns false only when a
     * time (5001) or a UUID (5002, 5025) fails validation, and then the field is left unchanged.
     * With no entity loaded or an unknown fieldId it returns true without changing anything. All
     * other fields take the text as is.
     */
    public boolean changeEntityField(int fieldId, String fieldValue) {
        
        if (lastEntityLoaded != null) {
            switch (fieldId) {
                case 5000: 
                    lastEntityLoaded.date = fieldValue; 
                break;
                case 5001: 
                    // Accepted only if getTimeFromString builds a Time from it; text with
                    // non-numeric parts makes that call throw instead of returning false.
                    if (isAValidTime(fieldValue)) {
                        lastEntityLoaded.time = fieldValue; 
                    } else {
                        return false;
                    }
                break;
                case 5002:
                    if (isAValidUUID(fieldValue)) {
                        lastEntityLoaded.docId = fieldValue; 
                    } else {
                        return false;
                    }
                break;
                case 5003: 
                    lastEntityLoaded.lastSignature = fieldValue; 
                break;
                case 5005: 
                    lastEntityLoaded.sellerId = fieldValue; 
                break;
                // Codes 5006 to 5020 come in groups of three per tax slot 0 to 4, in the order
                // percentage, base, quote; for example 5013 sets the base of slot 2.
                case 5006: 
                    lastEntityLoaded.setTaxPercentage(0, fieldValue); 
                break;
                case 5007: 
                    lastEntityLoaded.setTaxBase(0, fieldValue); 
                break;
                case 5008: 
                    lastEntityLoaded.setTaxQuote(0, fieldValue); 
                break;
                case 5009: 
                    lastEntityLoaded.setTaxPercentage(1, fieldValue); 
                break;
                case 5010: 
                    lastEntityLoaded.setTaxBase(1, fieldValue); 
                break;
                case 5011: 
                    lastEntityLoaded.setTaxQuote(1, fieldValue); 
                break;
                case 5012: 
                    lastEntityLoaded.setTaxPercentage(2, fieldValue); 
                break;
                case 5013: 
                    lastEntityLoaded.setTaxBase(2, fieldValue); 
                break;
                case 5014: 
                    lastEntityLoaded.setTaxQuote(2, fieldValue); 
                break;
                case 5015: 
                    lastEntityLoaded.setTaxPercentage(3, fieldValue); 
                break;
                case 5016: 
                    lastEntityLoaded.setTaxBase(3, fieldValue); 
                break;
                case 5017: 
                    lastEntityLoaded.setTaxQuote(3, fieldValue); 
                break;
                case 5018: 
                    lastEntityLoaded.setTaxPercentage(4, fieldValue); 
                break;
                case 5019: 
                    lastEntityLoaded.setTaxBase(4, fieldValue); 
                break;
                case 5020: 
                    lastEntityLoaded.setTaxQuote(4, fieldValue); 
                break;
                case 5021: 
                    lastEntityLoaded.periodId = fieldValue; 
                break;
                case 5022: 
                    lastEntityLoaded.customerName = fieldValue; 
                break;
                case 5023: 
                    lastEntityLoaded.customerPostalCode = fieldValue; 
                break;
                case 5024: 
                    lastEntityLoaded.customerFiscalId = fieldValue; 
                break;
                case 5025:                     
                    if (isAValidUUID(fieldValue)) {
                        lastEntityLoaded.recordId = fieldValue; 
                    } else {
                        return false;
                    }
                break;
                case 5026: 
                    lastEntityLoaded.actionId = fieldValue; 
                break;
                case 5027: 
                    lastEntityLoaded.posId = fieldValue; 
                break;
            }
        }

        return true;
    }
    
    public FiscalEntity getLastEntityLoaded() {
        return lastEntityLoaded;
    }
    
    /**
     * Builds a Document from the stored entity. UUID.fromString throws when docId is null or not a
     * UUID, so docId must come from the load or from code 5002.
     */
    public Document getDocumentToTest() {
        
        if (lastEntityLoaded != null) {
            
            Document doc = new Document();
            
            // Maps the fiscal entity type to the document type
            switch (lastEntityLoaded.getFiscalType()) {
                case 200:
                    doc.getHeader().documentTypeId = TotalValidator.TICKET;
                    break;
                case 201:
                    doc.getHeader().documentTypeId = TotalValidator.INVOICE;
                    break;
                case 202:
                    doc.getHeader().documentTypeId = TotalValidator.RETURN_TICKET;
                    break;
                case 203:
                    doc.getHeader().documentTypeId = TotalValidator.CREDIT_MEMO;
                    break;
                case 204:
                    // Type 204 gets the literal id 22; any type outside 200 to 204 leaves
                    // documentTypeId unset here.
                    doc.getHeader().documentTypeId = 22;
                    break;
            }
            
            doc.setDocumentKind(1);
            doc.getHeader().setDocumentId(UUID.fromString(lastEntityLoaded.docId));

            doc.getHeader().shopId = configuration.getShop().shopId;
            doc.getHeader().posId = configuration.getPos().posId;
            doc.getHeader().originPosId = configuration.getPos().posId;
            
            // Parsed with the helpers below: malformed text yields a null date or time, and
            // non-numeric parts throw NumberFormatException.
            doc.getHeader().setDate(getDateFromString(lastEntityLoaded.date));
            doc.getHeader().setTime(getTimeFromString(lastEntityLoaded.time));
            
            // Only types 201 and 203 carry a customer, built from the three customer fields, and
            // customerId is fixed to 1.
            if (lastEntityLoaded.getFiscalType() == 201 || lastEntityLoaded.getFiscalType() == 203) {
                
                Customer customer = new Customer();

                customer.setFiscalId(lastEntityLoaded.customerFiscalId);
                customer.setName(lastEntityLoaded.customerName);
                customer.setPostalCode(lastEntityLoaded.customerPostalCode);

                doc.getHeader().setCustomer(customer);
                doc.getHeader().customerId = 1;
            }
            
            // Taxes are passed as the entity holds them, including slots edited through codes 5006
            // to 5020.
            doc.setTaxes(lastEntityLoaded.taxes);
            
            return doc;
        }
        
        return null;
    }
    
    /**
     * Copies the signature and turns each DocumentTax into a DailyCashCountTax with base,
     * percentage, and tax amount as quote; an empty tax list gives an empty list. The monthly,
     * yearly and Z getters below use the same conversion.
     */
    public DailyCashCountData getDailyCashCountDataToTest() {
        
        if (lastEntityLoaded != null) {
            
            DailyCashCountData data = new DailyCashCountData();

            data.lastSignature = lastEntityLoaded.lastSignature;
            data.taxes = new ArrayList<DailyCashCountTax>();
            
            for (DocumentTax dt : lastEntityLoaded.taxes) {
                
                DailyCashCountTax dc = new DailyCashCountTax();
                
                dc.baseAmount = dt.getTaxBase();
                dc.percentage = dt.percentage;
                dc.quote = dt.getTaxAmount();
                
                data.taxes.add(dc);
            }
            
            return data;
        }
    
        return null;
    }
       
    /**
     * Carries only the period id and the parsed date, which is null when the date is not three
     * dash-separated parts.
     */
    public DailyCashCount getDailyCashCountToTest() {
        
        if (lastEntityLoaded != null) {
            
            DailyCashCount count = new DailyCashCount();
            
            count.periodId = lastEntityLoaded.periodId;
            count.setCashCountDate(getDateFromString(lastEntityLoaded.date));
            
            return count;
        }

        return null;
    }
    
    /**
     * Same conversion as the daily data, but wrapped in MonthlyCashCountData; its entries are
     * still DailyCashCountTax.
     */
    public MonthlyCashCountData getMonthlyCashCountDataToTest() {
        
        if (lastEntityLoaded != null) {
            
            MonthlyCashCountData data = new MonthlyCashCountData();

            data.lastSignature = lastEntityLoaded.lastSignature;
            data.taxes = new ArrayList<DailyCashCountTax>();
            
            for (DocumentTax dt : lastEntityLoaded.taxes) {
                
                DailyCashCountTax dc = new DailyCashCountTax();
                
                dc.baseAmount = dt.getTaxBase();
                dc.percentage = dt.percentage;
                dc.quote = dt.getTaxAmount();
                
                data.taxes.add(dc);
            }
            
            return data;
        }
    
        return null;
    }        
    
    /**
     * Same conversion again, wrapped in YearlyCashCountData.
     */
    public YearlyCashCountData getYearlyCashCountDataToTest() {
        
        if (lastEntityLoaded != null) {
            
            YearlyCashCountData data = new YearlyCashCountData();

            data.lastSignature = lastEntityLoaded.lastSignature;
            data.taxes = new ArrayList<DailyCashCountTax>();
            
            for (DocumentTax dt : lastEntityLoaded.taxes) {
                
                DailyCashCountTax dc = new DailyCashCountTax();
                
                dc.baseAmount = dt.getTaxBase();
                dc.percentage = dt.percentage;
                dc.quote = dt.getTaxAmount();
                
                data.taxes.add(dc);
            }
            
            return data;
        }
    
        return null;
    }
    
    /**
     * Same as getDailyCashCountToTest, but builds a MonthlyCashCount.
     */
    public MonthlyCashCount getMonthlyCashCountToTest() {
        
        if (lastEntityLoaded != null) {
            
            MonthlyCashCount count = new MonthlyCashCount();
            
            count.periodId = lastEntityLoaded.periodId;
            count.setCashCountDate(getDateFromString(lastEntityLoaded.date));
            
            return count;
        }

        return null;
    }    
    
    /**
     * Same as getDailyCashCountToTest, but builds a YearlyCashCount.
     */
    public YearlyCashCount getYearlyCashCountToTest() {
        
        if (lastEntityLoaded != null) {
            
            YearlyCashCount count = new YearlyCashCount();
            
            count.periodId = lastEntityLoaded.periodId;
            count.setCashCountDate(getDateFromString(lastEntityLoaded.date));
            
            return count;
        }

        return null;
    }
    
    /**
     * Combines both shapes: period id and parsed date as in the count getters, plus signature and
     * converted taxes as in the data getters.
     */
    public CashCountData getZCashCountDataToTest() {
        
        if (lastEntityLoaded != null) {
            
            CashCountData data = new CashCountData();

            data.periodId = lastEntityLoaded.periodId;
            data.date = getDateFromString(lastEntityLoaded.date);
            data.lastSignature = lastEntityLoaded.lastSignature;
            data.taxes = new ArrayList<DailyCashCountTax>();
            
            for (DocumentTax dt : lastEntityLoaded.taxes) {
                
                DailyCashCountTax dc = new DailyCashCountTax();
                
                dc.baseAmount = dt.getTaxBase();
                dc.percentage = dt.percentage;
                dc.quote = dt.getTaxAmount();
                
                data.taxes.add(dc);
            }
            
            return data;
        }
    
        return null;
    }  
    
    /**
     * recordId must be a UUID, and actionId, sellerId and posId must be integer text; otherwise
     * UUID.fromString or Integer.valueOf throws. The entity's lastSignature becomes the audit
     * signature.
     */
    public ActionAudit getActionAuditToTest() {
        
        if (lastEntityLoaded != null) {
            
            ActionAudit audit = new ActionAudit();
            
            audit.recordId = UUID.fromString(lastEntityLoaded.recordId);
            audit.actionId = Integer.valueOf(lastEntityLoaded.actionId);
            audit.setActionDate(getDateFromString(lastEntityLoaded.date));
            audit.setActionTime(getTimeFromString(lastEntityLoaded.time));
            audit.sellerId = Integer.valueOf(lastEntityLoaded.sellerId);
            audit.posId = Integer.valueOf(lastEntityLoaded.posId);
            audit.signature = lastEntityLoaded.lastSignature;
            
            return audit;
        }
        
        return null;
    }

    /**
     * Links the audit to the sale through docId; both recordId and docId must parse as UUIDs.
     */
    public PrintAudit getPrintAuditToTest() {
        
        if (lastEntityLoaded != null) {
            
            PrintAudit audit = new PrintAudit();
            
            audit.recordId = UUID.fromString(lastEntityLoaded.recordId);
            audit.setPrintDate(getDateFromString(lastEntityLoaded.date));
            audit.setPrintTime(getTimeFromString(lastEntityLoaded.time));
            audit.printCount = lastEntityLoaded.printCount;
            audit.saleId = UUID.fromString(lastEntityLoaded.docId);
            
            return audit;
        }
        
        return null;
    }
    
    /**
     * Unlike getDocumentToTest, the type comes straight from the entity's documentType field, and
     * only the id and print count are filled.
     */
    public Document getPrintCopyDocumentToTest() {
        
        if (lastEntityLoaded != null) {
            
            Document doc = new Document();
            
            doc.getHeader().documentTypeId = lastEntityLoaded.documentType;
            doc.getHeader().setDocumentId(UUID.fromString(lastEntityLoaded.docId));
            doc.getHeader().printCount = lastEntityLoaded.printCount;
            
            return doc;
        }
        
        return null;
    }
    
    /**
     * The stored entity's lastSignature, or null when nothing is loaded.
     */
    public String getLastControlCode() {
        
        if (lastEntityLoaded != null) {
            return lastEntityLoaded.lastSignature;
        }
        
        return null;
    }
    
    /**
     * Reorders a three-part dash date into the third, first and second parts joined with no
     * separator: "A-B-C" becomes "CAB". Null, empty or any other shape gives an empty string.
     */
    private String getDayPeriodFromDate(String date) {
        
        if (date != null && !date.isEmpty()) {
            
            String dateParts[] = date.split("-");
            
            if (dateParts.length == 3) {
                return dateParts[2] + dateParts[0] + dateParts[1];
            }
        }
        
        return "";
    }
    
    /**
     * Two-part counterpart of getDayPeriodFromDate: "A-B" becomes "BA", anything else an empty
     * string.
     */
    private String getMonthPeriodFromDate(String date) {
        
        if (date != null && !date.isEmpty()) {
            
            String dateParts[] = date.split("-");
            
            if (dateParts.length == 2) {
                return  dateParts[1] + dateParts[0];  
            }
        }
        
        return "";
    }
    
    /**
     * Returns 0 for null, empty or unparsable text instead of throwing.
     */
    private int getIntFromString(String number) {
        
        int codeNumber = 0;
        
        try {
            if (number != null && !number.isEmpty()) {
                codeNumber = Integer.valueOf(number);                
            }
        } catch (Exception ex) {
            codeNumber = 0;
        }
        
        return codeNumber;
    }
    
    /**
     * Needs exactly three dash-separated parts and passes them to DateUtils.getDate as integers in
     * the order third, first, second, matching the period reordering above; other shapes give
     * null.
     */
    private Date getDateFromString(String date) {
        
        if (date != null && !date.isEmpty() && date.contains("-")) {
            
            String dateParts[] = date.split("-");
            
            if (dateParts.length == 3) {
                return DateUtils.getDate(Integer.valueOf(dateParts[2]), Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]));
            }
        }
        
        return null;
    }
    
    /**
     * Accepts "h:m" or "h:m:s", with seconds defaulting to 0; with four or more parts seconds also
     * stay 0. Returns null without a colon or when hour exceeds 24 or minutes or seconds exceed
     * 59; for example "14:30" gives 14, 30, 0.
     */
    private Time getTimeFromString(String time) {
        
        if (time != null && !time.isEmpty() && time.contains(":")) {
            
            String timeParts[] = time.split(":");
            
            if (timeParts.length >= 2) {
                
                int hour;
                int min;
                int sec = 0;
            
                hour = Integer.valueOf(timeParts[0]);
                min = Integer.valueOf(timeParts[1]);
                
                if (timeParts.length == 3) {
                    sec = Integer.valueOf(timeParts[2]);
                }
                
                if (hour <= 24 && min <= 59 && sec <= 59) {                
                    return DateUtils.getTimeByHourMinuteSecond(hour, min, sec);
                }
            }
        }
        
        return null;
    }
    
    /**
     * True exactly when getTimeFromString returns a non-null Time.
     */
    private boolean isAValidTime(String time) {
        
        Time timeToValidate = getTimeFromString(time);
        
        if (timeToValidate != null) {
            return true;
        } else {
            return false;
        }
    } 

    /**
     * Any exception from UUID.fromString, including one caused by a null input, yields false.
     */
    private boolean isAValidUUID(String uuid) {
        
        try {
            UUID.fromString(uuid);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Only the message is forwarded; the stack trace, error type and detail are dropped.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetail) {
        sendException(errorMessage);
    }
    
    /**
     * Wraps the text in a plain Exception; with no listener set, the error is discarded.
     */
    private void sendException(String exceptionText) {
        if (this.listener != null) {
            listener.onException(new Exception(exceptionText));
        }
    }
}
