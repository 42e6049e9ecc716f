package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

final class RedCLSEnrollmentLibrary$2 implements WBMListener {
	@Override
	public void done(final NativeOutput nativeOutput) {
		synchronized (RedCLSEnrollmentLibrary.access$300()) {
			// nativeOutput is dereferenced directly, so it must be non-null.
			if (nativeOutput.getStatus() == 0) {
				RedCLSEnrollmentLibrary.access$400(nativeOutput.getMsg());
				RedCLSEnrollmentLibrary.access$300().notify();
			}
			else {
				RedCLSEnrollmentLibrary.access$202(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				RedCLSMerchantConfigurationManager manager = new RedCLSMerchantConfigurationManager();
				// Notifying before onFail is harmless here. The waiter cannot wake until this
				// block exits, so onFail finishes first.
				RedCLSEnrollmentLibrary.access$300().notify();
				manager.onFail(RedCLSEnrollmentLibrary.access$200());
			}
		}
	}
}
