/*
 * Builds one product operation request: the constructor copies every argument into a fresh
 * GestionProductosDTO, errorIsParametersValid returns the first rule broken, and generateJSON
 * wraps caller-supplied JSON text in an envelope signed with the terminal's merchant key. The
 * caller serializes getGestionProductosDTO and passes that text on; the class does not link the
 * two.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionProductosDTO;

/** A product operation (accion: 1 alta, 2 baja, 3 modificación) ready to be sent to the server. */
public class RedCLSGestionProductosDTO {
    /**
     * Held only to be returned by getContext.
     */
    private final Context context;
    private final RedCLSTerminalData terminalData;
    private final String jsession;
    private final GestionProductosDTO dto = new GestionProductosDTO();

    public RedCLSGestionProductosDTO(Context context, String fuc, int accion, RedCLSTerminalData terminalData, String jsession,
            int idProducto, String nombre, String descripcion, int idCategoria, String refProducto, int idTipoMedida,
            double importe, int codMoneda, int codIdioma, double impOferta, double porcentDescuento, int pais, int iva,
            int idCategoriaNew, String img64) {
        this.context = context;
        this.terminalData = terminalData;
        this.jsession = jsession;
        dto.setFuc(fuc); dto.setAccion(accion); dto.setIdProducto(idProducto); dto.setNombre(nombre);
        dto.setDescripcion(descripcion); dto.setIdCategoria(idCategoria); dto.setRefProducto(refProducto);
        dto.setIdTipoMedida(idTipoMedida); dto.setImporte(importe); dto.setCodMoneda(codMoneda); dto.setCodIdioma(codIdioma);
        dto.setImpOferta(impOferta); dto.setPorcentDescuento(porcentDescuento); dto.setPais(pais); dto.setIva(iva);
        dto.setIdCategoriaNew(idCategoriaNew); dto.setImg64(img64);
    }

    public Context getContext() { return context; }

    public GestionProductosDTO getGestionProductosDTO() { return dto; }

    /** Null when the operation can be sent; otherwise the error naming the wrong field. */
    public BackupException errorIsParametersValid() {
        // All failures share this code and differ only in the message.
        int code = BackupErrorType.STATUS_KO_BKP_PARAMETROS.getErrCode();
        if (dto.getFuc() == null || dto.getFuc().isEmpty()) return new BackupException(code, "Parámetro incorrecto: fuc");
        // Tested before the id and name rules, so accion 0 or 4 is reported as an accion error
        // whatever else is wrong.
        if (dto.getAccion() < 1 || dto.getAccion() > 3) return new BackupException(code, "Parámetro incorrecto: accion");
        // Only an alta may lack an id: accion 2 with idProducto 0 fails here, while accion 1 with
        // 0 passes.
        if (dto.getAccion() != 1 && dto.getIdProducto() <= 0) return new BackupException(code, "Parámetro incorrecto: idProducto");
        // Every action but baja needs a name, so accion 3 with a valid id and an empty nombre
        // fails here.
        if (dto.getAccion() != 2 && (dto.getNombre() == null || dto.getNombre().isEmpty())) return new BackupException(code, "Parámetro incorrecto: nombre");
        // Checked for every action, so even a baja needs a non-negative importe; 0 passes.
        if (dto.getImporte() < 0) return new BackupException(code, "Parámetro incorrecto: importe");
        return null;
    }

    /** The signed envelope of the operation's JSON. */
    public String generateJSON(String data) { return BackupCommonUtils.wrap(data, terminalData.getMerchantKey()); }
}
