/*
 * Sends one approved and one declined swiped sale over SOAP to a loopback BAC authorizer, checking
 * the decoded answers and the amount the authorizer recorded. Both calls reuse one envelope and
 * header and differ only in the card number inside track2.
 */
package ralsavio.devices.gateway.webservice.baccredomatic;

import static org.junit.Assert.assertEquals;

import icg.android.devices.gateway.webservice.soap.Deserializer;
import ralsavio.devices.gateway.webservice.baccredomatic.entities.CLSAutenticationHeader;
import ralsavio.devices.gateway.webservice.baccredomatic.entities.CLSWSRequestData;
import ralsavio.devices.gateway.webservice.baccredomatic.entities.CLSWSResponseData;
import ralsavio.devices.gateway.webservice.baccredomatic.entities.EntryMode;
import ralsavio.devices.gateway.webservice.baccredomatic.entities.TransactionTypes;
import standin.gateway.StandInBacCredomatic;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** A swiped sale written by the BAC entities, sent over WCF SOAP to the loopback authorizer, read back by the Deserializer. */
public class BacCredomaticSaleTest {

    @Test
    public void swipedSaleIsApprovedOrDeclined() throws Exception {
        // The header's user name and password below must match the ones the authorizer is created
        // with. Port 0 is resolved through getUrl().
        try (StandInBacCredomatic authorizer = new StandInBacCredomatic(0, "pos", "secret")) {
            CLSAutenticationHeader header = new CLSAutenticationHeader();
            header.userName = "pos";
            header.password = "secret";
            CLSWSRequestData data = new CLSWSRequestData();
            data.transactionType = TransactionTypes.SALE.name();
            data.entryMode = EntryMode.MSE.name();
            // The track's expiry is one year after the current month, in yyMM form, so the card is
            // never expired whenever the test runs.
            data.track2 = "5500000000000004=" + YearMonth.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyMM")) + "1010000";
            data.totalAmount = 25.75;
            data.systemTraceNumber = "000123";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the envelope in the form .NET/WCF services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "ProcessTransaction").addProperty("header", header).addProperty("data", data));
            // The SOAP action must name the service contract and operation exactly, or the
            // authorizer can't route the call.
            new HttpTransportSE(authorizer.getUrl()).call("http://tempuri.org/IAuthorizer/ProcessTransaction", envelope);
            CLSWSResponseData response = (CLSWSResponseData) Deserializer.deserializeObject((SoapObject) envelope.getResponse(), CLSWSResponseData.class);

            // "00" is the approved answer. The trace number is echoed back, and the card comes
            // back with its first six and last four digits visible.
            assertEquals("00", response.responseCode);
            assertEquals("000123", response.systemTraceNumber);
            assertEquals("550000******0004", response.maskedCard);
            // The reference number returned is the key to the authorizer's own record of the sale.
            assertEquals(25.75, authorizer.getTransaction(response.referenceNumber).amount, 0.001);

            // A different card number with the same expiry. Replacing the output object reuses the
            // envelope for the second call.
            data.track2 = "5500000000020002=" + YearMonth.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyMM")) + "1010000";
            envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "ProcessTransaction").addProperty("header", header).addProperty("data", data));
            new HttpTransportSE(authorizer.getUrl()).call("http://tempuri.org/IAuthorizer/ProcessTransaction", envelope);
            CLSWSResponseData declined = (CLSWSResponseData) Deserializer.deserializeObject((SoapObject) envelope.getResponse(), CLSWSResponseData.class);
            // "05" is the code this authorizer gives for the declined card.
            assertEquals("05", declined.responseCode);
        }
    }
}
