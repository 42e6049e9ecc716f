/*
 * Defines the step ids that the hub editor reports, and maps each id to a localized message and an
 * ok flag for the progress callback.
 */
package icg.tpv.business.models.configuration;

import icg.cloud.messages.MsgCloud;

public class HubChangeProgress {

	public static final int START_PROGRESS = 1;
	public static final int DOWNLOADING_SALES = 20;
	public static final int END_SUCCES = 40;
	public static final int END_FAIL = 41;
	
	public static final int ERROR = 3;
	public static final int WARNING = 2;
	public static final int OLD_SERVER_NOTIFY = 10;
	public static final int OLD_SERVER_NOT_CONNECTED = 11; //new server, old server is not connected now
	public static final int SAVING_CONFIG = 21;
	public static final int REMOVING_SALES = 22; //empty hub sale table

	/**
	 * Ids with no case here, START_PROGRESS among them, give an empty string; ERROR and WARNING
	 * share the same text.
	 */
	public static String getMessage(int stepId) {
		switch (stepId) {
		case DOWNLOADING_SALES:
			return MsgCloud.getMessage("DownloadingSalesOnHold");
		case REMOVING_SALES:
			return MsgCloud.getMessage("InitializingSalesOnHold");
		case END_SUCCES:
			return MsgCloud.getMessage("ProcessFinalizedSuccesfully");
		case END_FAIL:
			return MsgCloud.getMessage("UnableToFinishProcess");
		case OLD_SERVER_NOTIFY:
			return MsgCloud.getMessage("NotifyChangeToCurrentServer");
		case OLD_SERVER_NOT_CONNECTED:
			return MsgCloud.getMessage("NetServerUnAvailable");
		case SAVING_CONFIG:
			return MsgCloud.getMessage("SavingConfiguration");
		case ERROR:
			return MsgCloud.getMessage("Warning");
		case WARNING:
			return MsgCloud.getMessage("Warning");
		}
		return "";
	}
	
	/**
	 * True for OLD_SERVER_NOTIFY, DOWNLOADING_SALES, SAVING_CONFIG, REMOVING_SALES and END_SUCCES;
	 * false for START_PROGRESS, WARNING, ERROR, END_FAIL, OLD_SERVER_NOT_CONNECTED and any unknown
	 * id.
	 */
	public static boolean getIsOk(int stepId) {
		if (stepId == OLD_SERVER_NOTIFY)
			return true;
		if (stepId == DOWNLOADING_SALES)
			return true;
		if (stepId == SAVING_CONFIG)
			return true;
		if (stepId == REMOVING_SALES)
			return true;
		if (stepId == END_SUCCES)
			return true;
		return false;
	}
}
