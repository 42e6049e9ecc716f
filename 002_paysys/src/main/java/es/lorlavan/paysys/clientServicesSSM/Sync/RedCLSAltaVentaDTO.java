/*
 * Builds the sale request: the constructor copies its arguments into a fresh AltaVentaDTO,
 * errorIsParametersValid reports the first bad required field, and generateJSON wraps JSON text in
 * an envelope signed with the terminal's merchant key. The caller serializes getAltaVentaDTO and
 * passes that text to generateJSON; nothing here ties the text to this sale.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.AltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;

import java.util.List;

/** A sale ready to be sent to the server. */
public class RedCLSAltaVentaDTO {
    /**
     * Kept only to be handed back through getContext.
     */
    private final Context context;
    /**
     * Supplies the merchant key that generateJSON signs with.
     */
    private final RedCLSTerminalData terminalData;
    private final AltaVentaDTO dto = new AltaVentaDTO();

    public RedCLSAltaVentaDTO(Context context, RedCLSTerminalData terminalData, String fuc, String terminal, String order,
            Integer tipo, long fecha, char estado, char sistemaProcesa, Integer moneda, Double importeInicial,
            Double importeSinIva, Double descuento, Double importePropina, Double importeFinal, String latitud,
            String longitud, List<DataProductoVenta> productos) {
        this.context = context;
        this.terminalData = terminalData;
        dto.setFuc(fuc); dto.setTerminal(terminal); dto.setOrder(order); dto.setTipo(tipo); dto.setFecha(fecha);
        // The char status and processing system become one-letter strings, for example 'C' becomes
        // "C".
        dto.setEstado(String.valueOf(estado)); dto.setSistemaProcesa(String.valueOf(sistemaProcesa)); dto.setMoneda(moneda);
        dto.setImporteInicial(importeInicial); dto.setImporteSinIva(importeSinIva); dto.setDescuento(descuento);
        dto.setImportePropina(importePropina); dto.setImporteFinal(importeFinal); dto.setLatitud(latitud);
        dto.setLongitud(longitud); dto.setProductos(productos);
    }

    public Context getContext() { return context; }

    public AltaVentaDTO getAltaVentaDTO() { return dto; }

    /** Null when the sale can be sent; otherwise the error naming the wrong field. */
    public BackupException errorIsParametersValid() {
        // Every failure below shares this code; only the message names the field.
        int code = BackupErrorType.STATUS_KO_BKP_PARAMETROS.getErrCode();
        // Checks run in order and the first failure is returned, not thrown: with fuc empty and
        // order null, only the fuc error comes back.
        if (dto.getFuc() == null || dto.getFuc().isEmpty()) return new BackupException(code, "Parámetro incorrecto: fuc");
        if (dto.getOrder() == null || dto.getOrder().isEmpty()) return new BackupException(code, "Parámetro incorrecto: order");
        // A null or negative final amount fails; 0.0 passes.
        if (dto.getImporteFinal() == null || dto.getImporteFinal() < 0) return new BackupException(code, "Parámetro incorrecto: importe_final");
        return null;
    }

    /** The signed envelope of the sale's JSON. */
    public String generateJSON(String data) { return BackupCommonUtils.wrap(data, terminalData.getMerchantKey()); }
}
