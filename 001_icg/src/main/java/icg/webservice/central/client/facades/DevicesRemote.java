package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the central server's "devices" resource: POST calls to devices/<action>, terminalId first,
 * entities sent and read as XML, ids read as digits. Every call uses a 30 second timeout.
 */
public class DevicesRemote {

    private static final String RESOURCE = "devices";

    private final URI url;
    private final String tpvId;

    public DevicesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public int savePrinter(PrinterDevice printer) throws WsClientException, WsServerException, WsConnectionException {
        return number("savePrinter", "xmlDevice", xml(printer));
    }

    public int saveRFID(RFIDDevice device) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveRFID", "xmlDevice", xml(device));
    }

    public int saveRFIDCardReader(RFIDCardReaderDevice device) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveRFIDCardReader", "xmlDevice", xml(device));
    }

    public int saveCashdro(int shopId, int posId, CashdroDevice device) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveCashdro", "shopId", shopId, "posId", posId, "xmlDevice", xml(device));
    }

    public int saveProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveProductLabelPrintingConfiguration", "xmlConfiguration", xml(configuration));
    }

    public int saveScaleBarcodeConfiguration(ScaleBarcodeConfiguration configuration, int barcodeConfigurationId) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveScaleBarcodeConfiguration", "xmlConfiguration", xml(configuration), "barcodeConfigurationId", barcodeConfigurationId);
    }

    public void deleteDevice(int deviceId) throws WsServerException, WsConnectionException {
        send("deleteDevice", "deviceId", deviceId);
    }

    public void discontinueDevice(int deviceId) throws WsServerException, WsConnectionException {
        send("discontinueDevice", "deviceId", deviceId);
    }

    private ServiceResponseStream call(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> paramsPost = new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        for (int i = 0; i < keyValues.length; i += 2)
            paramsPost.add(new KeyValuePair<String>((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList(RESOURCE, action), paramsPost, 30);
    }

    private void send(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream != null)
            stream.close();
    }

    /** The reply's body as text; null when the server sends none. */
    private String text(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream == null)
            return null;
        try {
            InputStream in = stream.getServiceStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; )
                out.write(chunk, 0, n);
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    /** A reply holding a number (an id); 0 when it is empty. */
    private int number(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        String reply = text(action, keyValues);
        try {
            return reply == null || reply.isEmpty() ? 0 : Integer.parseInt(reply);
        } catch (NumberFormatException e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    private static String xml(Object entity) throws WsClientException {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(entity, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new WsClientException("SerializationError", null, e.getMessage());
        }
    }
}
