/*
 * Declares a single callback that receives one loaded ComprobanteDiario, besides what
 * OnServiceErrorListener declares.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnComprobanteDiarioServiceListener extends OnServiceErrorListener {
    void onComprobanteDiarioLoaded(ComprobanteDiario comprobanteDiario);
}
