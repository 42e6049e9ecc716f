/*
 * Sends framed text messages to a screen service, opening a new TCP socket for each call. Each
 * public method builds a frame from START, the current message number, a type code, a payload and
 * END, joined by SEPARATOR, then passes it to sendMessage. sendMessage writes one line, reads one
 * reply line, and throws with the reply's MsgError when its CodError is non-zero. The message
 * counter advances only after an exchange that finishes without throwing, and nothing is sent
 * while no service IP is set.
 */
package icg.android.hioScreen;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public class SocketClient {
    private final String serviceIp;
    private final int servicePort;
    /**
     * Type codes placed in the third field of each frame so the receiver knows how to read the
     * payload.
     */
    private static final int TEST = 1;
    private static final int NEWORDER = 2;
    private static final int CHANGETABLE = 3;
    private static final int SENDORDER = 4;
    /**
     * Control characters that open, delimit and close every frame, both sent and received.
     */
    private static final Character START = (char) 2;
    private static final Character SEPARATOR = (char) 29;
    private static final Character END = (char) 3;
    /**
     * Sequence number written into every frame; it starts at 1 and is not shared between
     * instances.
     */
    private int messageNumer = 1;

    public SocketClient(String serviceIp, int servicePort) {
        this.serviceIp = serviceIp;
        this.servicePort = servicePort;
    }

    /**
     * Sends a test frame with an empty payload; with messageNumer 1 the frame is START SEP 1 SEP 1
     * SEP SEP END. It returns normally only if the service answers with CodError 0 or closes
     * without replying.
     */
    public void hasConection() throws Exception {
        String content = "" + START + SEPARATOR
                + messageNumer + SEPARATOR
                + TEST + SEPARATOR
                + SEPARATOR + END;

        sendMessage(content);
    }

    public void newOrder(Hsc__ScreenOrderHeader orderHeader) throws Exception {
        StringBuilder modifierArray = new StringBuilder();
        // Commas go only between items, so an order with no lines yields an empty Lines array.
        for (Hsc__ScreenOrderLine line : orderHeader.getLines()) {
            if (modifierArray.length() > 0)
                modifierArray.append(",");

            modifierArray.append(line.toJson());
        }

        String content = "" + START + SEPARATOR
                + messageNumer + SEPARATOR
                + NEWORDER + SEPARATOR
                + "{Header: " + orderHeader.toJson() + ", Lines: [" + modifierArray.toString() + "]}"
                + SEPARATOR
                + END;

        sendMessage(content);
    }

    public void changeTable(KitchenScreenChangeTable table) throws Exception {
        StringBuilder modifierArray = new StringBuilder();
        for (KitchenScreenChangeTableLine line : table.lines) {
            if (modifierArray.length() > 0)
                modifierArray.append(",");

            modifierArray.append(line.toJson());
        }

        String content = "" + START + SEPARATOR
                + messageNumer + SEPARATOR
                + CHANGETABLE + SEPARATOR
                + "{OrderIdOrigin:\"" + table.orderOriginId + "\", OrderIdDestination:\"" + table.orderDestinationId + "\", Description:\"" + table.description + "\", SellerName:\"" + table.sellerName + "\", Lines:[" + modifierArray.toString() + "] }"
                + SEPARATOR
                + END;

        sendMessage(content);
    }

    /**
     * The saleId is inserted exactly as given, without surrounding quotes.
     */
    public void sendOrder(String saleId, int order) throws Exception {
        String content = "" + START + SEPARATOR
                + messageNumer + SEPARATOR
                + SENDORDER + SEPARATOR
                + "{SaleId: " + saleId + ", Order:" + order + "}"
                + SEPARATOR
                + END;

        sendMessage(content);
    }

    private void sendMessage(String content) throws Exception {

        // With a null or empty IP the method returns at once, without sending and without
        // advancing the counter.
        if (serviceIp != null && !serviceIp.equals("")) {

            // A servicePort of 0 means unset, so port 8080 is used instead.
            int port = 8080;

            if (servicePort != 0)
                port = servicePort;

            Socket requestSocket = new Socket();

            // Both the connect and the reply read give up after 3000 ms, throwing from connect or
            // readLine.
            requestSocket.setSoTimeout(3000);
            requestSocket.connect(new InetSocketAddress(serviceIp, port), 3000);

            OutputStream socketOut = requestSocket.getOutputStream();

            PrintWriter out = new PrintWriter(socketOut);
            // println ends the frame with a line separator, which lets the receiver read it as a
            // single line.
            out.println(content);
            out.flush();

            BufferedReader br = new BufferedReader(new InputStreamReader(requestSocket.getInputStream()));
            String reply = br.readLine();

            // A null reply means the peer closed without answering, and this is treated as
            // success.
            if (reply != null) {
                // The reply is expected as START SEP number SEP json END, so splitting on SEP
                // leaves the JSON plus END in index 2. Cutting at END gives the object; a reply
                // with fewer than three fields throws ArrayIndexOutOfBoundsException.
                String[] response = reply.split(String.valueOf(SEPARATOR));
                String jsonContent = response[2].split(String.valueOf(END))[0];
                JSONObject json = new JSONObject(jsonContent);
                if (json.getInt("CodError") != 0) {
                    throw new Exception(json.getString("MsgError"));
                }
            }

            out.close();
            socketOut.close();
            requestSocket.close();

            // Because the counter moves only after a complete exchange, a retried failed call
            // reuses the same number.
            messageNumer += 1;
        }
    }
}
