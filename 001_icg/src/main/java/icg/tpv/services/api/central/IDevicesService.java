/*
 * Saves each kind of POS device through its own typed method and deletes a device by a plain id
 * alone, whatever its type. All calls return nothing, so the registered listener is the only
 * declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.services.api.central.events.OnDevicesServiceListener;

public interface IDevicesService {
	void savePos(PosDevice posDevice);
	/**
	 * The parameter is named posDevice here and in saveDisplay and saveCashDrawer, but its type is
	 * the specific device class.
	 */
	void savePrinter(PrinterDevice posDevice);
	void saveDisplay(DisplayDevice posDevice);
	void saveCardReader(CardReaderDevice cardReaderDevice);
	void saveScanner(ScannerDevice scannerDevice);
	void saveFingerPrint(FingerPrintDevice cardReaderDevice);
	void saveCashDrawer(CashDrawerDevice posDevice);
	void saveGateway(GatewayDevice gatewayDevice);
	void deleteDevice(int deviceId);
	
	void setOnDevicesServiceListener(OnDevicesServiceListener onDevicesServiceListener);
}
