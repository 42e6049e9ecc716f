package icg.android.fingerprint;

import android.content.Context;

import icg.tpv.services.DaoSeller;

/**
 * Stand-in for the fingerprint reader (a DigitalPersona device through its maker's SDK, which
 * can't be had): the screens open it only where HWDetector finds a fingerprint scanner, which no
 * device here has, so no fingerprint is ever read.
 */
public class FingerprintController {

	private final Context context;
	private final FingerprintListener listener;

	public FingerprintController(Context context, FingerprintListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void loadLocalSellerFingerprints(DaoSeller daoSeller) {
	}

	public void startDigitalPersonaReader(int mode) {
	}

	public void closeReader() {
	}
}
