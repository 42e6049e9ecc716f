package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Session of the back-up requests and the signed envelope they travel in. */
public class BackupCommonUtils {
    private static String session;

    public static String getSession() { return session; }

    public static void setSession(String s) { session = s; }

    /** The envelope of a message: the message and its signature (SHA-256 of the message and the merchant key). */
    static String wrap(String mensaje, String merchantKey) {
        MensajeDTO m = new MensajeDTO();
        m.setMensaje(mensaje);
        m.setFirma(RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{mensaje, merchantKey}));
        return JSONHelper.mensajeDTOToJSon(m);
    }

    /** The message carried by a server answer's envelope. */
    static String unwrap(ByteBuffer bb) throws BackupException {
        MensajeDTO m = JSONHelper.mensajeDTOFromJSon(new String(bb.array(), StandardCharsets.UTF_8));
        if (m == null || m.getMensaje() == null) {
            throw new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), "Error procesando datos del servidor");
        }
        return m.getMensaje();
    }
}
