/*
 * Receives H2Migrator progress; calls may arrive on a background thread.
 */
package icg.android.start;

public interface OnH2MigrationListener {
	void onMigrationStart();

	void onMigrationFinished();

	void onMigrationError(Exception ex);
}
