package icg.android.rfidSunApi;

import android.content.Context;

/**
 * Stand-in for the SUN RFID card reader (reached through its maker's API, which can't be had):
 * initialize finds no reader, so the seller screen does not start it and no card is read.
 */
public class SUNF_RFID_Manager {

	public interface SUNF_RFID_Listener {
		void onSUNF_RFID_CardReaded(String cardId);
	}

	private SUNF_RFID_Listener listener;

	/** False: no reader is attached. */
	public boolean initialize(Context context) {
		return false;
	}

	public void setListener(SUNF_RFID_Listener listener) {
		this.listener = listener;
	}

	public void start() {
	}

	public void stop() {
	}
}
