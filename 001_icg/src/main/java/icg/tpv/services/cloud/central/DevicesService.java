/*
 * Saves, deletes and discontinues device records and device-related configurations on the central
 * server. Each public method starts its own thread, builds a fresh DevicesRemote there, makes one
 * call and reports to the listener. Every save, of whatever kind, answers through onDeviceSaved
 * with the id the server returns. Deletion and discontinuation each have their own callback.
 * Exceptions, including failures to build the facade, go to handleCommonException on the worker
 * thread.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.webservice.central.client.facades.DevicesRemote;

/**
 * Every public call starts a new thread for its remote request, so listener callbacks arrive on
 * that background thread and overlapping calls may finish in any order.
 */
public class DevicesService extends CentralService {

	/**
	 * One listener for all calls, read by each worker when it reports; set it before calling, or
	 * answers and errors are dropped.
	 */
	private OnDevicesServiceListener listener = null;

	public DevicesService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnDevicesServiceListener(OnDevicesServiceListener listener) {
		this.listener = listener;
	}

	// Built in the worker thread from the current access params.
	private DevicesRemote remote() throws Exception {
		// Declared to throw so that construction failures are caught by each thread's try block.
		return new DevicesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	/**
	 * The returned id goes to onDeviceSaved, the callback shared by every save method below.
	 */
	public void savePrinter(final PrinterDevice printer) {
		new Thread(() -> {
			try {
				int deviceId = remote().savePrinter(printer);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * The device is passed as a plain Object together with deviceType; this class does no type
	 * check and leaves its handling to the remote.
	 */
	public void saveDevice(final int deviceType, final Object device) {
		new Thread(() -> {
			try {
				int deviceId = remote().saveDevice(deviceType, device);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Same flow as savePrinter, only the remote method differs.
	 */
	public void saveRFID(final RFIDDevice device) {
		new Thread(() -> {
			try {
				int deviceId = remote().saveRFID(device);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Same flow and callback as the other saves.
	 */
	public void saveRFIDCardReader(final RFIDCardReaderDevice device) {
		new Thread(() -> {
			try {
				int deviceId = remote().saveRFIDCardReader(device);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * shopId and posId are sent with the device, so the server can tie it to that shop and POS.
	 */
	public void saveCashdro(final int shopId, final int posId, final CashdroDevice device) {
		new Thread(() -> {
			try {
				int deviceId = remote().saveCashdro(shopId, posId, device);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * A configuration, not a device, yet its id still comes back through onDeviceSaved, so the
	 * listener can't tell it from a device save.
	 */
	public void saveProductLabelPrintingConfiguration(final ProductLabelPrintingConfiguration configuration) {
		new Thread(() -> {
			try {
				int id = remote().saveProductLabelPrintingConfiguration(configuration);
				if (listener != null)
					listener.onDeviceSaved(id);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * barcodeConfigurationId is sent alongside the configuration; the id returned by the server is
	 * what the listener receives.
	 */
	public void saveScaleBarcodeConfiguration(final ScaleBarcodeConfiguration configuration, final int barcodeConfigurationId) {
		new Thread(() -> {
			try {
				int deviceId = remote().saveScaleBarcodeConfiguration(configuration, barcodeConfigurationId);
				if (listener != null)
					listener.onDeviceSaved(deviceId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * No data comes back; completion is signalled by onDeviceDeleted.
	 */
	public void deleteDevice(final int deviceId) {
		new Thread(() -> {
			try {
				remote().deleteDevice(deviceId);
				if (listener != null)
					listener.onDeviceDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Separate from deleteDevice on the server side and answered by its own callback,
	 * onDeviceDiscontinued.
	 */
	public void discontinueDevice(final int deviceId) {
		new Thread(() -> {
			try {
				remote().discontinueDevice(deviceId);
				if (listener != null)
					listener.onDeviceDiscontinued();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
