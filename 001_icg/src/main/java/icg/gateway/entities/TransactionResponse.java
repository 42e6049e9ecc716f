/*
 * Holds a gateway's answer to one operation as named text values, plus lists that the gateway
 * fills directly: literals, tax-free product lines, batch close results and custom receipt lines
 * per section. The gateway stores each value with set(name, value), and each typed getter reads
 * the same map by a fixed key. A getter and the matching set() call must therefore use exactly the
 * same name. Reads never return null: a missing text reads as empty and a missing flag as false.
 */
package icg.gateway.entities;

import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.servired.taxFree.ResponseProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the gateway answered for an operation. The gateway fills the values by name with set();
 * a value never set reads as an empty text (false for flags), which is how the receipts test it.
 */
public class TransactionResponse {
    /**
     * The TreeMap keeps the names sorted, so toString prints the values in key order. Setting a
     * name again replaces its earlier value.
     */
    private final Map<String, String> values = new TreeMap<>();
    private final List<String> literals = new ArrayList<>();
    private final List<ResponseProduct> taxFreeProducts = new ArrayList<>();
    private final List<GatewayBatchCloseResponse> batchCloseResults = new ArrayList<>();
    private final Map<Integer, List<ReceiptPrintLine>> customReceiptPrintLines = new HashMap<>();

    /**
     * Any object is stored as its toString() text, e.g. set("Tip", 1.5) stores "1.5" and
     * set("DCC", true) stores "true". Null is stored as "", so a null value and a missing one read
     * the same afterwards. Returning this lets calls be chained.
     */
    public TransactionResponse set(String name, Object value) {
        values.put(name, value == null ? "" : value.toString());
        return this;
    }

    /**
     * Every named getter routes through here, which is why none of them returns null.
     */
    private String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    private boolean flag(String name) {
        // parseBoolean is true only for the text "true" in any letter case. A missing name gives
        // parseBoolean(null), which is false, and so do "1" and "yes".
        return Boolean.parseBoolean(values.get(name));
    }

    /** The approved amount as a number; 0 when none was approved or it is not a number. */
    public double getApprovedAmountValue() {
        try {
            // For example "12.50" gives 12.5. An unset value reads as "", which parseDouble
            // rejects.
            return Double.parseDouble(get("ApprovedAmount"));
        } catch (NumberFormatException e) {
            // The same path is taken for text such as "12,50", so a comma decimal reads as 0
            // instead of throwing to the caller.
            return 0;
        }
    }

    /**
     * These lists are returned live, without copying. The gateway fills them by adding to what the
     * getter returns.
     */
    public List<String> getLiterals() { return literals; }
    public List<ResponseProduct> getTaxFreeProducts() { return taxFreeProducts; }
    public List<GatewayBatchCloseResponse> getBatchCloseResults() { return batchCloseResults; }

    /** Lines the gateway sent for a receipt section (by ComerciaReceiptSections ordinal); empty when none. */
    public List<ReceiptPrintLine> getCustomReceiptPrintLines(int section) {
        // computeIfAbsent stores the new empty list, so asking for a section also creates it, and
        // any lines added to the returned list stay in the response.
        return customReceiptPrintLines.computeIfAbsent(section, k -> new ArrayList<>());
    }

    /**
     * Only the named values appear in this text, not the lists or the receipt lines.
     */
    @Override
    public String toString() { return values.toString(); }

    /**
     * Each key must match, letter for letter, the name passed to set(). If a getter's key differs
     * from that name, the getter always reads empty.
     */
    public String getAlipayPartnerTransactionId() { return get("AlipayPartnerTransactionId"); }
    public String getAlipayTransactinId() { return get("AlipayTransactinId"); }
    public String getAppId() { return get("AppId"); }
    public String getAppLbl() { return get("AppLbl"); }
    public String getApprovedAmount() { return get("ApprovedAmount"); }
    public String getAuthorizationId() { return get("AuthorizationId"); }
    public String getAuthorizationNumber() { return get("AuthorizationNumber"); }
    public String getAvsResponse() { return get("AvsResponse"); }
    public String getCardBrand() { return get("CardBrand"); }
    public String getCardHolder() { return get("CardHolder"); }
    public String getCardNumber() { return get("CardNumber"); }
    public String getCashback() { return get("Cashback"); }
    public String getCity() { return get("City"); }
    public String getCommerceCode() { return get("CommerceCode"); }
    public String getCommerceFiscalId() { return get("CommerceFiscalId"); }
    public String getCommerceName() { return get("CommerceName"); }
    public String getCommission() { return get("Commission"); }
    public String getCustomerCountry() { return get("CustomerCountry"); }
    public String getCvvResponse() { return get("CvvResponse"); }
    public String getDccTotalAmount() { return get("DccTotalAmount"); }
    public String getDiscount() { return get("Discount"); }
    public String getEBTBalance() { return get("EBTBalance"); }
    public String getEntryMode() { return get("EntryMode"); }
    public String getHostRefNum() { return get("HostRefNum"); }
    public String getInvoiceNumber() { return get("InvoiceNumber"); }
    public String getLinCambio() { return get("LinCambio"); }
    public String getLinLitComision() { return get("LinLitComision"); }
    public String getLinLitDivisa() { return get("LinLitDivisa"); }
    public String getLinLitEntidad() { return get("LinLitEntidad"); }
    public String getLinLitInfo() { return get("LinLitInfo"); }
    public String getLinLitInfoCambio() { return get("LinLitInfoCambio"); }
    public String getLinLitTransaction() { return get("LinLitTransaction"); }
    public String getLinMarca() { return get("LinMarca"); }
    public String getLinMarkUp() { return get("LinMarkUp"); }
    public String getLiteralPinAuth() { return get("LiteralPinAuth"); }
    public String getMessage() { return get("Message"); }
    public String getProvince() { return get("Province"); }
    public String getPuntosCaixa() { return get("PuntosCaixa"); }
    public String getReceiptNumber() { return get("ReceiptNumber"); }
    public String getResVerification() { return get("ResVerification"); }
    public String getResponse() { return get("Response"); }
    public String getResultTxt() { return get("ResultTxt"); }
    public String getSpecialPaymentMethod() { return get("SpecialPaymentMethod"); }
    public String getStreet() { return get("Street"); }
    public String getSubtotal() { return get("Subtotal"); }
    public String getSystemTraceNumber() { return get("SystemTraceNumber"); }
    public String getTax() { return get("Tax"); }
    public String getTerminalNumber() { return get("TerminalNumber"); }
    public String getTimeStamp() { return get("TimeStamp"); }
    public String getTip() { return get("Tip"); }
    public String getTotalAmount() { return get("TotalAmount"); }
    public String getTransCount() { return get("TransCount"); }
    public String getTransactionCity() { return get("TransactionCity"); }
    public String getTransactionCurrencyISO() { return get("TransactionCurrencyISO"); }
    public String getTransactionDate() { return get("TransactionDate"); }
    public String getTransactionId() { return get("TransactionId"); }
    public String getTransactionTime() { return get("TransactionTime"); }
    public String getTransactionToken() { return get("TransactionToken"); }
    public String getTransactionType() { return get("TransactionType"); }
    public String getZipCode() { return get("ZipCode"); }
    /**
     * These setters write the same keys the getters read, so setApprovedAmount("10") makes
     * getApprovedAmountValue() return 10.0.
     */
    public void setApprovedAmount(String approvedAmount) { set("ApprovedAmount", approvedAmount); }
    public void setReceiptNumber(String receiptNumber) { set("ReceiptNumber", receiptNumber); }
    public void setTip(String tip) { set("Tip", tip); }
    public void setTotalAmount(String totalAmount) { set("TotalAmount", totalAmount); }
    public void setTransactionCity(String transactionCity) { set("TransactionCity", transactionCity); }
    /**
     * Flags hold whatever text was set, and only a stored "true" makes them true.
     */
    public boolean isContactless() { return flag("Contactless"); }
    public boolean isCustomerAuthenticationRequired() { return flag("CustomerAuthenticationRequired"); }
    public boolean isDCC() { return flag("DCC"); }
    public boolean isPartialPayment() { return flag("PartialPayment"); }
    public boolean isPinAuthenticated() { return flag("PinAuthenticated"); }
    public boolean isPremiaResponse() { return flag("PremiaResponse"); }
    public boolean isReceiptPrintedOnPinpad() { return flag("ReceiptPrintedOnPinpad"); }
    public boolean isSignedInPinpad() { return flag("SignedInPinpad"); }
    public boolean isTaxFree() { return flag("TaxFree"); }
}
