/*
 * Callback from ProductUpdater: onSaveFinished after each local save pass, onException for each
 * reported failure.
 */
package icg.tpv.business.models.product;

public interface OnProductUpdaterListener {

    void onSaveFinished();
    void onException(Exception ex);
}
