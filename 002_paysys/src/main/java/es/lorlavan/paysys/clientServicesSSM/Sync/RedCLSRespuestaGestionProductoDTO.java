package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;

import java.nio.ByteBuffer;

/** Server answer to a product operation: code, text and the product as the server holds it. */
public class RedCLSRespuestaGestionProductoDTO {
    private int respCode;
    private String respDesc;
    private DataProducto producto;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public DataProducto getProducto() { return producto; }
    public void setProducto(DataProducto producto) { this.producto = producto; }

    /** Fills this answer from the server's envelope; null when it could be read. */
    public BackupException setupFromServerResponse(ByteBuffer bb) {
        try {
            RedCLSRespuestaGestionProductoDTO r = JSONHelper.respuestaGestionProductoFromJSon(BackupCommonUtils.unwrap(bb));
            if (r == null) return new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), "Error procesando datos del servidor");
            respCode = r.respCode;
            respDesc = r.respDesc;
            producto = r.producto;
            return null;
        } catch (BackupException e) {
            return e;
        }
    }
}
