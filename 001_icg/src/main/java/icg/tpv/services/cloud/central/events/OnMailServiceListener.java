/*
 * Signals that a mail-sending call completed; it carries no result data.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnMailServiceListener extends OnServiceErrorListener {
    void onMailsSent();
}
