/*
 * Callback for a native operation that runs while holding the lock object from
 * RedCLSEnrollmentLibrary.access$500(). It notifies one thread waiting on that lock on both
 * success and failure. On status 0 it passes the output message to access$600(). On any other
 * status it stores the SOLICITUD_ENVIADA state in preferences, records a generic error code -1,
 * and reports it to the login listener.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.SharedPreferences;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

final class RedCLSEnrollmentLibrary$3 implements WBMListener {
	final SharedPreferences.Editor editor;
	final ListenerLoginTrans listenerLogin;
	
	RedCLSEnrollmentLibrary$3(final SharedPreferences.Editor editor, final ListenerLoginTrans listenerLogin) {
		this.editor = editor;
		this.listenerLogin = listenerLogin;
	}
	
	@Override
	public void done(final NativeOutput nativeOutput) {
		// notify is only legal while holding the monitor, so every branch that wakes the waiting
		// thread stays inside this block.
		synchronized (RedCLSEnrollmentLibrary.access$500()) {
			if (nativeOutput.getStatus() == 0) {
				Log.i("RedCLSEnrollmentLibrary", "Descifrado");
				RedCLSEnrollmentLibrary.access$600(nativeOutput.getMsg());
				RedCLSEnrollmentLibrary.access$500().notify();
			}
			else {
				// apply writes the preferences asynchronously; the stored state is the ordinal, so
				// reordering the enum changes what a later read sees.
				this.editor.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
				this.editor.apply();
				RedCLSEnrollmentLibrary.access$202(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				this.listenerLogin.onFail(RedCLSEnrollmentLibrary.access$200());
				RedCLSEnrollmentLibrary.access$500().notify();
			}
		}
	}
}
