/*
 * Runs one card payment per transaction call. The request picks a SOAP operation: a sale or card
 * credit through runTransaction with params, or a refund by reference number through
 * refundTransaction. The call goes over HTTP to the gateway device's address, and the answer is
 * deserialized into the SOAP-side TransactionResponse entity. Only an answer whose Result is
 * Approved goes on: its fields and the request's card data are copied into the POS
 * TransactionResponse handed to the listener. The listener is called only after approval, and
 * every refusal leaves by an exception. The capability flags tell the POS which flows it may
 * offer.
 */
package ralsavio.devices.gateway.webservice.usaepayment;

import icg.android.devices.gateway.webservice.soap.Deserializer;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.GatewayDevice;
import ralsavio.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionDetail;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionRequestObject;
import ralsavio.devices.gateway.webservice.usaepayment.entities.UeSecurityToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The USAePay gateway plug-in: card sales and refunds over the gateway's SOAP service (urn:usaepay),
 * at the address and with the source key of the POS's gateway device. The card is read or typed on
 * the POS. A declined or refused card is an ElectronicPaymentException (id 1); a call whose answer
 * never came leaves the outcome unknown (id 2).
 */
public class USAePayGateway implements IElectronicPaymentGateway {
    /**
     * The namespace of every operation; joined with '#' and the operation name it is also the SOAP
     * action of each call, e.g. urn:usaepay#runTransaction.
     */
    private static final String NAMESPACE = "urn:usaepay";

    @Override public Gateway getGateway() { return Gateway.USAEPayment; }
    @Override public boolean needExternalCardInput() { return true; }
    @Override public boolean needSpecialPaymentMethodsSelection() { return false; }
    @Override public PaymentMethodsByCurrency getSpecialPaymentMethods() { return null; }
    /**
     * A refund by reference sends the request's own total amount with the reference number, so
     * that amount may be less than the original charge.
     */
    @Override public boolean supportsPartialRefund() { return true; }
    @Override public boolean supportsTipAdjustment() { return false; }
    @Override public boolean supportsCancel() { return false; }
    /**
     * Typed card data travels in params the same way as read data, since number, expiry and code
     * always come from the request.
     */
    @Override public boolean supportsManualCardInput() { return true; }
    @Override public boolean managesCashTaxFree() { return false; }

    /** The call is answered before it returns: nothing is left to cancel. */
    @Override public void cancel() {}
    /** The POS's own card reader reads the card (needExternalCardInput). */
    @Override public void startCardReading() {}
    @Override public void stopCardReading() {}

    @Override
    public void transaction(TransactionRequest request, OnElectronicPaymentListener listener) throws ElectronicPaymentException {
        // The device is read on each call, so a changed address or key applies to the next
        // transaction; with no usable address nothing is sent.
        GatewayDevice device = Dependencies.getInstance(IConfiguration.class).getDefaultGateway();
        if (device == null || device.getUrl() == null || device.getUrl().isEmpty())
            throw new ElectronicPaymentException("USAePay: no gateway address configured", 1);

        // Sale, credit and refund calls all carry this same token, which holds only the device's
        // source key.
        UeSecurityToken token = new UeSecurityToken();
        token.setSourceKey(device.getSourceKey());
        SoapObject call;
        // Sale goes to runTransaction with command sale; Return is split below; any other type
        // fails with id 1 before anything is sent.
        if (request.getTransactionType() == TransactionType.Sale) {
            call = new SoapObject(NAMESPACE, "runTransaction").addProperty("Token", token).addProperty("Params", params("sale", request));
        } else if (request.getTransactionType() == TransactionType.Return) {
            // A return with a reference number refunds that earlier transaction and needs no card,
            // for the total amount alone; without one it becomes a card credit whose amount is
            // total plus tip (params).
            if (request.getTransactionId() != null && !request.getTransactionId().isEmpty())
                call = new SoapObject(NAMESPACE, "refundTransaction").addProperty("Token", token)
                        .addProperty("RefNum", request.getTransactionId()).addProperty("Amount", String.valueOf(request.getTotalAmount()));
            else
                call = new SoapObject(NAMESPACE, "runTransaction").addProperty("Token", token).addProperty("Params", params("credit", request));
        } else {
            throw new ElectronicPaymentException("USAePay: " + request.getTransactionType() + " not supported", 1);
        }

        ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionResponse answer;
        try {
            // SOAP 1.1 envelope; the action string sent with it is the namespace, '#' and the
            // operation name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(call);
            new HttpTransportSE(device.getUrl()).call(NAMESPACE + "#" + call.getName(), envelope);
            // The cast assumes the response body is a SoapObject; its elements are mapped by name
            // onto the entity's string properties.
            answer = (ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionResponse)
                    Deserializer.deserializeObject((SoapObject) envelope.getResponse(), ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionResponse.class);
        } catch (SoapFault fault) {
            // SoapFault is a subclass of IOException in ksoap2, so it must be caught first;
            // otherwise a refusal from the gateway would take id 2 instead of 1.
            throw new ElectronicPaymentException(fault.faultstring, 1);
        } catch (IOException e) {
            throw new ElectronicPaymentException("USAePay: " + e.getMessage(), 2);
        }

        // Only the exact text Approved passes; any other Result, or none, fails with id 1 and a
        // message of Result, a colon and the gateway's Error text.
        if (!"Approved".equals(answer.get("Result")))
            throw new ElectronicPaymentException(answer.get("Result") + ": " + answer.get("Error"), 1);

        // A number longer than four characters becomes twelve X's and its last four, e.g.
        // 4111111111111111 → XXXXXXXXXXXX1111; a shorter one is passed as is and a missing one as
        // empty.
        String number = request.getCardNumber() == null ? "" : request.getCardNumber();
        // One Date feeds both the date and the time fields, so they describe the same instant.
        Date now = new Date();
        // TotalAmount and Tip use Locale.ROOT, so the decimal mark is always a point, e.g. total
        // 10.5 and tip 2 → TotalAmount 12.50 and Tip 2.00; ApprovedAmount is the gateway's
        // AuthAmount text as received.
        TransactionResponse response = new TransactionResponse()
                .set("TransactionType", request.getTransactionType().name())
                .set("TransactionId", answer.get("RefNum"))
                .set("AuthorizationId", answer.get("AuthCode"))
                .set("ApprovedAmount", answer.get("AuthAmount"))
                .set("TotalAmount", String.format(Locale.ROOT, "%.2f", request.getTotalAmount() + request.getTipAmount()))
                .set("Tip", String.format(Locale.ROOT, "%.2f", request.getTipAmount()))
                .set("Message", answer.get("Result"))
                .set("ResultTxt", answer.get("Result"))
                .set("CardNumber", number.length() > 4 ? "XXXXXXXXXXXX" + number.substring(number.length() - 4) : number)
                .set("CardBrand", request.getCardType())
                .set("CardHolder", request.getCardHolder())
                .set("AvsResponse", answer.get("AvsResult"))
                .set("CvvResponse", answer.get("CardCodeResult"))
                .set("TransactionDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now))
                .set("TransactionTime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        // The listener receives the same transaction type the request carried.
        listener.onReturnCode(request.getTransactionType(), response);
    }

    /** A sale or credit of the request's card: number, MMYY expiry and code; the amount with its tip and tax. */
    private static TransactionRequestObject params(String command, TransactionRequest request) {
        // Card fields are set by their SOAP names; CardExpiration is the month as given followed
        // by the last two characters of the year, e.g. month 07 and year 2026 → 0726; a
        // two-character year is used whole and a missing one adds nothing.
        CreditCardData card = new CreditCardData();
        card.set("CardNumber", request.getCardNumber());
        String year = request.getExpirationYear() == null ? "" : request.getExpirationYear();
        card.set("CardExpiration", request.getExpirationMonth() + (year.length() > 2 ? year.substring(year.length() - 2) : year));
        card.set("CardCode", request.getCVV());
        TransactionDetail details = new TransactionDetail();
        // The amount sent includes the tip, the tip and tax are also sent on their own, and the
        // POS document id goes as the invoice.
        details.setAmount(request.getTotalAmount() + request.getTipAmount());
        details.setTip(request.getTipAmount());
        details.setTax(request.getTaxAmount());
        details.setInvoice(request.getDocumentId());
        TransactionRequestObject params = new TransactionRequestObject();
        params.setCommand(command);
        params.setCreditCardData(card);
        params.setDetails(details);
        return params;
    }
}
