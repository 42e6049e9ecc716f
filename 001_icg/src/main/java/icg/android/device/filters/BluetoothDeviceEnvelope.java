package icg.android.device.filters;

/** A paired Bluetooth device: its name and MAC address. */
public class BluetoothDeviceEnvelope {
	public String name;
	public String macAddress;

	public BluetoothDeviceEnvelope(String name, String macAddress) {
		this.name = name;
		this.macAddress = macAddress;
	}
}
