/*
 * Queries and restores a POS's state on the central server after an account migration, and reads
 * the server's last anchor. Every request builds a fresh MigrationRemote through the static
 * remote(access). The instance methods use the service's own params. getLastServerAnchor takes
 * params from the caller, so it can address a server other than the one this service was built
 * for.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.cloud.central.events.OnMigrationServiceListener;
import icg.webservice.central.client.facades.MigrationRemote;

/**
 * The central server's answers about this POS after a migration of the account. The calls without
 * "Sync" run on a new thread and answer the listener there; the "Sync" ones answer on the caller's
 * thread, null (or 0) on any error.
 */
public class MigrationService extends CentralService {

	/**
	 * Read on the worker thread once a reply is in hand; while null, the reply is dropped.
	 */
	private OnMigrationServiceListener listener = null;

	public MigrationService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnMigrationServiceListener(OnMigrationServiceListener listener) {
		this.listener = listener;
	}

	private MigrationRemote remote() throws Exception {
		return remote(params);
	}

	private static MigrationRemote remote(ICloudAccessParams access) throws Exception {
		return new MigrationRemote(WebserviceUtils.getRootURI(access.getIPAddress(), access.getPort(), access.useSSL(), access.getWebserviceName()),
				access.getLocalConfigurationId().toString());
	}

	public void getPosStatusAfterMigration(final int customerId, final int shopId, final int posId) {
		new Thread(() -> {
			try {
				PosStatusAfterMigration status = remote().getPosStatusAfterMigration(customerId, shopId, posId);
				if (listener != null)
					listener.onPosStatusAfterMigration(status);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void restorePosDataFromPos(final int customerId, final Pos pos) {
		new Thread(() -> {
			try {
				remote().restorePosDataFromPos(customerId, pos);
				if (listener != null)
					listener.onPosDataRestored();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** The latest documents the server holds of the POS, with the server's current anchor. */
	public void getPosLatestDocumentsReceived(final int posId) {
		new Thread(() -> {
			try {
				// One client serves both requests, run one after the other; if either throws, the
				// listener gets no partial result.
				MigrationRemote remote = remote();
				PosDocumentsInfo info = remote.getPosLatestDocumentsReceived(posId);
				long anchor = remote.getLastServerAnchor();
				if (listener != null)
					listener.onPosLatestDocumentsReceived(info, anchor);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public PosStatusAfterMigration getPosStatusAfterMigrationSync(int customerId, int shopId, int posId) {
		try {
			// Unlike the async version, a failure is swallowed here without reaching
			// handleCommonException.
			return remote().getPosStatusAfterMigration(customerId, shopId, posId);
		} catch (Exception e) {
			return null;
		}
	}

	public void restorePosDataFromPosSync(int customerId, Pos pos) throws Exception {
		// Exceptions from building the client or from the request propagate to the caller instead
		// of being turned into null.
		remote().restorePosDataFromPos(customerId, pos);
	}

	public PosDocumentsInfo getLatestDocumentsReceivedSync(int posId) {
		try {
			// A null result can mean a failure or a null reply; the exception itself is dropped.
			return remote().getPosLatestDocumentsReceived(posId);
		} catch (Exception e) {
			return null;
		}
	}

	/** 0 when the server cannot be asked. */
	public long getLastServerAnchor(ICloudAccessParams accessParams) {
		try {
			return remote(accessParams).getLastServerAnchor();
		} catch (Exception e) {
			return 0;
		}
	}
}
