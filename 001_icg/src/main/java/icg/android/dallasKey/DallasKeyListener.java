package icg.android.dallasKey;

public interface DallasKeyListener {
	void onDallasKeyError(String errorCode, String errorMessage);
	/** A key was put on the reader; param is its identifier. */
	void onDallasKeyConnected(String param);
	void onDallasKeyDisconnected();
}
