package icg.android.external.module.hotel;

import icg.android.external.module.ExternalModule;

/** External module of type 2000: requests with actions icg.actions.hotel.*, request codes from 9000. */
public class Hotel extends ExternalModule {
	public Hotel() {
		this.moduleType = 2000;
		this.requestBase = 9000;
		this.actionPrefix = "icg.actions.hotel.";
	}
}
