package icg.android.erp.session;

/** Hears the result of a login on the ERP cloud. */
public interface SessionListener {
	void onLog(String token, String url);

	void onLogError(String message);
}
