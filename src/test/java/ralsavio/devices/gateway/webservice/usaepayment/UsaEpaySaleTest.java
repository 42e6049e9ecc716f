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

    @Test
    public void saleIsApprovedAndRecorded() throws Exception {
        try (StandInUsaEpay gateway = new StandInUsaEpay(0, "test-source-key")) {
            UeSecurityToken token = new UeSecurityToken();
            token.setSourceKey("test-source-key");
            CreditCardData card = new CreditCardData();
            card.set("CardNumber", "4000100011112224");
            card.set("CardExpiration", YearMonth.now().plusYears(2).toString().substring(5, 7) + YearMonth.now().plusYears(2).toString().substring(2, 4));
            card.set("CardCode", "123");
            TransactionDetail details = new TransactionDetail();
            details.setAmount(12.5);
            TransactionRequestObject params = new TransactionRequestObject();
            params.setCommand("sale");
            params.setCreditCardData(card);
            params.setDetails(details);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(new SoapObject("urn:usaepay", "runTransaction").addProperty("Token", token).addProperty("Params", params));
            new HttpTransportSE(gateway.getUrl()).call("urn:usaepay#runTransaction", envelope);
            TransactionResponse response = (TransactionResponse) Deserializer.deserializeObject((SoapObject) envelope.getResponse(), TransactionResponse.class);

            assertEquals("Approved", response.get("Result"));
            assertEquals("M", response.get("CardCodeResultCode"));
            assertFalse(response.get("AuthCode").isEmpty());
            assertEquals(12.5, gateway.getTransaction(response.get("RefNum")).amount, 0.001);
        }
    }
}
