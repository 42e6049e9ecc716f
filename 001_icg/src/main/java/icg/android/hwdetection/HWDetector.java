package icg.android.hwdetection;

import android.os.Build;

/**
 * Tells which POS terminal the program runs on, from the device's model and maker as Android
 * reports them, and what that terminal has built in (printer, display, card reader, cash drawer
 * port, fingerprint scanner, camera). Any other device is GENERIC, with nothing built in but a
 * camera when the device has one.
 */
public class HWDetector {

	public enum POSHardware {
		GENERIC("", ""),
		HIOPOS_14("HIOPOS 14", "ESCPOS"),
		HIOPOS_GO("HIOPOS GO", "HioPos_Go"),
		JEPOWER("JEPOWER", "ESCPOS"),
		TECKTRONIC_PRINTER("TECKTRONIC", "Tecktronic"),
		SELF_QUIOSK_1("SELF KIOSK", "ESCPOS"),
		MASUNG_TQUIOSK("MASUNG", "ESCPOS"),
		HP_POS("HP ENGAGE", "HP"),
		ACLAS("ACLAS", "Aclas"),
		ROCKCHIP("ROCKCHIP", ""),
		ORCA_RFID("ORCA", ""),
		APOS_A8("APOS A8", "ESCPOS");

		private final String modelKey;
		private final String printerModel;

		POSHardware(String modelKey, String printerModel) {
			this.modelKey = modelKey;
			this.printerModel = printerModel;
		}

		/** The model name of the built-in printer; empty when there is none. */
		public String getPrinterModel() {
			return printerModel;
		}
	}

	private static POSHardware kind;

	/** Found once, from Build.MODEL and Build.MANUFACTURER. */
	public static synchronized POSHardware getKindOfHardware() {
		if (kind == null) {
			String device = (Build.MANUFACTURER + " " + Build.MODEL).toUpperCase();
			kind = POSHardware.GENERIC;
			for (POSHardware hardware : POSHardware.values())
				if (!hardware.modelKey.isEmpty() && device.contains(hardware.modelKey))
					kind = hardware;
		}
		return kind;
	}

	public static boolean hasIntegratedPrinter() {
		return !getKindOfHardware().printerModel.isEmpty();
	}

	public static boolean hasIntegratedDisplay() {
		POSHardware kind = getKindOfHardware();
		return kind == POSHardware.HIOPOS_14 || kind == POSHardware.HIOPOS_GO || kind == POSHardware.JEPOWER || kind == POSHardware.HP_POS;
	}

	public static boolean hasIntegratedCardReader() {
		POSHardware kind = getKindOfHardware();
		return kind == POSHardware.HIOPOS_14 || kind == POSHardware.HP_POS || kind == POSHardware.APOS_A8;
	}

	public static boolean hasIntegratedCashDrawerPort() {
		POSHardware kind = getKindOfHardware();
		return kind == POSHardware.HIOPOS_14 || kind == POSHardware.JEPOWER || kind == POSHardware.HP_POS || kind == POSHardware.TECKTRONIC_PRINTER;
	}

	public static boolean hasFingerprintScanner() {
		return getKindOfHardware() == POSHardware.HIOPOS_14;
	}

	/** Kiosks and terminals with a front camera. */
	public static boolean hasIntegratedCamera() {
		POSHardware kind = getKindOfHardware();
		return kind == POSHardware.SELF_QUIOSK_1 || kind == POSHardware.MASUNG_TQUIOSK || kind == POSHardware.APOS_A8;
	}

	public static boolean isAposA8() {
		return getKindOfHardware() == POSHardware.APOS_A8;
	}
}
