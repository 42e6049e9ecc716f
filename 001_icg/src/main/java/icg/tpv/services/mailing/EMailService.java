/*
 * Sends plain-text or single-attachment emails over authenticated SMTP with STARTTLS, and runs
 * each send on a new background thread. The static initialize call picks the sender account and
 * host for a product, and every instance shares them. Each sendEmail builds a fresh Session
 * through initSession, builds the message with a generateMessage overload and hands it to
 * Transport.send. Results reach the caller only through the registered OnEMailServiceListener, so
 * setOnEMailServiceListener has to run before sendEmail for the outcome to be reported.
 */
package icg.tpv.services.mailing;

import icg.cloud.messages.MsgCloud;
import icg.tpv.services.strings.StringsController;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

public class EMailService  {

    /**
     * Sender account and SMTP host shared by all instances; hostUser and hostPassword stay null
     * until initialize runs, and host keeps its initializer value until then.
     */
    private static String hostUser;
    private static String hostPassword;
    private static String host = "out.posvendor.example";
    /**
     * Submission port; in initSession the icg.mail.port system property takes precedence over it.
     */
    private final String port = "587";

    /**
     * Read by the worker thread when it runs rather than when sendEmail is called; null means no
     * outcome is reported.
     */
    private OnEMailServiceListener listener;

    /**
     * Product names are matched exactly and case-sensitively, so any other value, such as "TS20 "
     * with a trailing space, gets the default account and host. product must be non-null because
     * equals is called on it. The credentials are looked up in StringsController by key.
     */
    public static void initialize(String product) {

        if (product.equals("SelfQuiosk")) {
            hostUser = StringsController.getString("noreplySelfQuioskEmail");
            hostPassword = StringsController.getString("noreplySelfQuioskPwd");
            host = "out.kioskvendor.example";
        } else if (product.equals("TS20")) {
            hostUser = StringsController.getString("noreplyTS20Email");
            hostPassword = StringsController.getString("noreplyTS20Pwd");
            host = "out.drawervendor.example";
        } else {
            hostUser = StringsController.getString("noreplyEmail");
            hostPassword = StringsController.getString("noreplyPwd");
            host = "out.posvendor.example";
        }
    }

    public void setOnEMailServiceListener(OnEMailServiceListener emailListener){
        this.listener = emailListener;
    }

    /**
     * Returns at once, because the check, the send and the callback all happen on a new thread. On
     * success the listener gets the body back through onEmailSent. Address and transport errors go
     * to onException rather than onEmailSendFailed, with the MessagingException text appended
     * straight after the localized prefix.
     */
    public void sendEmail(final String email, final String subject, final String messageBody) {
        new java.lang.Thread() {
            @Override
            public void run() {
                // without a listener the message is sent even when the body is empty
                if ((messageBody != null && !messageBody.equals("")) || listener == null) {
                    Session  session = initSession();

                    try {
                        Message msg = generateMessage(email, subject, messageBody, session);
                        Transport.send(msg);
                        if(listener != null)
                            listener.onEmailSent(messageBody);
                    } catch (MessagingException mex) {
                        if(listener != null)
                            listener.onException(MsgCloud.getMessage("ErrorSendingDocument") + mex.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        if (listener != null)
                            listener.onException(MsgCloud.getMessage("ErrorSendingDocument"));
                    }
                } else {
                    // Reached only when the body is null or empty and a listener is set, so
                    // listener cannot be null here.
                    listener.onException(MsgCloud.getMessage("NoDataToSend"));
                }
            }
        }.start();
    }

    /**
     * Passes an empty MIME type, which generateMessage replaces with image/jpeg.
     */
    public void sendEmail(String email, String subject, String attachedFileName, byte[] attachedData) {
        sendEmail(email, subject, attachedFileName, attachedData, "");
    }

    /**
     * Unlike the text overload, send failures go to onEmailSendFailed with ": " between the prefix
     * and the error, and onEmailSent receives an empty string; only the no-data case uses
     * onException.
     */
    public void sendEmail(final String email, final String subject, final String attachedFileName, final byte[] attachedData, final String mimeType) {
        new java.lang.Thread() {
            @Override
            public void run() {
                // without a listener the message is sent even when there is no attachment data
                if ((attachedData != null && attachedData.length != 0) || listener == null) {
                    Session  session = initSession();

                    try {
                        Message msg = generateMessage(email, subject, attachedData, attachedFileName, session, mimeType);
                        Transport.send(msg);
                        if(listener != null)
                            listener.onEmailSent("");
                    } catch (MessagingException mex) {
                        if(listener != null)
                            listener.onEmailSendFailed(MsgCloud.getMessage("ErrorSendingDocument") + ": " + mex.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        if(listener != null)
                            listener.onEmailSendFailed(MsgCloud.getMessage("ErrorSendingDocument"));
                    }
                } else {
                    listener.onException(MsgCloud.getMessage("NoDataToSend"));
                }

                super.run();
            }
        }.start();
    }

    /**
     * Builds a new Session for every send with Session.getInstance rather than the shared default
     * session, so changes made by initialize or to the system properties apply from the next
     * message on.
     */
    private Session initSession(){
        Properties props = new Properties();

        // Setup mail server
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // Requiring STARTTLS makes the connection fail, instead of going on in plain text, when
        // the server does not offer it.
        props.put("mail.smtp.starttls.required", "true");
        // settings icg.mail.host / icg.mail.port point it at another server (a test server)
        props.put("mail.smtp.host", System.getProperty("icg.mail.host", host));
        props.put("mail.smtp.port", System.getProperty("icg.mail.port", port));

        // check that the mail host's certificate matches its name
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        Authenticator auth = new Authenticator() {
            //override the getPasswordAuthentication method
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Reads the static fields only when the server asks for authentication, so it uses
                // whatever initialize last set.
                return new PasswordAuthentication(hostUser, hostPassword);
            }
        };

        Session session = Session.getInstance(props, auth);

        return session;
    }

    private Message generateMessage(String email, String subject, String messageBody, Session session) throws MessagingException, UnsupportedEncodingException{
        // Recipient's email addresses
        if (email.contains(";")) {
            String[] emails = email.split(";");
            InternetAddress[] addresses = new InternetAddress[emails.length];
            int i = 0;
            for (String s : emails) {
                addresses[i] = new InternetAddress(s, s);
                addresses[i].validate(); //throw AddressException
                i++;
            }
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(hostUser, hostUser));
            msg.addRecipients(Message.RecipientType.TO, addresses);
            msg.setSubject(subject);
            msg.setText(messageBody);

            return msg;
        } else {
           InternetAddress toAddresses = new InternetAddress(email, email);
            toAddresses.validate(); //throw AddressException
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(hostUser, hostUser));
            msg.addRecipient(Message.RecipientType.TO, toAddresses);
            msg.setSubject(subject);
            msg.setText(messageBody);

            return msg;
        }
    }

    /**
     * Builds a single-part message whose whole content is the attachment bytes, with the file name
     * set on the message itself and no text body. Recipients are parsed as in the text overload.
     * Because a null or empty mimeType becomes image/jpeg, the four-argument sendEmail always
     * sends JPEG content.
     */
    private Message generateMessage(String email, String subject, byte[] attachedData, String attachedFileName, Session session, String mimeType) throws MessagingException, UnsupportedEncodingException{
        if(mimeType == null || mimeType.equals(""))
            mimeType = "image/jpeg";

        // Recipient's email addresses
        if (email.contains(";")) {
            String[] emails = email.split(";");
            InternetAddress[] addresses = new InternetAddress[emails.length];
            int i = 0;
            for (String s : emails) {
                addresses[i] = new InternetAddress(s, s);
                addresses[i].validate(); //throw AddressException
                i++;
            }
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(hostUser, hostUser));
            msg.addRecipients(Message.RecipientType.TO, addresses);
            msg.setSubject(subject);

            msg.setFileName(attachedFileName);
            msg.setDataHandler(new DataHandler(new ByteArrayDataSource(attachedData, mimeType)));

            return msg;
        } else {
            InternetAddress toAddresses = new InternetAddress(email, email);
            toAddresses.validate(); //throw AddressException
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(hostUser, hostUser));
            msg.addRecipient(Message.RecipientType.TO, toAddresses);
            msg.setSubject(subject);

            msg.setFileName(attachedFileName);
            msg.setDataHandler(new DataHandler(new ByteArrayDataSource(attachedData, mimeType)));

            return msg;
        }
    }

}
