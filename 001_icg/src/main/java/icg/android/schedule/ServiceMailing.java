/*
 * Sends appointment mails through a MailService built from the local configuration, using the
 * appointment subject message as the title and passing the shop name along with the body. The
 * constructor registers this object as the service's listener. Errors are forwarded to the
 * OnServiceErrorListener if one is set, and completed sends trigger no action.
 */
package icg.android.schedule;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.mail.Mail;
import icg.tpv.services.cloud.central.MailService;
import icg.tpv.services.cloud.central.events.OnMailServiceListener;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

public class ServiceMailing implements OnMailServiceListener {

    private MailService service;
    private OnServiceErrorListener listener;
    private IConfiguration configuration;

    @Inject
    public ServiceMailing(IConfiguration configuration) {
        this.service = new MailService(configuration.getLocalConfiguration());
        this.service.setOnMailServiceListener(this);
        this.configuration = configuration;
    }

    public void setOnServiceMailingListener(OnServiceErrorListener listener) {
        this.listener = listener;
    }

    public void sendMail(String to, String body) {
        sendMail(to, body, false);
    }

    public void sendMail(String to, String body, boolean isEditing) {
        String title = MsgCloud.getMessage("AppointmentMailSubject");

        Mail mail = new Mail(to, title, body, true, configuration.getShop().getName());
        service.sendMail(mail);
    }

    @Override
    public void onError(String message, StackTraceElement[] trace, ServiceErrorType type, String methodName) {
        if (listener != null)
            listener.onError(message, trace, type, methodName);
    }

    @Override
    public void onMailsSent() {
    }

}
