package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.provider.Settings;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;

final class RedCLSClientServicesSSMUtils$1 implements WBMListener {
	final Context context;
	
	RedCLSClientServicesSSMUtils$1(final Context context) {
		this.context = context;
	}
	
	@Override
	public void done(final NativeOutput nativeOutput) {
		// notify() must run while holding the same monitor the waiting thread uses. Otherwise it
		// throws IllegalMonitorStateException.
		synchronized (RedCLSClientServicesSSMUtils.access$000()) {
			if (nativeOutput != null && nativeOutput.getStatus() == 0 && nativeOutput.getMsg() != null) {
				RedCLSClientServicesSSMUtils.access$102(nativeOutput.getMsg());
				RedCLSClientServicesSSMUtils.access$000().notify();
			}
			else {
				// A null output, a nonzero status or a null message falls back to ANDROID_ID, so
				// the waiter always receives a value.
				RedCLSClientServicesSSMUtils.access$102(Settings.Secure.getString(this.context.getContentResolver(), "android_id"));
				RedCLSClientServicesSSMUtils.access$000().notify();
			}
		}
	}
}
