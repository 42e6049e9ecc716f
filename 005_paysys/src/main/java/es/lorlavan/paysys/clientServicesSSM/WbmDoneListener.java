/*
 * Callback run when a native whitebox task finishes; it checks the resulting file against an
 * expected SHA-256 and wakes the thread waiting on RedCLSMainClientService.mutexDecipher. It acts
 * only when output is present and its status is 0. It then hashes filePath and compares the hex
 * digest with sha256, ignoring case. On a mismatch it resets the stored ESTADO, records error 80
 * and tells listenerLogin before notifying.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.SharedPreferences;

import es.lorlavan.movilidad.hcems.cca.utils.HexUtils;
import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.io.File;

final class WbmDoneListener implements WBMListener {
    final String filePath;
    final String sha256;
    /**
     * Editor for the preferences that hold ESTADO; apply writes the change asynchronously.
     */
    final SharedPreferences.Editor editor;
    final ListenerLoginTrans listenerLogin;

    WbmDoneListener(String filePath, String sha256, SharedPreferences.Editor editor, ListenerLoginTrans listenerLogin) {
        this.filePath = filePath;
        this.sha256 = sha256;
        this.editor = editor;
        this.listenerLogin = listenerLogin;
    }

    @Override
    public void done(NativeOutput output) {
        if (output != null) {
            // notify may only be called while holding this monitor, so both the check and the
            // wake-up happen inside this block.
            synchronized (RedCLSMainClientService.mutexDecipher) {
                if (output.getStatus() == 0) {
                    byte[] verifySHA = RedCLSMainClientService.getSHA256(new File(filePath));

                    if (HexUtils.byteArrayToHexString(verifySHA).equalsIgnoreCase(sha256)) {
                        Log.d("descifrar", "SHA verificado");
                        RedCLSMainClientService.mutexDecipher.notify();
                    } else {
                        Log.d("descifrar", "SHA NO verificado");
                        //El acuerdo que tengamos en nuestro fichero preferencias pasa a solicitud enviada.
                        editor.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
                        editor.apply();
                        // The static exception is written before notify, so the thread woken below
                        // can find the failure when it resumes.
                        RedCLSMainClientService.exception = RedCLSErrorCodes.getExceptionFromCode(80, "Código de activación erróneo");
                        listenerLogin.onFail(RedCLSMainClientService.exception);
                        RedCLSMainClientService.mutexDecipher.notify();
                    }
                }
            }
        }
    }
}
