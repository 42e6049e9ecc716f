/*
 * Posts a keyed sale to a loopback NAB Velocity gateway as XML, first fetching a session token,
 * and reads the reply back into the response entity. One card is captured and another declined.
 */
package ralsavio.devices.gateway.webservice.nabvelocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.AuthorizeAndCaptureTransaction;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.BankcardTenderData;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.BankcardTransaction;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.BankcardTransactionData;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.BankcardTransactionResponsePro;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.CaptureState;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.CardData;
import ralsavio.devices.gateway.webservice.nabvelocity.entities.Status;
import standin.gateway.StandInNabVelocity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;

import org.junit.Test;

/** A sale (authorize and capture) written by the NAB Velocity entities, posted to the loopback gateway and read back. */
public class NabVelocitySaleTest {

    /**
     * Sends an HTTP request with Basic authentication that uses the user and an empty password
     * ("user:"), plus an XML body when one is given. It returns the response body as UTF-8 text.
     */
    private static String call(String method, String url, String user, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":").getBytes(StandardCharsets.UTF_8)));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/xml");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // For statuses of 400 and up the body is read from the error stream, so an error reply
        // comes back as text instead of getInputStream throwing.
        try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds the nested sale entities, filling each level before the next, since each level is a
     * new object reached through the one above. It posts the serialized sale with the session as
     * the Basic user and parses the reply.
     */
    private static BankcardTransactionResponsePro sale(StandInNabVelocity gateway, String session, String pan, double amount) throws Exception {
        AuthorizeAndCaptureTransaction sale = new AuthorizeAndCaptureTransaction();
        sale.applicationProfileId = "app";
        sale.merchantProfileId = "merchant";
        sale.transaction = new BankcardTransaction();
        sale.transaction.bankcardTenderData = new BankcardTenderData();
        sale.transaction.bankcardTenderData.cardData = new CardData();
        sale.transaction.bankcardTenderData.cardData.cardType = "Visa";
        sale.transaction.bankcardTenderData.cardData.pan = pan;
        // YearMonth prints as "yyyy-MM". Characters 5–6 give the month and 2–3 the year's last two
        // digits, so expire is MMYY, one year ahead.
        sale.transaction.bankcardTenderData.cardData.expire = YearMonth.now().plusYears(1).toString().substring(5, 7) + YearMonth.now().plusYears(1).toString().substring(2, 4);
        sale.transaction.bankcardTransactionData = new BankcardTransactionData();
        sale.transaction.bankcardTransactionData.amount = amount;
        sale.transaction.bankcardTransactionData.currencyCode = "USD";
        sale.transaction.bankcardTransactionData.customerPresent = "Present";
        sale.transaction.bankcardTransactionData.entryMode = "Keyed";
        String reply = call("POST", gateway.getRootUrl() + "/Txn/39C6700001", session, sale.serialize());
        return XMLSerializable.deserialize(reply, BankcardTransactionResponsePro.class);
    }

    @Test
    public void saleIsCapturedOrDeclined() throws Exception {
        try (StandInNabVelocity gateway = new StandInNabVelocity(0, "identity")) {
            // The identity token buys a session token. The reply is a quoted string, so the quotes
            // are stripped before it is used as the user in later calls.
            String session = call("GET", gateway.getRootUrl() + "/SvcInfo/token", "identity", null).replace("\"", "");

            BankcardTransactionResponsePro response = sale(gateway, session, "4111111111111111", 10.5);
            assertEquals(Status.Successful, response.status);
            assertEquals(CaptureState.Captured, response.captureState);
            assertEquals(10.5, response.amount, 0.001);
            // The reply masks the middle six digits with X, keeping the first six and last four.
            assertEquals("411111XXXXXX1111", response.maskedPAN);
            // The gateway's own record confirms the capture, not just the reply.
            assertTrue(gateway.getTransaction(response.transactionId).captured);

            BankcardTransactionResponsePro declined = sale(gateway, session, "4000000000000002", 10.5);
            assertEquals(Status.Failure, declined.status);
            // A declined sale reports Failure and carries an amount of 0.
            assertEquals(0, declined.amount, 0.001);
        }
    }
}
