package icg.android.device.filters;

/** A USB device attached to the terminal: its name and its vendor (manufacturer) and product (device) ids. */
public class USBDeviceEnvelope {
	public String name;
	public int manufacturerId;
	public int deviceId;
	public int vendorId;
	public int productId;

	public USBDeviceEnvelope(String name, int manufacturerId, int deviceId) {
		this.name = name;
		this.manufacturerId = manufacturerId;
		this.deviceId = deviceId;
		this.vendorId = manufacturerId;
		this.productId = deviceId;
	}
}
