package icg.android.dallasKey;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Stand-in for the Dallas key (iButton) reader, a device reached through its maker's driver,
 * which can't be had: no reader is attached here, so the connection opens nothing and no key
 * event ever reaches the listener; the screens that use it run as without a reader.
 */
@Singleton
public class DallasKeyController {

	private DallasKeyListener listener;
	private Context context;
	private boolean isReceiving;

	@Inject
	public DallasKeyController() {
	}

	public void setListener(DallasKeyListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void createConnection() {
	}

	public void startDataReceiverThread() {
		isReceiving = true;
	}

	public void stopDataReceiverThread() {
		isReceiving = false;
	}

	public boolean isReceiving() {
		return isReceiving;
	}
}
