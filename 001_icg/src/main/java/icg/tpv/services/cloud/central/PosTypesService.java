/*
 * Loads, lists, saves and deletes point-of-sale types on the central webservice. Each public
 * method builds a PosTypesRemote through remote() inside its own thread. It passes the reply to
 * the one listener field, or the exception to handleCommonException with that listener.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.central.events.OnPosTypesServiceListener;
import icg.webservice.central.client.facades.PosTypesRemote;

import java.util.List;

/**
 * Every public call starts a new thread for its remote request, so listener callbacks arrive on
 * that background thread and overlapping calls may finish in any order.
 */
public class PosTypesService extends CentralService {

	/**
	 * Null means results are not passed on. The field is read when each reply arrives, not when
	 * the call starts.
	 */
	private OnPosTypesServiceListener listener = null;

	public PosTypesService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnPosTypesServiceListener(OnPosTypesServiceListener listener) {
		this.listener = listener;
	}

	// Built in the worker thread from the current access params.
	private PosTypesRemote remote() throws Exception {
		return new PosTypesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void loadPosType(final int posTypeId) {
		new Thread(() -> {
			try {
				PosType posType = remote().loadPosType(posTypeId);
				if (listener != null)
					listener.onPosTypeLoaded(posType);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadPosTypeList() {
		new Thread(() -> {
			try {
				// The whole list comes in one request, with no paging arguments.
				List<PosType> posTypes = remote().loadPosTypeList();
				if (listener != null)
					listener.onPosTypeListLoaded(posTypes);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void savePosType(final PosType posType) {
		new Thread(() -> {
			try {
				// The listener gets the id the server returns. The posType argument is not updated
				// by this method.
				int posTypeId = remote().savePosType(posType);
				if (listener != null)
					listener.onPosTypeSaved(posTypeId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deletePosType(final int posTypeId) {
		new Thread(() -> {
			try {
				// There is no reply value, so onPosTypeDeleted means only that deletePosType
				// returned without throwing.
				remote().deletePosType(posTypeId);
				if (listener != null)
					listener.onPosTypeDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
