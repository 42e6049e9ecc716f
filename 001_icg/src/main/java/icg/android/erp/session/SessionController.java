package icg.android.erp.session;

/**
 * The session opened on the ERP (dashboards) for the seller; it ends when the program closes.
 */
public class SessionController {

	private static volatile String currentSessionId;
	/** The ERP cloud's token of the open session; empty when it must log in again. */
	public static String CURRENT_TOKEN = "";

	private SessionListener listener;

	public void setListener(SessionListener listener) {
		this.listener = listener;
	}

	/**
	 * Logs in on the ERP cloud at Utils.URL with the seller's session, in the background. The token
	 * goes to the listener's onLog; a refusal's message to its onLogError.
	 */
	public void login() {
		icg.android.erp.utils.Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				String url = icg.android.erp.utils.Utils.URL;
				try {
					org.json.JSONObject answer = WebServiceController.query(url + "/ErpCloud/session/login", null,
							new org.json.JSONObject().put("session", currentSessionId == null ? "" : currentSessionId).toString(), "POST");
					CURRENT_TOKEN = answer.getString("token");
				} catch (Exception e) {
					listener.onLogError(String.valueOf(e.getMessage()));
					return;
				}
				listener.onLog(CURRENT_TOKEN, url);
			}
		});
	}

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
