/*
 * Runs two SOAP sales against a loopback USAePay gateway that knows one registered card. The
 * registered card is approved and recorded, and an unknown card is declined. The sale helper
 * builds the token and request entities and decodes the reply with the Deserializer.
 */
package ralsavio.devices.gateway.webservice.usaepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import icg.android.devices.gateway.webservice.soap.Deserializer;
import ralsavio.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionDetail;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionRequestObject;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionResponse;
import ralsavio.devices.gateway.webservice.usaepayment.entities.UeSecurityToken;
import standin.gateway.StandInUsaEpay;

import java.time.YearMonth;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** A card sale written by the USAePay entities, sent over SOAP to the loopback gateway, read back by the Deserializer. */
public class UsaEpaySaleTest {

    private static TransactionResponse sale(StandInUsaEpay gateway, String number, String cardCode, double amount) throws Exception {
        UeSecurityToken token = new UeSecurityToken();
        // Must match the source key the gateway is created with.
        token.setSourceKey("test-source-key");
        CreditCardData card = new CreditCardData();
        card.set("CardNumber", number);
        // The expiry is MMYY two years ahead, taken from YearMonth's "yyyy-MM" text by position.
        card.set("CardExpiration", YearMonth.now().plusYears(2).toString().substring(5, 7) + YearMonth.now().plusYears(2).toString().substring(2, 4));
        card.set("CardCode", cardCode);
        TransactionDetail details = new TransactionDetail();
        details.setAmount(amount);
        TransactionRequestObject params = new TransactionRequestObject();
        params.setCommand("sale");
        params.setCreditCardData(card);
        params.setDetails(details);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(new SoapObject("urn:usaepay", "runTransaction").addProperty("Token", token).addProperty("Params", params));
        // The SOAP action is the namespace and operation joined by "#".
        new HttpTransportSE(gateway.getUrl()).call("urn:usaepay#runTransaction", envelope);
        return (TransactionResponse) Deserializer.deserializeObject((SoapObject) envelope.getResponse(), TransactionResponse.class);
    }

    @Test
    public void saleIsApprovedAndRecordedOrDeclined() throws Exception {
        // The registered card's number and code match the approved sale below. That match is what
        // makes the card code result "M".
        try (StandInUsaEpay gateway = new StandInUsaEpay(0, "test-source-key").card("4000100011112224", "1 Main St", "10001", "123")) {
            TransactionResponse response = sale(gateway, "4000100011112224", "123", 12.5);
            assertEquals("Approved", response.get("Result"));
            assertEquals("M", response.get("CardCodeResultCode"));
            // An approved sale carries a non-empty authorization code.
            assertFalse(response.get("AuthCode").isEmpty());
            // The RefNum is the key to the gateway's own record of the sale.
            assertEquals(12.5, gateway.getTransaction(response.get("RefNum")).amount, 0.001);

            // A number the gateway wasn't given is declined with result code "D".
            TransactionResponse declined = sale(gateway, "4000000000000002", "123", 12.5);
            assertEquals("Declined", declined.get("Result"));
            assertEquals("D", declined.get("ResultCode"));
        }
    }
}
