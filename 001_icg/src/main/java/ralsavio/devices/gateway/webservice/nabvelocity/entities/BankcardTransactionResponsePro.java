/*
 * Receives a bankcard transaction response through Simple XML, with every element optional and
 * strict = false, so unknown elements are skipped and missing ones leave fields at their defaults.
 * No namespaces are declared on the class or its fields. Status, approval, amount, AVS and CV
 * results, capture state and transaction state arrive as nested types or strings.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BankcardTransactionResponsePro extends XMLSerializable {

    @Element(name = "Reference", required = false)
    public String reference;

    @Element(name = "PrepaidCard", required = false)
    public PrepaidCard prepaidCard;

    @Element(name = "RetrievalReferenceNumber", required = false)
    public String retrievalReferenceNumber;

    /**
     * An absent IsAcknowledged reads as false, the same as an explicit false.
     */
    @Element(name = "IsAcknowledged", required = false)
    public boolean isAcknowledged;

    /**
     * Object fields such as Status stay null when their element is absent, so callers must
     * null-check them before use.
     */
    @Element(name = "Status", required = false)
    public Status status;

    @Element(name = "TransactionId", required = false)
    public String transactionId;

    @Element(name = "OriginatorTransactionId", required = false)
    public String originatorTransactionId;

    /**
     * Primitive doubles such as FinalBalance, Amount, CashbackAmount and FeeAmount read as 0.0
     * when the element is absent, so a response with no Amount and one with Amount 0 give the same
     * field value.
     */
    @Element(name = "FinalBalance", required = false)
    public double finalBalance;

    @Element(name = "SettlementDate", required = false)
    public String settlementDate;

    @Element(name = "CardType", required = false)
    public String cardType;

    @Element(name = "MaskedPAN", required = false)
    public String maskedPAN;

    @Element(name = "Addendum", required = false)
    public String addenum;

    @Element(name = "ServiceTransactionDateTime", required = false)
    public ServiceTransactionDateTime serviceTransactionDateTime;

    @Element(name = "AdviceResponse", required = false)
    public AdviceResponse adviceResponse;

    @Element(name = "AVSResult", required = false)
    public AVSResult avsResult;

    @Element(name = "Amount", required = false)
    public double amount;

    @Element(name = "ApprovalCode", required = false)
    public String approvalCode;

    @Element(name = "BatchId", required = false)
    public String batchId;

    @Element(name = "CaptureState", required = false)
    public CaptureState captureState;

    @Element(name = "CardLevel", required = false)
    public String cardLevel;

    @Element(name = "CashbackAmount", required = false)
    public double cashbackAmount;

    @Element(name = "ComercialCardResponse", required = false)
    public CommercialCardResponse comercialCardResponse;

    @Element(name = "CVResult", required = false)
    public CVResult cvResult;

    @Element(name = "DowngradeCode", required = false)
    public String downgradeCode;

    @Element(name = "FeeAmount", required = false)
    public double feeAmount;

    @Element(name = "OrderId", required = false)
    public String orderId;

    @Element(name = "PaymentAccountDataToken", required = false)
    public String paymentAccountDataToken;

    @Element(name = "Resubmit", required = false)
    public Resubmit resubmit;

    @Element(name = "ReturnedACI", required = false)
    public ReturnedACI returnedACI;

    @Element(name = "ServiceTransactionId", required = false)
    public String serviceTransactionId;

    /**
     * StatusCode and StatusMessage arrive as plain strings and are null when missing.
     */
    @Element(name = "StatusCode", required = false)
    public String statusCode;

    @Element(name = "StatusMessage", required = false)
    public String statusMessage;

    /**
     * Null when TransactionState is absent from the response.
     */
    @Element(name = "TransactionState", required = false)
    public TransactionState transactionState;

}
