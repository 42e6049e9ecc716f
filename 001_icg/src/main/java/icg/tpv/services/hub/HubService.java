/*
 * Base for hub-backed services. It keeps the cloud access parameters and the service type, and
 * turns exceptions into categorized calls on an error listener.
 */
package icg.tpv.services.hub;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

public class HubService {

    protected ICloudAccessParams params;
    private HubServiceType type;

    public HubServiceType getType() {
        return type;
    }

    public HubService(ICloudAccessParams params, HubServiceType type){
        this.params = params;
        this.type = type;
    }

    public String getTpvId(){
        // Returns an empty string when no local configuration id is set.
        return  (params.getLocalConfigurationId() != null)? params.getLocalConfigurationId().toString() : "";
    }

    /**
     * Does nothing when the listener is null. The MySQL class-name test runs first, so a detail
     * naming CommunicationsException is reported as sqlCommunication even when the message id is
     * "ConnectionTimeout".
     */
    protected void handleCommonException(Exception ex, OnServiceErrorListener listener){
        if (listener != null){
            if (ex instanceof WsConnectionException) {
                listener.onError(MsgCloud.getMessage("HubServerUnreachable"), ex.getStackTrace(), ServiceErrorType.hubConnection, ex.getMessage());
            }
            else if (ex instanceof EDetailedMsg){
                ServiceErrorType errorType = ServiceErrorType.undefined;
                EDetailedMsg eDetailedMsg = (EDetailedMsg)ex;

                if (eDetailedMsg.getDetailedMessage().contains("com.mysql.jdbc.exceptions.jdbc4.CommunicationsException"))
                    errorType = ServiceErrorType.sqlCommunication;
                else if (eDetailedMsg.getMessageId().equals("ConnectionTimeout"))
                    errorType = ServiceErrorType.timeOut;
                else if (eDetailedMsg.getMessageId().equals("MigratingDatabase"))
                    errorType = ServiceErrorType.migrating;

                listener.onError(eDetailedMsg.getDetailedMessage(), ex.getStackTrace(), errorType, ex.getMessage());
            }
            else {
                // Any other exception is reported as undefined, with an empty last argument.
                listener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
            }
        }
    }
}
