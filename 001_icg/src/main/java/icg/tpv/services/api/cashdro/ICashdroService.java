/*
 * Declares charge, withdraw and cassette-withdraw operations that return nothing, plus a setter
 * for the listener through which their results come back.
 */
package icg.tpv.services.api.cashdro;

import icg.tpv.services.api.cashdro.events.OnCashdroServiceListener;

public interface ICashdroService {
	enum CurrentOperation{COLLECT, WITHDRAWN, CASSETTE_WITHDRAWN};
		
	void chargeAmount(final int chargeAmount);
	void withdrawAmount(final int withdrawAmount);
	void withdrawCassette();
		
	void setOnCashdroServiceListener(OnCashdroServiceListener onCashdroServiceListener);
}
