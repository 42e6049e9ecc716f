/*
 * Delivers the FiscalEntity loaded by a fiscal module call, alongside OnServiceErrorListener's
 * members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnFiscalModuleServiceListener extends OnServiceErrorListener {
    void onFiscalEntityLoaded(FiscalEntity entity);
}
