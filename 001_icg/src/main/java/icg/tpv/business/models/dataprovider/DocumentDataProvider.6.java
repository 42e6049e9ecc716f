package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.cashBox.CashBoxDescriptor;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.room.DaoRoom;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentDataProvider {
    
    private DocumentHeader documentHeader;
    private Document document;
    private DocumentLines documentLines;
    private Customer customer;
    private Provider provider;    
    private int documentLanguageId;
    private int sellerId;
    
    //main fields
    private DataProviderKeyValue documentNumber;    
    private DataProviderKeyValue sellerName;    
    private String date;
    private String time;
    private String providerName;
    private String providerAddress;
    private List<DynamicTable> providerDynamicTable;
    private String providerCityPostalCode;
    private DataProviderKeyValue providerFiscalId;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue concept;
    private String settledDocumentsLiteral;
    private List<DataProviderKeyValue> settledDocuments;
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;
    private DataProviderKeyValue customerName;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private String customerPhone;
    private DataProviderKeyValue customerFiscalId;
    private DataProviderKeyValue customerNAFCode;
    private DataProviderKeyValue customerTVA;
    private String customerCountry;
    private List<DynamicTable> customerDynamicTable;
    
    //others
    private boolean isTableAssigned;
    private boolean isBar;
    private boolean hasTransactionChange;
    private IConfiguration configuration;
    private boolean isColombia = false;
    private boolean isHonduras = false;
    private boolean isPortugal = false;
    private boolean isUSA = false;
    public boolean isFrance = false;
    public boolean useResolutionNumbers = false;
    public int contactType;
    
    public String cashMovementDescription = null;
    
    private final DaoRoom daoRoom;
    private final DaoDocType daoDocType;
    private final CashBoxDescriptor cashBoxDescriptor;
    
    private DataProviderKeyValue extractRoomAndTable() {

        RoomElement roomElement = null;

        if (isTableAssigned) {
            try {
                roomElement = daoRoom.getRoomElement(documentHeader.roomId, documentHeader.tableId);
                // isBar needs a found element, so in the bar branch below roomElement is never
                // null. The field is only reassigned when a table is assigned.
                isBar = (roomElement != null) && RoomItemType.isBar(roomElement.type);
            } catch (Exception e) {
                // Si hay una excepcion al intentar buscar el elemento, se considera un tique normal
                isBar = false;
            }

            if (isBar) {
                String roomWord = MsgCloud.getMessage("Room", documentLanguageId);
                String tableWord = MsgCloud.getMessage("Table", documentLanguageId);
                String takeOutWord = MsgCloud.getMessage("Bar", documentLanguageId);
                String roomNumber = String.valueOf(documentHeader.roomId);
                String elementName = roomElement.name == null ? "" : roomElement.name;
                String ticketNumber = documentHeader.alias == null ? "" : documentHeader.alias;
                // With resolution numbers the bar line leaves out the table word and the ticket
                // alias, giving "Room-Bar" with a value like "2-Terrace".
                if (useResolutionNumbers)
                    return new DataProviderKeyValue(roomWord + "-" + takeOutWord, roomNumber + "-" + elementName);
                return new DataProviderKeyValue(roomWord + "-" + tableWord + "-" + takeOutWord, roomNumber + "-" + elementName + "-" + ticketNumber);

            }
            String roomAndTable;
            // Here roomElement may still be null because it was not found or the lookup threw, so
            // it falls back to room id and table id.
            if (useResolutionNumbers)
                roomAndTable = (roomElement == null || roomElement.name == null)
                        ? documentHeader.roomId + "-" + documentHeader.tableId
                        : documentHeader.roomId + "-" + roomElement.name;
            else
                roomAndTable = documentHeader.getRoomAndTable();

            return new DataProviderKeyValue(MsgCloud.getMessage("Room", documentLanguageId) + "-"
                    + MsgCloud.getMessage("Table", documentLanguageId) + ":", roomAndTable);
        }
        // Null means no room/table line is printed.
        return null;
    }    
    
    private DataProviderKeyValue extractCoverNumber() {

        // The cover line needs all three: the configuration flag, an assigned table and a positive
        // cover count.
        if (configuration.getPosTypeConfiguration().printCoverNumber) {
            if (isTableAssigned) {
                if (documentHeader.coverCount > 0) {
                    String cover = String.valueOf(documentHeader.coverCount);
                    return new DataProviderKeyValue(MsgCloud.getMessage("CoverNumber", documentLanguageId) + ":", cover);
                }
            }
        }

        return null;
    }
    
    private DataProviderKeyValue extractAmountByCover() {
        
        if (configuration.getPosTypeConfiguration().printAmountByCover) {
            if (isTableAssigned) {
                if (documentHeader.coverCount > 0) {
                    // Divides to two decimals with HALF_UP, so 100.00 over 3 covers prints 33.33
                    // per cover. The coverCount > 0 check above keeps this from dividing by zero.
                    BigDecimal amount = documentHeader.getNetAmount().divide(BigDecimal.valueOf(documentHeader.coverCount), 2, RoundingMode.HALF_UP);
                    String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), amount);
                    return new DataProviderKeyValue(MsgCloud.getMessage("AmountByCover", documentLanguageId) + ":", amountStr + "/" + MsgCloud.getMessage("Cover", documentLanguageId).toLowerCase());
                }
            }
        }

        return null;
    }    
    
    private DataProviderKeyValue extractPendingAmount() {
        
        // Nothing is pending unless a positive minimum amount is set; zero or negative minimums
        // give no line.
        if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
            
            BigDecimal amount;
            
            // The pending amount is the larger of the minimum and the net amount: a minimum of
            // 50.00 on a net of 30.00 shows 50.00.
            if (documentHeader.getMinAmount().compareTo(documentHeader.getNetAmount()) > 0) {
                amount = documentHeader.getMinAmount();
            }
            else {
                amount = documentHeader.getNetAmount();
            }
            
            // The loyalty card balance is taken off what is still pending, so a 50.00 pending
            // amount with a 20.00 balance prints 30.00.
            if(document.loyaltyCard != null) { //descuento la recarga al pendiente
                amount = amount.subtract(document.loyaltyCard.getBalance());
            }
            
             String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), amount);
            
            return new DataProviderKeyValue(MsgCloud.getMessage("PendingToCharge") + ":", amountStr);
        }
        
        
        return null;
    }
    
    private DataProviderKeyValue extractChargeAmount () {
        
        // The loyalty card balance is printed as the on-account amount.
        if (document.loyaltyCard != null) {
            String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), document.loyaltyCard.getBalance());
            return new DataProviderKeyValue(MsgCloud.getMessage ("OnAccount") + ":", amountStr);
        }
        
        return null;
    }
    
    private boolean extractDocVoucher() {
        if (documentHeader != null) {
            // Only document kinds 6, 7 and 8 are treated as cash vouchers; any other kind returns
            // false and leaves the voucher fields unset.
            if (document.getDocumentKind() != 6
                    && document.getDocumentKind() != 7
                    && document.getDocumentKind() != 8) {
                return false;
            }

            documentNumber = new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));
            sellerName = extractSellerName();
            sellerId = documentHeader.cashierId;
            date = getDocumentHeaderFormattedDate(documentHeader.getDate());
            time = documentHeader.getTimeAsString();
            if (document.getHeader().provider != null)
                providerName = MsgCloud.getMessage("Provider", documentLanguageId) + ": " + provider.getName();

            cashMovementDescription = cashBoxDescriptor.getCashTransactionDescription(document);

            if (!document.getCashInDocuments().isEmpty()) {
                settledDocumentsLiteral = MsgCloud.getMessage("SettledDocuments", documentLanguageId) + ": ";
                settledDocuments = new ArrayList<>();
                for (CashInDocument cashInDoc : document.getCashInDocuments()) {
                    String amount = getRightFormattedAmount(cashInDoc.currency, cashInDoc.getNetAmount());
                    // The Colombian layout separates series and number with a space, so series A
                    // number 12 prints "A 12"; elsewhere it prints "A-12".
                    String serialSeparator = isColombia ? " " : "-";
                    settledDocuments.add(new DataProviderKeyValue(cashInDoc.saleSerie + serialSeparator + cashInDoc.saleNumber, amount));
                }
            }

            concept = new DataProviderKeyValue(MsgCloud.getMessage("Concept", documentLanguageId) + ": ", documentHeader.alias == null ? "" : documentHeader.alias);
            // A cash-out reason is shown only for kind 7 and only when a reason id is set.
            if (documentHeader.documentKind == 7)
                if (documentHeader.cashOutReasonId != 0)
                    cashOutReason = new DataProviderKeyValue(MsgCloud.getMessage("PaymentReason") + ": ", documentHeader.cashOutReason);

            // Only the first payment mean is printed on the voucher.
            if (document.getPaymentMeans().size() > 0) {
                DocumentPaymentMean paymentMean = document.getPaymentMeans().get(0);
                cashTransPaymentMean = new DataProviderKeyValue(paymentMean.getPaymentMeanName(), getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getNetAmount()));
                
                // A tendered amount that differs from the net amount means change was given. For
                // 20.00 tendered against 17.50 net, the change is 2.50.
                if (paymentMean.getAmount().compareTo(paymentMean.getNetAmount()) != 0) {
                    hasTransactionChange = true;
                    cashTransTendered = new DataProviderKeyValue(MsgCloud.getMessage("Tendered", documentLanguageId) + ": ", getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getAmount()));
                    BigDecimal transactionChange = paymentMean.getAmount().subtract(paymentMean.getNetAmount());
                    cashTransChange = new DataProviderKeyValue(MsgCloud.getMessage("Change", documentLanguageId) + ": ", getRightFormattedAmount(paymentMean.getCurrency(), transactionChange));
                }
            }

            return true;
        } else {
            return false;
        }
    }
    
    public String getCountryIsoCode(){
        return this.configuration.getShop().getCountryIsoCode();
    }
    
    private boolean extractCustomerData() {
        
        if (customer != null) {
            this.contactType = this.customer.contactTypeId;
            customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", customer.getName().trim());
            customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", customer.getFiscalId().trim());

            // For Portugal an empty fiscal id is replaced with the upper-cased final customer
            // text.
            if(isPortugal == true && customer.getFiscalId().trim().isEmpty()){
                customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            if (configuration.isEcuador()) {
                // When the fiscal id equals this fixed value, the name is replaced with the final
                // consumer literal.
                if (customer.getFiscalId() != null && customer.getFiscalId().equals("9999999999999")) {
                    customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", "CONSUMIDOR FINAL");
                }
            }

            customerAddress = customer.getComposedAddress().trim();
            customerCityPostalCode = (isUSA ? customer.getPostalCodeAnCityUSA() : customer.getPostalCodeAndCity()).trim();

            customerPhone = customer.getPhone().trim();

            // A delivery address with a non-empty street overrides the customer's address and city
            // line. Observations only ever come from the delivery address.
            if (document.getHeader().getDeliveryAddress() != null) {
                if (!document.getHeader().getDeliveryAddress().getAddress().isEmpty()) {
                    Address deliveryAddress = document.getHeader().getDeliveryAddress();
                    customerAddress = deliveryAddress.getComposedAddress();
                    customerCityPostalCode = (isUSA ? deliveryAddress.getPostalCodeAnCityUSA() : deliveryAddress.getPostalCodeAndCity()).trim();

                    if (deliveryAddress.observations != null)
                        customerAddressObs = deliveryAddress.observations.trim();
                }
            }
            // Portugal prints the country only for customers outside Portugal, France always
            // prints it, and every other case gets an empty string rather than null.
            if (isPortugal && customer.countryCode != Country.Portugal.getCountryId()) {
                customerCountry = customer.getCountryName();
            } else if(isFrance) {
                customerCountry = customer.getCountryName();
            }else {
                customerCountry = "";
            }

            customerNAFCode = new DataProviderKeyValue("NAF Code: ", customer.getNafCode());
            customerTVA = new DataProviderKeyValue("TVA: ", customer.getTVA());

            // Fiscal dynamic data is attached only when the header carries a customer and a fiscal
            // printer is in use.
            if (document.getHeader().hasCustomer() && configuration.isUsingFiscalPrinter())
                customerDynamicTable = document.getHeader().getCustomer().customersFiscal;

            return true;
        }

        // Without a customer, Honduras and Portugal still return true with placeholder data,
        // except Portuguese document type 5. If both flags are set, Honduras wins. Every other
        // case returns false.
        if (isHonduras() || (isPortugal() && getDocument().getHeader().documentTypeId != 5)) {
            if (isHonduras()) {
                customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId)
                        + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
                customerFiscalId = new DataProviderKeyValue("", "");
            } else if (isPortugal) {
                customerName = new DataProviderKeyValue("", "");
                customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            customerAddress = "";
            customerAddressObs = "";
            customerCityPostalCode = "";

            return true;
        } else {
            return false;
        }
    }
    
    private boolean extractProviderData() {
        
        if (provider != null) {
            providerName = provider.getName();
            providerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode())+ ": ", provider.getFiscalId().trim());
        
            if (configuration.isUsingFiscalPrinter())
                providerDynamicTable = document.getHeader().providersFiscal;
            
            providerAddress = provider.getComposedAddress();
            providerCityPostalCode = (isUSA ? provider.getPostalCodeAnCityUSA() : provider.getPostalCodeAndCity()).trim();
            return true;
        }
        return false;
    }
    
    private boolean extractIsPriceListValorated() {
        
        int documentType = document.getHeader().documentTypeId;
        // Only document types 19, 30 and 31 can be price-list valued; other types return false
        // without calling the DAO.
        if (documentType != 19 && documentType != 30 &&
                documentType != 31) {
            return false;
        }
        
        return daoDocType.isPriceListValorated(document.getHeader().documentTypeId);
    }
    
    /**
     * Collapses all lines into one "Lunch" line per tax, each with one unit and the summed net
     * amount as price, amount and gross amount. Two lines with the same tax at 5.00 and 7.00
     * become a single 12.00 line.
     */
    private List<DataProviderDocLineValue> groupLinesByTaxPortugal(){
        
        ArrayList<DataProviderDocLineValue> linesGroupedPortugal = new ArrayList<>();

        // Null or empty lines give an empty list, never null.
        if(documentLines == null || documentLines.isEmpty()) 
            return linesGroupedPortugal;
        
        HashMap<Integer, GroupedLine> linesGrouped = new HashMap<>();
        
        // group by tax id
        for(DocumentLine documentLine: documentLines) {
            // Lines without taxes are left out of the totals, and only the first tax of each line
            // decides its group.
            if(documentLine.getTaxes().size() > 0){
                int taxId = documentLine.getTaxes().get(0).taxId;
                if(!linesGrouped.containsKey(taxId)) {
                    GroupedLine groupedLine = new GroupedLine();
                    groupedLine.taxId = taxId;
                    groupedLine.amount = documentLine.getNetAmount();
                    linesGrouped.put(taxId, groupedLine);
                }
                else{
                    GroupedLine groupedLine = linesGrouped.get(taxId);
                    groupedLine.amount = groupedLine.amount.add(documentLine.getNetAmount());
                }
            }
        }
        
        // HashMap iteration order is unspecified, so the order of the grouped lines is not fixed.
        for(GroupedLine linesGroup : linesGrouped.values()){
            DataProviderDocLineValue documentLine = new DataProviderDocLineValue();
            documentLine.setProductUnits("1");
            documentLine.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));
            documentLine.setLineTaxId("(" + linesGroup.taxId + ")");
            
            String amount = getRightFormattedAmount(linesGroup.amount);
            
            documentLine.setProductPrice(amount);
            documentLine.setLineAmount(amount);
            documentLine.setLineBrutAmount(amount);
            linesGroupedPortugal.add(documentLine);
        }
        
        return linesGroupedPortugal;
    }
    
    /**
     * Running net total for one tax id while grouping lines.
     */
    private static class GroupedLine{
        public int taxId;
        public BigDecimal amount;
    }
   
}
