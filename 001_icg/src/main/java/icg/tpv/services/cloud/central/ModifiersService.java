/*
 * Saves lists of modifier groups and deletes a single group on the central server. Each call
 * builds a new ModifiersRemote from the inherited access params on a thread of its own, and the
 * listener hears from that thread.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.services.cloud.central.events.OnModifiersServiceListener;
import icg.webservice.central.client.facades.ModifiersRemote;

import java.util.List;

/** Modifier groups on the central server; each call runs on a new thread and reports to the listener from it. */
public class ModifiersService extends CentralService {

	private OnModifiersServiceListener listener;

	public ModifiersService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnModifiersServiceListener(OnModifiersServiceListener listener) {
		this.listener = listener;
	}

	private ModifiersRemote remote() throws Exception {
		return new ModifiersRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void saveModifiersGroupList(final List<ModifierGroupRecord> groups) {
		new Thread(() -> {
			try {
				// The server's IdentifierList is unwrapped. A null reply reaches the listener as a
				// null list rather than an empty one, so the listener must check for null.
				IdentifierList identifiers = remote().saveModifiersGroupList(groups);
				if (listener != null)
					listener.onModifiersGroupListSaved(identifiers == null ? null : identifiers.getList());
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteModifiersGroup(final int modifiersGroupId) {
		new Thread(() -> {
			try {
				// Success carries no data and the deleted id is not echoed back, so overlapping
				// deletes cannot be told apart.
				remote().deleteModifiersGroup(modifiersGroupId);
				if (listener != null)
					listener.onModifiersGroupDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
