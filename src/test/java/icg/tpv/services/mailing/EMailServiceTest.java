package icg.tpv.services.mailing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import java.awt.datatransfer.DataFlavor;
import java.io.OutputStream;

import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Documents mailed as the returns screen mails them (an image named after the document), through
 * the sender account the application chose at its start, to an SMTP server on loopback that
 * requires STARTTLS and authentication (SubEthaSMTP, certificate for localhost in tls/).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's own TLS, as on a device
public class EMailServiceTest {

    private static SMTPServer server;
    private static SSLContext machineTls;
    private static final List<MimeMessage> received = new CopyOnWriteArrayList<>();

    /** A picture's bytes go out as they are, as the device's mail library sends them (this host's
     * desktop library has an image handler that takes only java.awt images). */
    public static class ImageBytes implements DataContentHandler {
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[0];
        }

        public Object getTransferData(DataFlavor flavor, DataSource source) throws IOException {
            return getContent(source);
        }

        public Object getContent(DataSource source) throws IOException {
            return IOUtils.toByteArray(source.getInputStream());
        }

        public void writeTo(Object picture, String mimeType, OutputStream out) throws IOException {
            out.write((byte[]) picture);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        MailcapCommandMap handlers = new MailcapCommandMap();
        handlers.addMailcap("image/jpeg;; x-java-content-handler=" + ImageBytes.class.getName());
        CommandMap.setDefaultCommandMap(handlers);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = EMailServiceTest.class.getResourceAsStream("/tls/localhost.p12")) {
            keys.load(in, "testpass".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "testpass".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        machineTls = SSLContext.getDefault();
        SSLContext.setDefault(tls);   // this machine trusts the test server's certificate

        SimpleMessageListener mailbox = new SimpleMessageListener() {
            public boolean accept(String from, String recipient) {
                return true;
            }

            public void deliver(String from, String recipient, InputStream data) throws IOException {
                try {
                    received.add(new MimeMessage(Session.getInstance(new Properties()), data));
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        };
        server = new SMTPServer(new SimpleMessageListenerAdapter(mailbox), new EasyAuthenticationHandlerFactory((user, password) -> {
            if (!"noreply@shop.test".equals(user) || !"mailpass".equals(password))
                throw new LoginFailedException();
        })) {
            @Override
            public SSLSocket createSSLSocket(Socket socket) throws IOException {
                InetSocketAddress remote = (InetSocketAddress) socket.getRemoteSocketAddress();
                SSLSocket secured = (SSLSocket) tls.getSocketFactory().createSocket(socket, remote.getHostString(), socket.getPort(), true);
                secured.setUseClientMode(false);
                return secured;
            }
        };
        try (ServerSocket socket = new ServerSocket(0)) {
            server.setPort(socket.getLocalPort());
        }
        server.setHostName("localhost");
        server.setEnableTLS(true);
        server.setRequireTLS(true);
        server.start();
        System.setProperty("icg.mail.host", "localhost");
        System.setProperty("icg.mail.port", String.valueOf(server.getPort()));
        System.setProperty("icg.strings.noreplyEmail", "noreply@shop.test");
        System.setProperty("icg.strings.noreplyPwd", "mailpass");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        SSLContext.setDefault(machineTls);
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
        service.sendEmail("customer@shop.test", "Return: Central shop R-12", "R-12.jpg", document);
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
        assertEquals("customer@shop.test", mail.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
        assertEquals("R-12.jpg", mail.getFileName());
        assertTrue(mail.getContentType().startsWith("image/jpeg"));
        assertArrayEquals(document, IOUtils.toByteArray(mail.getInputStream()));
    }

    @Test
    public void aRefusedLoginOrNoDocumentIsReportedAndNothingArrives() throws Exception {
        received.clear();
        System.setProperty("icg.strings.noreplyPwd", "other");
        EMailService.initialize("HioPos");
        try {
            assertTrue(send(new byte[]{1}).startsWith("failed: Error sending document"));
        } finally {
            System.setProperty("icg.strings.noreplyPwd", "mailpass");
        }
        assertEquals("exception: No data to send", send(new byte[0]));
        assertTrue(received.isEmpty());
    }
}
