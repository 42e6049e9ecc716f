package es.lorlavan.paysys.Operative.Managers;

import java.util.ArrayList;
import java.util.List;

/** One transaction as the server reports it: identifiers, amount, state and result, card and EMV data, receipt literals and DCC choice. */
public class RedCLSTransactionData {
    private String type;
    private String cardReceipt;
    private String expirationDate;
    private String currency;
    private String amount;
    private String terminal;
    private String order;
    private String identifierRTS;
    private String invoice;
    private String operationDate;
    private String state;
    private String emvData;
    private String result;
    private String responseCode;
    private String appId;
    private String contactlessOperation;
    private String authorizationResponseCode;
    private String transactionCounter;
    private String appLabel;
    private String cardSequenceNumber;
    private String verificationResult;
    private String pinAuthenticated;
    private final List<String> literals = new ArrayList<>();
    private RedCLSDccSelectionData dccSelectionData;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCardReceipt() { return cardReceipt; }
    public void setCardReceipt(String cardReceipt) { this.cardReceipt = cardReceipt; }
    public String getExpirationDate() { return expirationDate; }
    public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getIdentifierRTS() { return identifierRTS; }
    public void setIdentifierRTS(String identifierRTS) { this.identifierRTS = identifierRTS; }
    public String getInvoice() { return invoice; }
    public void setInvoice(String invoice) { this.invoice = invoice; }
    public String getOperationDate() { return operationDate; }
    public void setOperationDate(String operationDate) { this.operationDate = operationDate; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getEmvData() { return emvData; }
    public void setEmvData(String emvData) { this.emvData = emvData; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getResponseCode() { return responseCode; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getContactlessOperation() { return contactlessOperation; }
    public void setContactlessOperation(String contactlessOperation) { this.contactlessOperation = contactlessOperation; }
    public String getAuthorizationResponseCode() { return authorizationResponseCode; }
    public void setAuthorizationResponseCode(String authorizationResponseCode) { this.authorizationResponseCode = authorizationResponseCode; }
    public String getTransactionCounter() { return transactionCounter; }
    public void setTransactionCounter(String transactionCounter) { this.transactionCounter = transactionCounter; }
    public String getAppLabel() { return appLabel; }
    public void setAppLabel(String appLabel) { this.appLabel = appLabel; }
    public String getCardSequenceNumber() { return cardSequenceNumber; }
    public void setCardSequenceNumber(String cardSequenceNumber) { this.cardSequenceNumber = cardSequenceNumber; }
    public String getVerificationResult() { return verificationResult; }
    public void setVerificationResult(String verificationResult) { this.verificationResult = verificationResult; }
    public String getPinAuthenticated() { return pinAuthenticated; }
    public void setPinAuthenticated(String pinAuthenticated) { this.pinAuthenticated = pinAuthenticated; }
    /** Amount in currency units, kept as text like the server's. */
    public void setAmount(double amount) { this.amount = String.valueOf(amount); }
    public void setRtsId(String rtsId) { this.identifierRTS = rtsId; }
    public List<String> getLiterals() { return literals; }
    public RedCLSDccSelectionData getDccSelectionData() { return dccSelectionData; }
    public void setDccSelectionData(RedCLSDccSelectionData dccSelectionData) { this.dccSelectionData = dccSelectionData; }
}
