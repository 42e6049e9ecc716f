/*
 * Callbacks for product and sales back-up uploads, each delivering the server's answer DTO
 * together with a BackupException.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;

/** Callbacks of the product and sales back-up jobs. */
public interface RedCLSBackupProductsCallback {
    /**
     * Receives the product-management answer and the back-up error.
     */
    interface UploadLocalProductosForMerchan { void withBlock(RespuestaGestionProductosDTO respuesta, BackupException error); }

    /**
     * Receives the sales registration answer and the back-up error.
     */
    interface UploadLocalVentasForMerchan { void withBlock(RespuestaAltaVentaDTO respuesta, BackupException error); }
}
