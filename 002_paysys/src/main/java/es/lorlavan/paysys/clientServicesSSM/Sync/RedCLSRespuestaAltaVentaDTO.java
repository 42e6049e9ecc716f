package es.lorlavan.paysys.clientServicesSSM.Sync;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;

import java.nio.ByteBuffer;

/** Server answer to a sale: code, text and the sale as the server stored it. */
public class RedCLSRespuestaAltaVentaDTO {
    private int respCode;
    private String respDesc;
    private Ventas venta;

    public int getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
    public Ventas getVenta() { return venta; }

    /** Fills this answer from the server's envelope; null when it could be read. */
    public BackupException setupFromServerResponse(ByteBuffer bb) {
        try {
            RedCLSRespuestaAltaVentaDTO r = new Gson().fromJson(BackupCommonUtils.unwrap(bb), RedCLSRespuestaAltaVentaDTO.class);
            respCode = r.respCode;
            respDesc = r.respDesc;
            venta = r.venta;
            return null;
        } catch (BackupException e) {
            return e;
        } catch (JsonParseException | NullPointerException e) {
            return new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), "Error procesando datos del servidor");
        }
    }
}
