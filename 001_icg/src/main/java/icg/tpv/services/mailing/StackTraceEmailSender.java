/*
 * Emails crash stack traces to a fixed report address through EMailService and prints each outcome
 * to standard output. The constructor registers this object as the listener, so an empty or null
 * message triggers onException instead of a send. Each sendMessage starts its own thread and
 * returns at once, using whatever account EMailService.initialize last set.
 */
package icg.tpv.services.mailing;

public class StackTraceEmailSender implements OnEMailServiceListener {

    private EMailService emailService;

    private static final String infoHioPosMail = "reports@posvendor.example";
    private static final String hioposCloudCrashingSubject = "HioPos crashing stacktrace";


    public StackTraceEmailSender() {
        this.emailService = new EMailService();
        this.emailService.setOnEMailServiceListener(this);
    }

    public void sendMessage(String message) {
        this.emailService.sendEmail(infoHioPosMail, hioposCloudCrashingSubject, message);
    }

    @Override
    public void onEmailSent(String message) {
        System.out.println("EMAIL SENT " + message);
    }


    @Override
    public void onException(String message) {
        System.out.println("EMails Queue Exception: " + message);
    }


    @Override
    public void onEmailSendFailed(String message) {
        System.out.println("EMails Queue Exception: " + message);
    }
}
