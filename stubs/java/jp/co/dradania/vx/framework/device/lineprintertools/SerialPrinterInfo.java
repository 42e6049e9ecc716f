package jp.co.dradania.vx.framework.device.lineprintertools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the board vendor's line printer tools (no registry serves them): the serial ports a printer may hang on. */
public class SerialPrinterInfo extends PrinterInfo {
    public SerialPrinterInfo() {
        super(null);
    }

    public SerialPrinterInfo(String device) {
        super(device);
    }

    /** The serial device files present (/dev/ttyS*, ttyUSB*, ttyACM*). */
    public List<PrinterInfo> search() {
        List<PrinterInfo> found = new ArrayList<PrinterInfo>();
        File[] files = new File("/dev").listFiles();
        if (files == null) return found;
        for (File f : files) {
            if (f.getName().matches("tty(S|USB|ACM)\\d+")) found.add(new SerialPrinterInfo(f.getPath()));
        }
        return found;
    }
}
