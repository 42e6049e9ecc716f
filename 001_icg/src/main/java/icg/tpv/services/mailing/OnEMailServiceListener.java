/*
 * Callbacks that EMailService calls from its worker thread to report each send outcome.
 */
package icg.tpv.services.mailing;

public interface OnEMailServiceListener {

    void onEmailSent(String message);

    void onException(String message);

    void onEmailSendFailed(String message);

}
