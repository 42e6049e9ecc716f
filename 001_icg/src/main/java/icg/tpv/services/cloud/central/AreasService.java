/*
 * Sends load, save and delete requests for areas to the central web service, each on a newly
 * started thread so the calling method returns at once. Every method builds a fresh AreasRemote
 * from the root URI and the local configuration id in the inherited access params, then makes one
 * remote call and passes the outcome to the registered listener. Any exception goes to
 * handleCommonException, including one thrown by the listener callback, because that callback sits
 * inside the try. Results therefore arrive on a background thread, not on the caller's.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.area.AreaFilter;
import icg.tpv.entities.area.AreaList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.central.events.OnAreasServiceListener;
import icg.webservice.central.client.facades.AreasRemote;

public class AreasService extends CentralService{

	/**
	 * Null until set. Success callbacks are skipped while it is null, so requests still run but
	 * their results are discarded.
	 */
	private OnAreasServiceListener listener = null;

	public AreasService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnAreasServiceListener(OnAreasServiceListener listener) {
		this.listener = listener;
	}

	public void loadArea(final int areaId) {
		new Thread(() -> {
			try {
				Area area = new AreasRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString())
						.loadArea(areaId);
				if (listener != null)
					listener.onAreaLoaded(area);
			}
			catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadAreas(final int pageNumber, final int pageSize, final AreaFilter filter) {
		new Thread(() -> {
			try {
				AreaList areaList = new AreasRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), 
								params.getPort(), 
								params.useSSL(),
								params.getWebserviceName()),
						params.getLocalConfigurationId().toString())
						.loadAreas(pageNumber, pageSize, filter);
				if (listener != null) {
					// The AreaList is unpacked into its items, page number, page count and record
					// count rather than passed whole.
					listener.onAreasLoaded(areaList.list, areaList.pageNumber, 
							areaList.totalNumPages, areaList.totalNumRecords);
				}
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveArea(final Area area) {
		new Thread(() -> {
			try {
				Area savedArea = new AreasRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString())
						.setArea(area);
				if (listener != null)
					listener.onAreaSaved(savedArea);
			}
			catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteArea(final int areaId) {
		new Thread(()-> {
			try {
				// The delete returns nothing; getting past this call without an exception is the
				// only sign of success.
				new AreasRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString())
						.deleteArea(areaId);
				if (listener != null)
					listener.onAreaDeleted();
			}
			catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
