/*
 * Drives the cash machine over HTTP, keeping the address, credentials and currency settings given
 * at construction. Every public method goes through call, which builds the form, posts it, parses
 * the JSON answer, and turns any code but 1 into an EDetailedMsg. The start methods return an
 * operation id, which askOperation, acknowledgeOperation, finishOperation and
 * markStandaloneOperationAsImported take back. Amounts convert between BigDecimal and device units
 * with the main currency's decimal count, or two when none is given. All fields are final, so
 * nothing changes between calls.
 */
package icg.webservice.external.client.facades;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.currency.Currency;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Facade of a CashDro cash machine. Each call posts the form fields operation, name and password
 * (plus its own fields) to {root}index3.php; the device answers JSON {"code": c, "data": d}. Code 1
 * is success; 0 means the device is busy with another operation (OperationNotEnqueued), -1 that the
 * user may not do it (UserNotHavePermissions), any other code an error whose text is in data.
 * Amounts travel as whole units of the currency's smallest part (cents), as the device counts them.
 * Operation types: 2 cash out, 3 cash in, 4 payment. States: Q enqueued, E executing, F finished.
 */
public class CashdroRemote {

    /**
     * Timeout in seconds passed with every request this class makes.
     */
    private static final int TIMEOUT = 30;
    /**
     * One Gson shared by all instances; it maps the rebuilt JSON trees onto entity classes.
     */
    private static final Gson GSON = new Gson();

    private final URI root;
    private final String user;
    private final String password;
    private final Currency mainCurrency;
    /**
     * Currencies the program knows, keyed by ISO code. It may be null, which turns off the
     * currency filter and the per-currency decimals.
     */
    private final Map<String, Currency> currenciesMap;

    public CashdroRemote(URI root, String user, String password, Currency mainCurrency, Map<String, Currency> currenciesMap) {
        this.root = root;
        this.user = user;
        this.password = password;
        this.mainCurrency = mainCurrency;
        this.currenciesMap = currenciesMap;
    }

    /**
     * Returns normally when the device answers with code 1; any other code throws from call.
     */
    public void login() throws Exception {
        call("login");
    }

    public List<CashdroCurrency> loadCurrencies() throws Exception {
        List<CashdroCurrency> currencies = new ArrayList<>();
        // Each element of the data array is mapped to CashdroCurrency by Gson, matching JSON keys
        // to field names.
        for (JsonElement element : call("getCurrencies").getAsJsonArray())
            currencies.add(GSON.fromJson(element, CashdroCurrency.class));
        return currencies;
    }

    /** One entry for each currency the device holds that the program knows by its ISO code. */
    public List<CashdroCurrencyAmount> loadAmountsByCurrency() throws Exception {
        List<CashdroCurrencyAmount> amounts = new ArrayList<>();
        for (JsonElement element : call("getCurrencies").getAsJsonArray()) {
            String isoCode = element.getAsJsonObject().get("isoCode").getAsString();
            // With a null map every currency the device lists yields an entry; otherwise unknown
            // ISO codes are skipped.
            if (currenciesMap == null || currenciesMap.containsKey(isoCode))
                amounts.add(new CashdroCurrencyAmount());
        }
        return amounts;
    }

    public long startPayment(BigDecimal amount, String posId, String sellerName) throws Exception {
        return startOperation(4, amount, posId, sellerName);
    }

    public long startCashIn(String posId, String sellerName) throws Exception {
        // With no amount, startOperation sends the amount field as an empty string.
        return startOperation(3, null, posId, sellerName);
    }

    public long startCashInByAmount(BigDecimal amount, String posId, String sellerName) throws Exception {
        return startOperation(3, amount, posId, sellerName);
    }

    public long startCashOut(BigDecimal amount, String posId, String sellerName) throws Exception {
        return startOperation(2, amount, posId, sellerName);
    }

    private long startOperation(int type, BigDecimal amount, String posId, String sellerName) throws Exception {
        // The data element of the answer is returned as the new operation id. A given amount is
        // scaled to units first: 12.345 at two decimals is 1234.5, which rounds half up and is
        // sent as "1235".
        return call("startOperation", field("type", type), field("posid", posId), field("posuser", sellerName),
                field("amount", amount == null ? "" : String.valueOf(toUnits(amount)))).getAsLong();
    }

    public void acknowledgeOperation(long operationId) throws Exception {
        call("acknowledgeOperationId", field("operationId", operationId));
    }

    public CashdroOperationResponse askOperation(long operationId) throws Exception {
        JsonElement data = call("askOperation", field("operationId", operationId));
        // A success with missing or JSON null data is reported as a NOT_FOUND response holding
        // only the operation id, instead of throwing.
        if (data == null || data.isJsonNull()) {
            JsonObject notFound = new JsonObject();
            notFound.addProperty("operationId", operationId);
            notFound.addProperty("state", ECashdroOperationState.NOT_FOUND.name());
            return GSON.fromJson(notFound, CashdroOperationResponse.class);
        }
        return toOperationResponse(data.getAsJsonObject());
    }

    public List<CashDroAlert> getAlerts() throws Exception {
        List<CashDroAlert> alerts = new ArrayList<>();
        for (int i = 0; i < call("getAlerts").getAsJsonArray().size(); i++)
            alerts.add(new CashDroAlert());
        return alerts;
    }

    /** Finishes (or cancels) the operation; true when the device reports an error to show. */
    public boolean finishOperation(long operationId, boolean cancel) throws Exception {
        // The type field is 2 to cancel and 1 to finish.
        JsonElement data = call("finishOperation", field("operationId", operationId), field("type", cancel ? 2 : 1));
        // Absent or non-primitive data reads as false. A primitive goes through Gson's
        // getAsBoolean, so a JSON true yields true.
        return data != null && data.isJsonPrimitive() && data.getAsBoolean();
    }

    public void finishPosOperations(String posId) throws Exception {
        call("finishPosOperations", field("posid", posId));
    }

    public void finishRunningBatch() throws Exception {
        call("finishRunningBatch");
    }

    /** Finished operations not yet marked as imported: this POS's, and the web's when asked. */
    public List<CashdroOperationResponse> getStandaloneOperations(String posId, boolean loadWebOperations) throws Exception {
        List<CashdroOperationResponse> operations = new ArrayList<>();
        // includeWeb is sent as 1 or 0, and each array element is converted by
        // toOperationResponse.
        JsonArray data = call("getStandaloneOperations", field("posid", posId), field("includeWeb", loadWebOperations ? 1 : 0)).getAsJsonArray();
        for (JsonElement element : data)
            operations.add(toOperationResponse(element.getAsJsonObject()));
        return operations;
    }

    /** What the device holds in the currency of that ISO code. */
    public BigDecimal getPiecesOfEachCurrency(String isoCode) throws Exception {
        // A null map or an ISO code missing from it falls back to the main currency's decimals.
        Currency currency = currenciesMap == null ? null : currenciesMap.get(isoCode);
        long units = call("getPiecesCurrency", field("currencyId", isoCode)).getAsLong();
        // The device count is a scaled integer: 1250 units at two decimals is 12.50.
        return BigDecimal.valueOf(units, currency == null ? decimals() : currency.getDecimalCount());
    }

    public void markStandaloneOperationAsImported(long operationId) throws Exception {
        call("setOperationImported", field("operationId", operationId));
    }

    public List<CashdroReport> getPendingPrintReports(String posId, boolean loadWebOperations) throws Exception {
        List<CashdroReport> reports = new ArrayList<>();
        JsonArray data = call("getPendingPrintReports", field("posid", posId), field("includeWeb", loadWebOperations ? 1 : 0)).getAsJsonArray();
        for (int i = 0; i < data.size(); i++)
            reports.add(new CashdroReport());
        return reports;
    }

    public void markReportAsPrinted(long reportId) throws Exception {
        call("setReportPrinted", field("reportId", reportId));
    }

    private CashdroOperationResponse toOperationResponse(JsonObject operation) {
        JsonObject response = new JsonObject();
        // Copies the device's fields under the entity's field names so Gson can map them in one
        // step.
        response.addProperty("operationId", operation.get("operationId").getAsLong());
        response.addProperty("type", operation.get("type").getAsInt());
        // Device letters become enum names; for example "E" becomes EXECUTING.
        response.addProperty("state", toState(operation.get("state").getAsString()).name());
        // totalin 1500 at two decimals becomes 15.00.
        response.addProperty("totalIn", fromUnits(operation.get("totalin").getAsLong()));
        // what the device gave out is money going out of the operation: negative, as CashdroHelper and the payment frames read it
        response.addProperty("totalOut", fromUnits(-operation.get("totalout").getAsLong()));
        // notdispensed and rounding are scaled the same way and keep the device's sign.
        response.addProperty("changeNotReturned", fromUnits(operation.get("notdispensed").getAsLong()));
        response.addProperty("rounding", fromUnits(operation.get("rounding").getAsLong()));
        return GSON.fromJson(response, CashdroOperationResponse.class);
    }

    private static ECashdroOperationState toState(String state) {
        // Any letter other than Q, E or F maps to NOT_FOUND rather than failing.
        switch (state) {
            case "Q": return ECashdroOperationState.ENQUEUED;
            case "E": return ECashdroOperationState.EXECUTING;
            case "F": return ECashdroOperationState.FINALIZED;
            default: return ECashdroOperationState.NOT_FOUND;
        }
    }

    private int decimals() {
        // All conversions in this class use this count, so every amount follows the main
        // currency's scale.
        return mainCurrency == null ? 2 : mainCurrency.getDecimalCount();
    }

    private long toUnits(BigDecimal amount) {
        // longValueExact throws ArithmeticException if the rounded units do not fit a long.
        // Half-up rounding turns 0.005 at two decimals into 1 unit.
        return amount.movePointRight(decimals()).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
    }

    private BigDecimal fromUnits(long units) {
        // Inverse of toUnits with no rounding: 1235 units at two decimals gives 12.35.
        return BigDecimal.valueOf(units, decimals());
    }

    private static KeyValuePair<Object> field(String key, Object value) {
        return new KeyValuePair<>(key, value);
    }

    @SafeVarargs
    private final JsonElement call(String operation, KeyValuePair<Object>... fields) throws Exception {
        // The operation name and credentials come first in every form, followed by the caller's
        // fields in the order given.
        List<KeyValuePair<Object>> form = new ArrayList<>(Arrays.asList(field("operation", operation), field("name", user), field("password", password)));
        form.addAll(Arrays.asList(fields));
        // Posts to index3.php under the root URI with the fixed timeout.
        ServiceResponseStream reply = ResourceClient.loadResource(root, List.of("index3.php"), form, TIMEOUT);
        // A missing reply is reported as a device error naming the operation.
        if (reply == null)
            throw new EDetailedMsg("CashdroError", null, operation + ": no answer");
        JsonObject answer;
        // The body stream is closed by try-with-resources and the reply in finally, even when
        // parsing throws.
        try (InputStream in = reply.getServiceStream()) {
            answer = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            reply.close();
        }
        int code = answer.get("code").getAsInt();
        JsonElement data = answer.get("data");
        // Success returns data as is, which may be null or JSON null; askOperation and
        // finishOperation check for that.
        if (code == 1)
            return data;
        if (code == 0)
            throw new EDetailedMsg("OperationNotEnqueued", null, operation);
        // When data is absent, the operation name is used as the message text.
        if (code == -1)
            throw new EDetailedMsg("UserNotHavePermissions", null, data == null ? operation : data.getAsString());
        throw new EDetailedMsg("CashdroError", null, data == null ? operation : data.getAsString());
    }
}
