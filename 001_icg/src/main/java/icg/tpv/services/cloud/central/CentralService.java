package icg.tpv.services.cloud.central;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

/** Base of the services that call the central (cloud) server with the POS's access parameters. */
public class CentralService {

	protected ICloudAccessParams params;

	public CentralService(ICloudAccessParams params) {
		this.params = params;
	}

	/**
	 * Turns an exception into one onError call: an unreachable server is a centralConnection
	 * error, a time-out or a migrating database get their own type; nothing happens without a
	 * listener.
	 */
	protected void handleCommonException(Exception ex, OnServiceErrorListener listener) {
		if (listener == null)
			return;
		if (ex instanceof WsConnectionException) {
			listener.onError(MsgCloud.getMessage("CloudServerUnreachable"), ex.getStackTrace(), ServiceErrorType.centralConnection, ex.getMessage());
		} else if (ex instanceof EDetailedMsg) {
			EDetailedMsg message = (EDetailedMsg) ex;
			ServiceErrorType errorType = ServiceErrorType.undefined;
			if (message.getMessageId().equals("ConnectionTimeout"))
				errorType = ServiceErrorType.timeOut;
			else if (message.getMessageId().equals("MigratingDatabase"))
				errorType = ServiceErrorType.migrating;
			listener.onError(message.getDetailedMessage(), ex.getStackTrace(), errorType, ex.getMessage());
		} else {
			listener.onError(ex.getMessage() == null ? "" : ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
		}
	}

	/** The same error type in the older generation's enum; types it lacks are undefined there. */
	public static icg.tpv.services.api.events.ServiceErrorType apiErrorType(ServiceErrorType errorType) {
		for (icg.tpv.services.api.events.ServiceErrorType type : icg.tpv.services.api.events.ServiceErrorType.values())
			if (errorType != null && type.name().equals(errorType.name()))
				return type;
		return icg.tpv.services.api.events.ServiceErrorType.undefined;
	}
}
