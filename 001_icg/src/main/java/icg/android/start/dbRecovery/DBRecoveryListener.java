/*
 * Callback that receives whether the database recovery process succeeded.
 */
package icg.android.start.dbRecovery;

public interface DBRecoveryListener {
    void onDBRecoveryFinished(boolean result);
}
