package icg.android.device.filters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/** The paired Bluetooth devices, all or those of one device class (e.g. 1664 imaging/printer, 1600 imaging). */
public class BluetoothDeviceFilter {

	public static List<BluetoothDeviceEnvelope> getDevicesNamesList() {
		return getDevicesNamesList(-1);
	}

	@SuppressLint("MissingPermission")
	public static List<BluetoothDeviceEnvelope> getDevicesNamesList(int deviceClass) {
		List<BluetoothDeviceEnvelope> result = new ArrayList<>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return result;
		try {
			for (BluetoothDevice device : adapter.getBondedDevices())
				if (deviceClass < 0 || (device.getBluetoothClass() != null && device.getBluetoothClass().getDeviceClass() == deviceClass))
					result.add(new BluetoothDeviceEnvelope(device.getName(), device.getAddress()));
		} catch (SecurityException e) {
			// without the Bluetooth permission no device is listed
		}
		return result;
	}
}
