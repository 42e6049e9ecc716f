package es.lorlavan.paysys.Operative.Managers;

public class RedCLSTransactionData {
    private double amount;
    private String currency;
    private RedCLSDccSelectionData dccSelectionData;
    private String identifierRTS;
    private String invoice;
    private String literals;
    private String order;
    private String result;
    private String state;

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public RedCLSDccSelectionData getDccSelectionData() { return dccSelectionData; }
    public void setDccSelectionData(RedCLSDccSelectionData dccSelectionData) { this.dccSelectionData = dccSelectionData; }
    public String getIdentifierRTS() { return identifierRTS; }
    public void setIdentifierRTS(String identifierRTS) { this.identifierRTS = identifierRTS; }
    public String getInvoice() { return invoice; }
    public void setInvoice(String invoice) { this.invoice = invoice; }
    public String getLiterals() { return literals; }
    public void setLiterals(String literals) { this.literals = literals; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
}
