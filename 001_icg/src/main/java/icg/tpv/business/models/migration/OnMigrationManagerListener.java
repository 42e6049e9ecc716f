/*
 * Receives whether MigrationManager's after-migration flow succeeded or failed.
 */
package icg.tpv.business.models.migration;

public interface OnMigrationManagerListener {
    void onMigrationFinished(boolean success);
}
