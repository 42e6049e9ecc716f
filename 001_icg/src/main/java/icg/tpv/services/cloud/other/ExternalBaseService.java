/*
 * Base for services that call external webservices: it holds the access parameters and turns any
 * exception into a single onError call on a listener.
 */
package icg.tpv.services.cloud.other;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

public class ExternalBaseService {
    protected ICloudAccessParams params;

    public ExternalBaseService(ICloudAccessParams params) {
        this.params = params;
    }

    /**
     * Nothing is sent when the listener is null. Connection failures become a localized
     * unreachable-server message of type externalConnection, and detailed-message exceptions pass
     * their detailed text as undefined. Anything else sends its own message, or an empty string
     * when that message is null. The last argument is empty in every branch.
     */
    protected void handleCommonException(Exception ex, OnServiceErrorListener listener) {
        if (listener != null) {
            if (ex instanceof WsConnectionException)
                listener.onError(MsgCloud.getMessage("ServerUnreachable"), ex.getStackTrace(), ServiceErrorType.externalConnection, "");
            else if (ex instanceof EDetailedMsg)
                listener.onError(((EDetailedMsg) ex).getDetailedMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
            else
                listener.onError(ex.getMessage() == null ? "" : ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }
}
