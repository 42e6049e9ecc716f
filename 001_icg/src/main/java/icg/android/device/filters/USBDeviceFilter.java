/*
 * Lists the attached USB devices whose device class, or the class of any of their interfaces,
 * equals the given USB class, with their name and vendor and product ids.
 */
package icg.android.device.filters;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/** The attached USB devices of one USB class (the device's or one of its interfaces'). */
public class USBDeviceFilter {

	public static List<USBDeviceEnvelope> getDevicesNamesList(Context context, int usbClass) {
		List<USBDeviceEnvelope> result = new ArrayList<>();
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// Without the USB service the list is empty.
		if (manager == null)
			return result;
		for (UsbDevice device : manager.getDeviceList().values()) {
			boolean matches = device.getDeviceClass() == usbClass;
			// Interfaces are checked only when the device class did not match, and the loop stops
			// at the first matching interface.
			for (int i = 0; !matches && i < device.getInterfaceCount(); i++)
				matches = device.getInterface(i).getInterfaceClass() == usbClass;
			if (matches)
				result.add(new USBDeviceEnvelope(device.getDeviceName(), device.getVendorId(), device.getProductId()));
		}
		return result;
	}
}
