package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

/** The answers of MigrationService's calls, on the thread of each call. */
public interface OnMigrationServiceListener extends OnServiceErrorListener {
	void onPosStatusAfterMigration(PosStatusAfterMigration status);

	void onPosDataRestored();

	void onPosLatestDocumentsReceived(PosDocumentsInfo posLatestDocumentsInfo, long newServerTimeStamp);
}
