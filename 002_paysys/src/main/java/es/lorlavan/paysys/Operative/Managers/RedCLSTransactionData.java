package es.lorlavan.paysys.Operative.Managers;

import java.util.ArrayList;
import java.util.List;

/** One transaction as the server reports it: identifiers, amount, state and result, card and EMV data, receipt literals and DCC choice. */
public class RedCLSTransactionData implements android.os.Parcelable {
    private String type;
    private String paymentType;
    private String cardReceipt;
    private String merchantCardReceipt;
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
    private String tipoTarjetaPrivada;
    private String pista1;
    private String pista2;
    private int modoCaptura;
    private final List<String> literals = new ArrayList<>();
    private RedCLSDccSelectionData dccSelectionData;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getCardReceipt() { return cardReceipt; }
    public void setCardReceipt(String cardReceipt) { this.cardReceipt = cardReceipt; }
    public String getMerchantCardReceipt() { return merchantCardReceipt; }
    public void setMerchantCardReceipt(String merchantCardReceipt) { this.merchantCardReceipt = merchantCardReceipt; }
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
    public String getTipoTarjetaPrivada() { return tipoTarjetaPrivada; }
    public String getPista1() { return pista1; }
    public String getPista2() { return pista2; }
    public int getModoCaptura() { return modoCaptura; }
    public String getEMVData() { return emvData; }
    public List<String> getLiterals() { return literals; }
    public RedCLSDccSelectionData getDccSelectionData() { return dccSelectionData; }
    public void setDccSelectionData(RedCLSDccSelectionData dccSelectionData) { this.dccSelectionData = dccSelectionData; }

    /** The transaction an answer describes, read from its elements (Pedido, IdentificadorRTS, Importe, Moneda, ...). */
    static RedCLSTransactionData fromXml(String xml) {
        RedCLSTransactionData t = new RedCLSTransactionData();
        t.order = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Pedido");
        t.identifierRTS = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS");
        t.amount = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Importe");
        t.currency = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Moneda");
        t.result = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Resultado");
        t.state = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Estado");
        t.invoice = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Factura");
        t.type = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "TipoOperacion");
        t.terminal = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Terminal");
        t.operationDate = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "FechaOperacion");
        t.cardReceipt = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "TarjetaClienteRecibo");
        t.tipoTarjetaPrivada = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "TarjetaPrivadaECI");
        t.pista1 = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Pista1");
        t.pista2 = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "Pista2");
        t.emvData = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "DatosEMV");
        String modo = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "ModoCaptura");
        t.modoCaptura = modo != null && modo.matches("\\d+") ? Integer.parseInt(modo) : 0;
        t.responseCode = es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta(xml, "CodigoRespuesta");
        return t;
    }

    /** Every transaction of an answer listing them, one per Operacion element. */
    static List<RedCLSTransactionData> listFromXml(String xml) {
        List<RedCLSTransactionData> list = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<Operacion>(.*?)</Operacion>", java.util.regex.Pattern.DOTALL).matcher(xml == null ? "" : xml);
        while (m.find()) {
            list.add(fromXml(m.group(1)));
        }
        return list;
    }

    @Override
    public int describeContents() { return 0; }

    /** Writes every field in declaration order; createFromParcel reads them back in the same order. */
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        for (String v : new String[]{type, paymentType, cardReceipt, merchantCardReceipt, expirationDate, currency, amount, terminal, order,
                identifierRTS, invoice, operationDate, state, emvData, result, responseCode, appId, contactlessOperation,
                authorizationResponseCode, transactionCounter, appLabel, cardSequenceNumber, verificationResult, pinAuthenticated,
                tipoTarjetaPrivada, pista1, pista2}) {
            out.writeString(v);
        }
        out.writeInt(modoCaptura);
        out.writeStringList(literals);
        out.writeSerializable(dccSelectionData);
    }

    public static final android.os.Parcelable.Creator<RedCLSTransactionData> CREATOR = new android.os.Parcelable.Creator<RedCLSTransactionData>() {
        @Override
        public RedCLSTransactionData createFromParcel(android.os.Parcel in) {
            RedCLSTransactionData t = new RedCLSTransactionData();
            t.type = in.readString(); t.paymentType = in.readString(); t.cardReceipt = in.readString(); t.merchantCardReceipt = in.readString();
            t.expirationDate = in.readString(); t.currency = in.readString(); t.amount = in.readString(); t.terminal = in.readString();
            t.order = in.readString(); t.identifierRTS = in.readString(); t.invoice = in.readString(); t.operationDate = in.readString();
            t.state = in.readString(); t.emvData = in.readString(); t.result = in.readString(); t.responseCode = in.readString();
            t.appId = in.readString(); t.contactlessOperation = in.readString(); t.authorizationResponseCode = in.readString();
            t.transactionCounter = in.readString(); t.appLabel = in.readString(); t.cardSequenceNumber = in.readString();
            t.verificationResult = in.readString(); t.pinAuthenticated = in.readString(); t.tipoTarjetaPrivada = in.readString();
            t.pista1 = in.readString(); t.pista2 = in.readString(); t.modoCaptura = in.readInt();
            in.readStringList(t.literals);
            t.dccSelectionData = (RedCLSDccSelectionData) in.readSerializable();
            return t;
        }

        @Override
        public RedCLSTransactionData[] newArray(int size) { return new RedCLSTransactionData[size]; }
    };
}
