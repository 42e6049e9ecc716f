package icg.tpv.services.mailing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The SMTP server the program's mail goes to in tests and seeded runs: SubEthaSMTP on loopback, requiring STARTTLS
 * (certificate for localhost in tls/localhost.p12, which this machine then trusts) and the login of the account
 * noreply@shop.test / mailpass. It points the settings icg.mail.host / icg.mail.port and the program's default sender
 * account (icg.strings.noreplyEmail / noreplyPwd) at itself: start it before the application, which chooses the account
 * when it starts.
 */
public class SmtpTestServer {

    /** The mails it accepted, in their order. */
    public final List<MimeMessage> received = new CopyOnWriteArrayList<>();
    private final SMTPServer server;
    private final SSLContext machineTls;

    public SmtpTestServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = SmtpTestServer.class.getResourceAsStream("/tls/localhost.p12")) {
            keys.load(in, "testpass".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "testpass".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        machineTls = SSLContext.getDefault();
        SSLContext.setDefault(tls);   // this machine trusts the server's certificate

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

    /**
     * Writes what it received to mail.txt in dir (each mail's recipients, subject and attachment's name, type and size)
     * and each attachment beside it under its name.
     */
    public void writeReceived(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        for (MimeMessage mail : received) {
            text.append("to: ").append(Arrays.toString(mail.getAllRecipients())).append("\nsubject: ").append(mail.getSubject()).append('\n');
            if (mail.getFileName() != null) {
                byte[] attached = IOUtils.toByteArray(mail.getInputStream());
                Files.write(new File(dir, new File(mail.getFileName()).getName()).toPath(), attached);
                text.append("attachment: ").append(mail.getFileName()).append(" (").append(mail.getContentType()).append(", ").append(attached.length).append(" bytes)\n");
            }
            text.append('\n');
        }
        Files.write(new File(dir, "mail.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void close() {
        server.stop();
        SSLContext.setDefault(machineTls);
    }
}
