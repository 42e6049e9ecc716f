/*
 * Callback interface receiving fiscal entity lookup results and errors from the controller.
 */
package icg.tpv.business.models.fiscalModule;

import icg.tpv.entities.fiscalEntity.FiscalEntity;

public interface OnFiscalModuleControllerListener {
    public void onFiscalEntityLoaded(FiscalEntity fiscalEntity);
    public void onException(Exception exception);
}
