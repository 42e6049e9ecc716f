package icg.android.erp.session;

/**
 * The session opened on the ERP (dashboards) for the seller; it ends when the program closes.
 */
public class SessionController {

	private static volatile String currentSessionId;

	public static void setCurrentERPSession(String sessionId) {
		currentSessionId = sessionId;
	}

	public static String getCurrentERPSession() {
		return currentSessionId;
	}

	public static void closeCurrentERPSession() {
		currentSessionId = null;
	}
}
