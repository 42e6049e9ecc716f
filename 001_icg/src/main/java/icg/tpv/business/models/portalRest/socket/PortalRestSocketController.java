package icg.tpv.business.models.portalRest.socket;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.saleOnHoldAccess.SaleOnHoldAccess;
import icg.tpv.entities.document.Document;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.simpleframework.xml.core.Persister;

/**
 * Holds the connection to the ordering portal's socket, over which the portal pushes its orders.
 * The POS introduces itself with "POS shopId posId"; the portal then sends each order as a line
 * "ORDER n" followed by n characters of the order's Document XML. An order of this shop that can
 * be saved becomes a local sale (a table order is also set on hold at its table) and is answered
 * "ACCEPTED documentId"; any other is answered "REFUSED documentId reason".
 * The setting icg.portalrest.socket (system property, else ICG_PORTALREST_SOCKET; host:port)
 * names the portal's socket in place of the host and port given.
 */
public class PortalRestSocketController {

    private final IConfiguration configuration;
    private final SaleOnHoldAccess saleOnHoldAccess;
    private final SaleEditor saleEditor;
    private final Socket socket = new Socket();
    private final Thread reader;
    private volatile boolean closed;

    public PortalRestSocketController(IConfiguration configuration, SaleOnHoldAccess saleOnHoldAccess, SaleEditor saleEditor, String host, int port) {
        this.configuration = configuration;
        this.saleOnHoldAccess = saleOnHoldAccess;
        this.saleEditor = saleEditor;

        String setting = System.getProperty("icg.portalrest.socket", System.getenv("ICG_PORTALREST_SOCKET"));
        if (setting != null && setting.contains(":")) {
            host = setting.substring(0, setting.lastIndexOf(':')).trim();
            port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1).trim());
        }
        final InetSocketAddress address = new InetSocketAddress(host, port);
        reader = new Thread(() -> listen(address), "PortalRestSocket");
        reader.setDaemon(true);
        reader.start();
    }

    private void listen(InetSocketAddress address) {
        try {
            socket.connect(address, 10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            send(out, "POS " + configuration.getShop().shopId + " " + configuration.getPos().posId);

            String line;
            while (!closed && (line = in.readLine()) != null) {
                if (!line.startsWith("ORDER "))
                    continue;
                char[] xml = new char[Integer.parseInt(line.substring(6).trim())];
                for (int read = 0; read < xml.length; ) {
                    int n = in.read(xml, read, xml.length - read);
                    if (n < 0)
                        return;
                    read += n;
                }
                send(out, receiveOrder(new String(xml)));
            }
        } catch (IOException e) {
            if (!closed)
                System.out.println("PortalRestSocketController: " + e.getMessage());
        }
    }

    /** The answer to the portal for one pushed order. */
    private String receiveOrder(String xml) {
        Document order;
        try {
            order = new Persister().read(Document.class, xml, false);
        } catch (Exception e) {
            return "REFUSED - " + e.getMessage();
        }
        String id = String.valueOf(order.getHeader().getDocumentId());
        if (order.getHeader().shopId != configuration.getShop().shopId)
            return "REFUSED " + id + " shop " + order.getHeader().shopId;

        synchronized (saleEditor) {
            order.setNew(true);
            order.getHeader().posId = configuration.getPos().posId;
            order.getHeader().isSynchronized = false;
            saleEditor.setDocument(order);
            if (!saleEditor.save())
                return "REFUSED " + id + " not saved";
        }
        if (order.getHeader().isTableAssigned())
            saleOnHoldAccess.setDocumentOnHold(order);
        return "ACCEPTED " + id;
    }

    private static void send(Writer out, String message) throws IOException {
        out.write(message.replace('\n', ' ') + "\n");
        out.flush();
    }

    public void close() throws IOException {
        closed = true;
        socket.close();
    }
}
