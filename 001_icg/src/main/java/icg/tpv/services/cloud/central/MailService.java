package icg.tpv.services.cloud.central;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.mail.Mail;
import icg.tpv.services.cloud.central.events.OnMailServiceListener;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the shop's mails (appointments) on its own thread and tells the listener once they are
 * sent. The mail goes out through the SMTP server that the settings icg.mail.host / icg.mail.port
 * name (system properties; localhost:25 when unset), as the shop's sender name.
 */
public class MailService extends CentralService {

    private OnMailServiceListener listener;

    public MailService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnMailServiceListener(OnMailServiceListener listener) {
        this.listener = listener;
    }

    public void sendMail(final Mail mail) {
        new Thread(() -> {
            try {
                Properties props = new Properties();
                props.put("mail.smtp.host", System.getProperty("icg.mail.host", "localhost"));
                props.put("mail.smtp.port", System.getProperty("icg.mail.port", "25"));
                MimeMessage message = new MimeMessage(Session.getInstance(props));
                message.setFrom(new InternetAddress("noreply@" + System.getProperty("icg.mail.host", "localhost"), mail.senderName));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.to));
                message.setSubject(mail.subject, "UTF-8");
                if (mail.isHtml)
                    message.setContent(mail.body, "text/html; charset=UTF-8");
                else
                    message.setText(mail.body, "UTF-8");
                Transport.send(message);
                if (listener != null)
                    listener.onMailsSent();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
