/*
 * Starts one SmtpTestServer for the class and sends documents through EMailService, checking what
 * the server received. A listener turns the three outcome callbacks into strings that send polls
 * for up to 30 seconds. The second test breaks the login by changing the password property and
 * re-initializing, restores the property, then sends an empty document.
 */
package icg.tpv.services.mailing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Documents mailed as the returns screen mails them (an image named after the document), through
 * the sender account the application chose at its start, to an SMTP server on loopback that
 * requires STARTTLS and authentication (SubEthaSMTP, certificate for localhost in tls/).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's own TLS, as on a device
public class EMailServiceTest {

    private static SmtpTestServer server;
    /**
     * This is the server's own list, so each test clears it before sending and counts only its own
     * mail.
     */
    private static List<MimeMessage> received;

    @BeforeClass
    public static void startServer() throws Exception {
        // The constructor sets the mail host, port and sender properties, so it has to run before
        // EMailService picks up its account.
        server = new SmtpTestServer();
        received = server.received;
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    private static String send(byte[] document) throws Exception {
        final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        EMailService service = new EMailService();
        service.setOnEMailServiceListener(new OnEMailServiceListener() {
            public void onEmailSent(String message) {
                outcome.add("sent");
            }

            public void onException(String message) {
                outcome.add("exception: " + message);
            }

            public void onEmailSendFailed(String message) {
                outcome.add("failed: " + message);
            }
        });
        // The arguments are recipient, subject, attachment file name and attachment bytes.
        service.sendEmail("customer@shop.test", "Return: Central shop R-12", "R-12.jpg", document);
        // Null here means no callback arrived within 30 seconds.
        return outcome.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void aDocumentSentByMailReachesTheServerWithItsAttachment() throws Exception {
        // the sender account is the one the application chose at its start
        byte[] document = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        received.clear();

        assertEquals("sent", send(document));
        assertEquals(1, received.size());
        MimeMessage mail = received.get(0);
        assertEquals("Return: Central shop R-12", mail.getSubject());
        // The regex strips any display name and angle brackets, so "Name <a@b>" becomes "a@b".
        assertEquals("customer@shop.test", mail.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
        assertEquals("R-12.jpg", mail.getFileName());
        assertTrue(mail.getContentType().startsWith("image/jpeg"));
        // The attachment's decoded bytes must match the document exactly.
        assertArrayEquals(document, IOUtils.toByteArray(mail.getInputStream()));
    }

    @Test
    public void aRefusedLoginOrNoDocumentIsReportedAndNothingArrives() throws Exception {
        received.clear();
        // With the changed password, re-initializing makes the sender log in with a password the
        // server refuses.
        System.setProperty("icg.strings.noreplyPwd", "other");
        EMailService.initialize("HioPos");
        try {
            assertTrue(send(new byte[]{1}).startsWith("failed: Error sending document"));
        } finally {
            // The password is restored in finally, so the later send and other tests use the
            // server's password even if the assertion fails.
            System.setProperty("icg.strings.noreplyPwd", "mailpass");
        }
        // An empty document is reported through onException with this text.
        assertEquals("exception: No data to send", send(new byte[0]));
        // Neither the refused login nor the empty document delivered a mail.
        assertTrue(received.isEmpty());
    }
}
