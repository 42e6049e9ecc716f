/*
 * Builds the signed XML request bodies for four kinds of terminal query: daily totals, operations
 * by date range, lookup by RTS identifier, and operations by amount range. Callers fill the query
 * fields through the constructors and setters and set the inherited `type`, then call
 * `generateXML`, which picks one private builder. Each builder follows the same steps. It formats
 * the dates it needs, computes a hex SHA signature with `RedCLSiTPVPCUtils.generacionFirmaHexSHA`
 * over a fixed, builder-specific list of strings ending in a key from the terminal data, and then
 * fills `#placeholder` tokens in a string template. All shown getters except `getOperationResult`
 * and the date and number getters turn null into an empty string, so unset text fields reach the
 * XML and the signatures as "".
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.Date;

/**
 * Holds the optional filters of a query. The terminal data given to the constructor supplies the
 * terminal, merchant code (`getFuc`) and signing keys for every request.
 */
public class RedCLSQueryData extends RedCLSGenericOperativeData {

    /**
     * Tag for `Log` and `RedCLSDebugLogger` output from the builders.
     */
    private static final String TAG = RedCLSQueryData.class.getName();
    private String codResponse;
    private String cardData;
    private String currency;
    private String currencyAmount;
    private String currencyRate;

    private Date endDate;
    private String expirationTime;
    private String idRts;
    private String invoice;
    /**
     * Bounds used only by the amount-range request. Both default to 0, so that request sends 0 as
     * both bounds unless they are set.
     */
    private double maxAmount = 0;
    private double minAmount = 0;
    /**
     * Page number written to `<numpagina>` by the date and amount-range requests. It starts at 0.
     */
    private int page;
    private String operationResult;
    private String operationType;
    private String orderNum;
    private Date startDate;

    /**
     * Resets every filter to null or 0, so a new query sends empty filters. The longer
     * constructors all chain back here.
     */
    public RedCLSQueryData(RedCLSTerminalData terminalData) {
        super(terminalData,2);

        this.endDate = null;
        this.startDate = null;
        this.idRts = null;
        this.maxAmount = 0;
        this.minAmount = 0;
        this.page = 0;

        this.operationType = null;
        this.operationResult = null;
        this.cardData = null;
        this.expirationTime = null;
        this.orderNum = null;
        this.invoice = null;
        this.codResponse = null;
        this.currency = null;
        this.currencyAmount = null;
        this.currencyRate = null;
    }

    public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate){
        this(terminalData);
        this.setStartDate(startDate);
    }

    /**
     * Adds the end date on top of the start-date constructor. The date and amount-range builders
     * read both dates.
     */
    public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate){
        this(terminalData,startDate);
        this.setEndDate(endDate);
    }

    /**
     * The parameters arrive as (min, max), but max is stored first. The order does not matter
     * because the two setters are independent.
     */
    public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount){
        this(terminalData,startDate,endDate);
        this.setMaxAmount(maxAmount);
        this.setMinAmount(minAmount);
    }

    public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount, int nPage){
        this(terminalData,startDate,endDate,minAmount,maxAmount);
        this.setPage(nPage);
    }

    /**
     * Same as the five-argument form without amount bounds, so `minAmount` and `maxAmount` keep
     * their default of 0.
     */
    public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, int nPage){
        this(terminalData,startDate,endDate);
        this.setPage(nPage);
    }

    /**
     * Request body for the operations-by-date query. Every filter field is written into the
     * template, empty when unset. `startDate` and `endDate` must be set first, because both are
     * formatted here.
     */
    private String buildDateXml(Context pContext) {
        String generatedXml = "";

        String initializeYear = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()),
                initializeMonth = RedCLSTimeUtil.getMesTimestamp(this.getStartDate()),
                initializeDay = RedCLSTimeUtil.getDiaTimestamp(this.getStartDate());

        // Widens the start day to begin at 00.00.01, using dots as the time separator. The
        // signature covers this exact string, so its format must match what is sent in
        // `<fechaInicio>`.
        String startDate = initializeYear + "-" + initializeMonth + "-" + initializeDay+" 00.00.01";


        String endYear = RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()),
                endMonth = RedCLSTimeUtil.getMesTimestamp(this.getEndDate()),
                endday = RedCLSTimeUtil.getDiaTimestamp(this.getEndDate());

        // Closes the range at the last second of the end day, so the whole end day is included.
        String endDate = endYear + "-" + endMonth + "-" + endday+" 23.59.59";

        String firm;
        // The signature covers the formatted date strings and a timestamp taken from
        // `getTimestamp`, so the dates must be built before this call.
        firm = this.signDateQuery(startDate, endDate, this.getTimestamp());


        generatedXml = "<consultas version='2.2'>" +
                "<consulta>" +
                "<operacion>" +
                "<terminal>#terminal</terminal>" +
                "<fechaInicio>#fechaInicio</fechaInicio>" +
                "<fechaFin>#fechaFin</fechaFin>" +
                "<resultado>#result</resultado>" +
                "<tipoOperacion>#type</tipoOperacion>" +
                "<tasaDivisa>#tasaDivisa</tasaDivisa>" +
                "<codigoRespuesta>#codigoRespuesta</codigoRespuesta>" +
                "<factura>#factura</factura>" +
                "<numpedido>#numpedido</numpedido>" +
                "<datosPago>" +
                "<datosPagoTarjeta>" +
                "<tarjeta>#tarjeta</tarjeta>" +
                "<caducidad>#caducidad</caducidad>" +
                "</datosPagoTarjeta>" +
                "</datosPago>" +
                "<importeDivisa>#importeDivisa</importeDivisa>" +
                "<divisa>#divisa</divisa>" +
                "</operacion>" +
                "<numpagina>#numpagina</numpagina>" +
                "<comercio>#comercio</comercio>" +
                "<timestamp>#timestamp</timestamp>" +
                "<firma>#firma</firma>" +
                "</consulta>" +
                "</consultas>";

        // `replaceAll` treats the token as a regex and the value as a replacement string, so a `$`
        // or backslash inside a value is interpreted by the regex engine rather than copied
        // literally.
        generatedXml = generatedXml.replaceAll("#terminal", this.getTerminalData().getTerminal());
        generatedXml = generatedXml.replaceAll("#fechaInicio", startDate);
        generatedXml = generatedXml.replaceAll("#fechaFin", endDate);
        generatedXml = generatedXml.replaceAll("#numpagina", Integer.toString(this.getPage()));
        generatedXml = generatedXml.replaceAll("#comercio", this.getTerminalData().getFuc());
        generatedXml = generatedXml.replaceAll("#timestamp", this.getTimestamp());
        generatedXml = generatedXml.replaceAll("#firma", firm);
        // `getOperationResult` is the one getter here that can return null, so this check is the
        // only one that changes the outcome. The other getters already map null to "".
        generatedXml = generatedXml.replaceAll("#result", getOperationResult() != null ? getOperationResult() : "");
        generatedXml = generatedXml.replaceAll("#type", getOperationType() != null ? getOperationType() : "");
        generatedXml = generatedXml.replaceAll("#tarjeta", getCardData() != null ? getCardData() : "");
        generatedXml = generatedXml.replaceAll("#caducidad", getExpirationTime() != null ? getExpirationTime() : "");
        generatedXml = generatedXml.replaceAll("#numpedido", getOrderNum() != null ? getOrderNum() : "");
        generatedXml = generatedXml.replaceAll("#tasaDivisa", getCurrencyRate() != null ? getCurrencyRate() : "");
        generatedXml = generatedXml.replaceAll("#importeDivisa", getCurrencyAmount() != null ? getCurrencyAmount() : "");
        generatedXml = generatedXml.replaceAll("#divisa", getCurrency() != null ? getCurrency() : "");
        generatedXml = generatedXml.replaceAll("#codigoRespuesta", getCodResponse() != null ? getCodResponse() : "");
        generatedXml = generatedXml.replaceAll("#factura", getInvoice() != null ? getInvoice() : "");

        Log.i(TAG, "peticionConsultaFecha: La petición está preparada para ser enviada.");

        return generatedXml;
    }

    /**
     * Signs the date query over 16 values in a fixed order, with the merchant key last. Changing
     * the order or the contents changes the hash. The list includes `idRts`, which is not in the
     * date template, and leaves out `currencyAmount`, which is.
     */
    private String signDateQuery(String startTimeStamp, String endTimeStamp, String now) {
        return RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{
                this.getCardData() != null ? this.getCardData() : "",
                this.getExpirationTime() != null ? this.getExpirationTime() : "",
                this.getOperationType() != null ? this.getOperationType() : "",
                this.getOrderNum() != null ? this.getOrderNum() : "",
                this.getIdRts() != null ? this.getIdRts() : "",
                this.getTerminalData().getTerminal(),
                this.getInvoice() != null ? this.getInvoice() : "",
                startTimeStamp,
                endTimeStamp,
                getCodResponse() != null ? getCodResponse() : "",
                getOperationResult() != null ? getOperationResult() : "",
                getCurrency() != null ? getCurrency() : "",
                getCurrencyRate() != null ? getCurrencyRate() : "",
                this.getTerminalData().getFuc(),
                now,
                this.getTerminalData().getMerchantKey()
        });
    }

    /**
     * Request body for the lookup by RTS identifier. It carries only the identifier, the merchant
     * code, the timestamp and the signature.
     */
    private String buildRtsXml(Context pContext) {
        String generatedXml = "";
        String now = this.getTimestamp();

        String firm;
        // Unlike the other three builders, this one signs with the terminal key instead of the
        // merchant key. The local `now` is reused for `<timestamp>`, so the signed and the sent
        // timestamp are the same string.
        String[] signArgs = {this.getIdRts() != null ? this.getIdRts() : "",
                this.getTerminalData().getFuc(), now, this.getTerminalData().getTerminalKey()};

        firm = RedCLSiTPVPCUtils.generacionFirmaHexSHA(signArgs);
        // The root element here is spelled `Consultas` with a capital C, as in the amount-range
        // request, while the date and totals requests use `consultas`.
        generatedXml = "<Consultas version='2.2'>" +
                "<consulta>" +
                "<operacion>" +
                "<identificadorRTS>#rts</identificadorRTS>" +
                "</operacion>" +
                "<comercio>#comercio</comercio>" +
                "<timestamp>#timestamp</timestamp>" +
                "<firma>#firma</firma>" +
                "</consulta>" +
                "</Consultas>";

        // `getIdRts` returns "" when no identifier is set, so the element is sent empty rather
        // than failing.
        generatedXml = generatedXml.replaceAll("#rts", this.getIdRts());
        generatedXml = generatedXml.replaceAll("#comercio", this.getTerminalData().getFuc());
        generatedXml = generatedXml.replaceAll("#timestamp", now);
        generatedXml = generatedXml.replaceAll("#firma", firm);

        return generatedXml;
    }

    /**
     * Request body for the daily totals of the start day. Only `startDate` is read, and `endDate`
     * is ignored.
     */
    private String buildTotalsXml(Context pContext) {
        String generatedXml;
        String initializeYear = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()),
                initializeMonth = RedCLSTimeUtil.getMesTimestamp(this.getStartDate()),
                initializeDay = RedCLSTimeUtil.getDiaTimestamp(this.getStartDate());
        // A plain year-month-day string without a time part, unlike the range queries, which
        // append 00.00.01 and 23.59.59.
        String initializeDate = initializeYear + "-" + initializeMonth + "-" + initializeDay;
        String now = this.getTimestamp();
        String firm;
        // Signs, in this order: merchant code, terminal, day, timestamp, merchant key.
        firm = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{this.getTerminalData().getFuc(), this.getTerminalData().getTerminal(), initializeDate, now, this.getTerminalData().getMerchantKey()});
        generatedXml = "<consultas version='2.2'>" +
                "<consultaTotales>" +
                "<comercio>#comercio</comercio>" +
                "<terminal>#terminal</terminal>" +
                "<fecha>#fecha</fecha>" +
                "<timestamp>#timestamp</timestamp>" +
                "<firma>#firma</firma>" +
                "</consultaTotales>" +
                "</consultas>";

        generatedXml = generatedXml.replaceAll("#comercio", this.getTerminalData().getFuc());
        generatedXml = generatedXml.replaceAll("#terminal", this.getTerminalData().getTerminal());
        generatedXml = generatedXml.replaceAll("#fecha", initializeDate);
        generatedXml = generatedXml.replaceAll("#timestamp", getTimestamp());
        generatedXml = generatedXml.replaceAll("#firma", firm);

        // Writes the full request body through the error-level debug logger.
        RedCLSDebugLogger.error(TAG, generatedXml);
        return generatedXml;
    }

    /**
     * Request body for operations between two amounts within a date range. It uses the same day
     * widening as the date query, plus the page number and both amount bounds.
     */
    private String buildAmountRangeXml(Context pContext) {
        String generatedXml;

        String initializeYear = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()),
                initializeMonth = RedCLSTimeUtil.getMesTimestamp(this.getStartDate()),
                initializeDay = RedCLSTimeUtil.getDiaTimestamp(this.getStartDate());

        String startDate = initializeYear + "-" + initializeMonth + "-" + initializeDay+" 00.00.01";


        String endYear = RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()),
                endMonth = RedCLSTimeUtil.getMesTimestamp(this.getEndDate()),
                endday = RedCLSTimeUtil.getDiaTimestamp(this.getEndDate());

        String endDate = endYear + "-" + endMonth + "-" + endday+" 23.59.59";

        String now = this.getTimestamp();

        String firm;
        // The signature covers the terminal, both dates, the merchant code, the timestamp and the
        // merchant key. It does not include the page or the amount bounds.
        firm = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{this.getTerminalData().getTerminal(), startDate, endDate,
                this.getTerminalData().getFuc(), now, this.getTerminalData().getMerchantKey()});
        generatedXml = "<Consultas version='2.2'>" +
                "<consulta>" +
                "<operacion>" +
                "<terminal>#terminal</terminal>" +
                "<fechaInicio>#fechaInicio</fechaInicio>" +
                "<fechaFin>#fechaFin</fechaFin>" +
                "</operacion>" +
                "<comercio>#comercio</comercio>" +
                "<timestamp>#timestamp</timestamp>" +
                "<numpagina>#numpagina</numpagina>" +
                "<firma>#firma</firma>" +
                "<imporMin>#impMin</imporMin>" +
                "<imporMax>#impMax</imporMax>" +
                "</consulta>" +
                "</Consultas>";

        generatedXml = generatedXml.replaceAll("#terminal", this.getTerminalData().getTerminal());
        generatedXml = generatedXml.replaceAll("#fechaInicio", startDate);
        generatedXml = generatedXml.replaceAll("#fechaFin", endDate);
        generatedXml = generatedXml.replaceAll("#comercio", this.getTerminalData().getFuc());
        generatedXml = generatedXml.replaceAll("#timestamp", getTimestamp());
        // Concatenating with "" turns the int page into text. For example, page 3 becomes "3".
        generatedXml = generatedXml.replaceAll("#numpagina", "" + getPage());
        generatedXml = generatedXml.replaceAll("#firma", firm);
        // The amounts are written as text from `TpvLibUtils.roundDoubleTwoDecimals`, which rounds
        // to two decimals.
        generatedXml = generatedXml.replaceAll("#impMin", TpvLibUtils.roundDoubleTwoDecimals(getMinAmount()));
        generatedXml = generatedXml.replaceAll("#impMax", TpvLibUtils.roundDoubleTwoDecimals(getMaxAmount()));
        RedCLSDebugLogger.error(TAG, generatedXml);

        Log.i(TAG, "generateTPV_PC_AmountsRangeQuery: La petición está preparada para ser enviada.");
        return generatedXml;

    }


    /**
     * Chooses the builder from the inherited `type`: 2 is daily totals, 3 is by date, 5 is by RTS
     * identifier and 6 is by amount range. Callers such as `RedCLSQueryManager` call `setType`
     * right before this.
     */
    @Override
    protected String generateXML(Context pContext) {
        String generatedXml = null;

        if (type == 2) { //Consulta request de totales diarios
            generatedXml = buildTotalsXml(pContext);
        } else if (type == 3) { //Consulta request de consultas por fecha
            generatedXml = buildDateXml(pContext);
        } else if (type == 5) { //Consulta request de consultas por IDRTS
            generatedXml = buildRtsXml(pContext);
        } else if (type == 6) { //Consulta request de consultas por Rango de Importes
            generatedXml = buildAmountRangeXml(pContext);
        }

        // Any other `type` skips every branch, so null is returned.
        return generatedXml;
    }

    /**
     * This getter and the other text getters below, except `getOperationResult`, return "" for an
     * unset field. The builders and signatures therefore never see null from them.
     */
    public String getCardData() {
        return cardData != null ? cardData : "";
    }

    /**
     * Getter del codigo de respuesta
     */
    public String getCodResponse() {
        return codResponse != null ? codResponse : "";
    }

    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public String getCurrencyAmount() {
        return currencyAmount != null ? currencyAmount : "";
    }

    public String getCurrencyRate() {
        return currencyRate != null ? currencyRate : "";
    }

    /**
     * Can be null until set. The date and amount-range builders format it without checking.
     */
    public Date getEndDate() {
        return endDate;
    }

    public String getExpirationTime() {
        return expirationTime != null ? expirationTime : "";
    }

    public String getIdRts() {
        return idRts != null ? idRts : "";
    }

    public String getInvoice() {
        return this.invoice != null ? this.invoice : "";
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public double getMinAmount() {
        return minAmount;
    }

    /**
     * Returns the raw field, which may be null. `buildDateXml` and `signDateQuery` substitute ""
     * themselves.
     */
    public String getOperationResult() {
        return operationResult;
    }

    public String getOperationType() {
        return operationType != null ? operationType : "";
    }

    /**
     * Getter para el numero de pedido
     */
    public String getOrderNum() {
        return orderNum != null ? orderNum : "";
    }

    public int getPage() {
        return page;
    }

    /**
     * Can be null until set. The totals, date and amount-range builders all format it.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * The setters store values as given, null included. Null reaches the requests as "" through
     * the getters.
     */
    public void setCardData(String pCardData) {
        this.cardData = pCardData;
    }
    public void setCodResponse(String pCodResponse) {
        this.codResponse = pCodResponse;
    }
    public void setCurrency(String pCurrency) {
        this.currency = pCurrency;
    }
    public void setCurrencyAmount(String pCurrencyAmount) {
        this.currencyAmount = pCurrencyAmount;
    }
    public void setCurrencyRate(String pCurrencyRate) {
        this.currencyRate = pCurrencyRate;
    }
    public void setEndDate(Date pEndDate) {
        this.endDate = pEndDate;
    }
    public void setExpirationTime(String pCardDate) {
        this.expirationTime = pCardDate;
    }
    public void setIdRts(String pIdRts) {
        this.idRts = pIdRts;
    }
    public void setInvoice(String pInvoice) {
        this.invoice = pInvoice;
    }
    public void setMaxAmount(double pMaxAmount) {
        this.maxAmount = pMaxAmount;
    }
    public void setMinAmount(double pMinAmount) {
        this.minAmount = pMinAmount;
    }
    public void setOperationResult(String pOperationResult) {
        this.operationResult = pOperationResult;
    }
    public void setOperationType(String pOperationType) {
        this.operationType = pOperationType;
    }
    public void setOrderNum(String pOrderNum) {
        this.orderNum = pOrderNum;
    }

    public void setPage(int pPage) {
        this.page = pPage;
    }

    public void setStartDate(Date pStart) {
        this.startDate = pStart;
    }

    /**
     * Prints the raw fields, not the getters, so unset text fields appear as `null` instead of the
     * "" the requests use.
     */
    @Override
    public String toString() {
        return "RedCLSQueryData{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", page=" + page +
                ", idRts='" + idRts + '\'' +
                ", maxAmount=" + maxAmount +
                ", minAmount=" + minAmount +
                ", operationType='" + operationType + '\'' +
                ", operationResult='" + operationResult + '\'' +
                ", cardData='" + cardData + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", invoice='" + invoice + '\'' +
                ", codResponse='" + codResponse + '\'' +
                ", currency='" + currency + '\'' +
                ", currencyAmount='" + currencyAmount + '\'' +
                ", currencyRate='" + currencyRate + '\'' +
                '}';
    }

}
