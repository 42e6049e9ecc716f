package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

final class RedCLSEnrollmentLibrary$1 implements WBMListener {
	final ListenerLoginTrans listenerLogin;
	
	RedCLSEnrollmentLibrary$1(final ListenerLoginTrans listenerLogin) {
		this.listenerLogin = listenerLogin;
	}
	
	@Override
	public void done(final NativeOutput nativeOutput) {
		synchronized (RedCLSEnrollmentLibrary.access$000()) {
			// A null message with status 0 is still passed on.
			if (nativeOutput != null && nativeOutput.getStatus() == 0) {
				RedCLSEnrollmentLibrary.access$100(nativeOutput.getMsg());
				RedCLSEnrollmentLibrary.access$000().notify();
			}
			else {
				RedCLSEnrollmentLibrary.access$202(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				// onFail runs inside the lock, so the waiter cannot resume until the listener
				// returns.
				this.listenerLogin.onFail(RedCLSEnrollmentLibrary.access$200());
				RedCLSEnrollmentLibrary.access$000().notify();
			}
		}
	}
}
