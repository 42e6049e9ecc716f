/*
 * Carries the amounts, codes and flags of one bankcard transaction for Simple XML. Most elements
 * sit in the Transactions namespace (prefix ns2), while CustomerPresent, EmployeeId, EntryMode and
 * IndustryType sit in the Bankcard namespace. Amount, CurrencyCode, CustomerPresent, EntryMode and
 * SignatureCaptured are required and the rest are optional. The @Order list fixes the output
 * sequence of the elements it names, so a new field that must appear at a set place needs its
 * element name added there.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;

@NamespaceList({
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions", prefix = "ns2"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "i")
})
@Order(elements = {
        "Amount",
        "CurrencyCode",
        "TransactionDateTime",
        "ApprovalCode",
        "CashBackAmount",
        "CustomerPresent",
        "EmployeeId",
        "EntryMode",
        "GoodsType",
        "IndustryType",
        "InternetTransactionData",
        "InvoiceNumber",
        "OrderNumber",
        "IsPartialShipment",
        "SignatureCaptured",
        "FeeAmount",
        "TerminalId",
        "LaneId",
        "TipAmount",
        "BatchAssignment",
        "PartialApprovalCapable",
        "ScoreThreshold",
        "IsQuasiCash"
})
public class BankcardTransactionData extends XMLSerializable {

    // AccountType, AlternativeMerchantData and BatchId are not named in the @Order list above, so
    // their position among the children is left to Simple XML.
    @Element(name = "AccountType", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String accountType;

    // Optional nested merchant data, omitted from the output when null.
    @Element(name = "AlternativeMerchantData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public MerchantProfileMerchantData alternativeMerchantData;

    // Required double: always written, as 0.0 when never set, and reading fails if Amount is
    // missing.
    @Element(name = "Amount")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public double amount;

    @Element(name = "ApprovalCode", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String approvalCode;

    @Element(name = "BatchAssignment", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String batchAssignment;

    @Element(name = "BatchId", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String batchId;

    // CashBackAmount, FeeAmount and TipAmount are optional but primitive, so they are still
    // written as 0.0 when never set and read as 0.0 when absent; a zero value and a missing one
    // look the same.
    @Element(name = "CashBackAmount", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public double cashbackAmount;

    // Required string: writing with a null currencyCode fails, as does reading XML without
    // CurrencyCode.
    @Element(name = "CurrencyCode")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String currencyCode;

    // Required and in the Bankcard namespace, unlike the Transactions-namespace fields around it;
    // the same holds for EntryMode.
    @Element(name = "CustomerPresent")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public String customerPresent;

    @Element(name = "EmployeeId", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public String employeeId;

    @Element(name = "EntryMode")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public String entryMode;

    @Element(name = "FeeAmount", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public double feeAmount;

    @Element(name = "GoodsType", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String goodsType;

    @Element(name = "IndustryType", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public String industryType;

    // Nested optional object; a null value leaves the element out.
    @Element(name = "InternetTransactionData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public InternetTransactionData internetTransactionData;

    @Element(name = "InvoiceNumber", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String invoiceNumber;

    // Optional booleans such as IsPartialShipment and IsQuasiCash are still written, as false when
    // unset, because a primitive cannot be null.
    @Element(name = "IsPartialShipment", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public boolean isPartialShipment;

    @Element(name = "IsQuasiCash", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public boolean isQuasiCash;

    @Element(name = "LaneId", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String laneId;

    @Element(name = "OrderNumber", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String orderNumber;

    // Kept as a string, so whatever text the element holds is passed through without any boolean
    // parsing.
    @Element(name = "PartialApprovalCapable", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String partialApprovalCapable;

    @Element(name = "ScoreThreshold", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String scoreThreshold;

    // Required boolean, so reading fails when SignatureCaptured is missing.
    @Element(name = "SignatureCaptured")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public boolean signatureCaptured;

    @Element(name = "TerminalId", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String terminalId;

    @Element(name = "TipAmount", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public double tipAmount;

    @Element(name = "TransactionDateTime", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String transactionDateTime;

}
