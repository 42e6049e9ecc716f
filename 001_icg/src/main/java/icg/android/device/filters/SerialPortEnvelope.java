package icg.android.device.filters;

import java.io.File;

/** A serial port of the terminal offered in a list: its device file (e.g. /dev/ttyS1). */
public class SerialPortEnvelope {
	private final File serialPort;

	public SerialPortEnvelope(File serialPort) {
		this.serialPort = serialPort;
	}

	public File getSerialPort() {
		return serialPort;
	}
}
