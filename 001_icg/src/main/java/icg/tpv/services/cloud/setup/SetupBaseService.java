/*
 * Base for setup web-service clients that keeps the cloud access parameters subclasses use for
 * port, SSL and service name, and turns exceptions into onError calls on a listener, doing nothing
 * when the listener is null.
 */
package icg.tpv.services.cloud.setup;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

public class SetupBaseService {
	protected ICloudAccessParams params;
	
	public SetupBaseService(ICloudAccessParams params){
		this.params = params;
	}
	
	/**
	 * The message depends on the exception type: a connection failure gets the localized
	 * SetupServerUnreachable text and the setupConnection type, an EDetailedMsg its detailed
	 * message, and anything else its own message, or an empty string when that is null. The last
	 * argument is empty in all three cases.
	 */
	protected void handleCommonException(Exception ex, OnServiceErrorListener errorListener){
		if (errorListener!=null){
			if (ex instanceof WsConnectionException){
				errorListener.onError(MsgCloud.getMessage("SetupServerUnreachable"), ex.getStackTrace(), ServiceErrorType.setupConnection, "");
			}else if (ex instanceof EDetailedMsg){
				errorListener.onError(((EDetailedMsg)ex).getDetailedMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
			}else{
				errorListener.onError(ex.getMessage()==null?"":ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
			}
		}
	}
}
