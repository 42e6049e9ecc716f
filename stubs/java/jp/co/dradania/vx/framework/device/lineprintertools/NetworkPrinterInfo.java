package jp.co.dradania.vx.framework.device.lineprintertools;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the board vendor's line printer tools (no registry serves them): a raw-TCP printer on this host. */
public class NetworkPrinterInfo extends PrinterInfo {
    public static final int PORT = 9100;

    public NetworkPrinterInfo() {
        super(null);
    }

    public NetworkPrinterInfo(String address) {
        super(address);
    }

    /** The printer listening on localhost's raw print port, if one answers. */
    public List<PrinterInfo> search() {
        List<PrinterInfo> found = new ArrayList<PrinterInfo>();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("localhost", PORT), 500);
            found.add(new NetworkPrinterInfo("localhost:" + PORT));
        } catch (Exception e) {
            // nothing listens there
        }
        return found;
    }
}
