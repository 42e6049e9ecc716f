/*
 * Saves device settings of several kinds on the central server and deletes or discontinues devices
 * by id. Each save sends the entity as XML, under xmlDevice or xmlConfiguration, and returns the
 * integer that number() reads from the reply. Delete and discontinue send only the device id and
 * return nothing.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import java.net.URI;

/**
 * Facade of the central server's "devices" resource: POST calls to devices/<action>, terminalId first,
 * entities sent and read as XML, ids read as digits. Every call uses a 30 second timeout.
 */
public class DevicesRemote extends CentralRemote {

    public DevicesRemote(URI url, String tpvId) {
        super(url, tpvId, "devices");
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

    /**
     * Unlike the other saves, this one sends the shop and POS ids beside the device XML.
     */
    public int saveCashdro(int shopId, int posId, CashdroDevice device) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveCashdro", "shopId", shopId, "posId", posId, "xmlDevice", xml(device));
    }

    public int saveProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveProductLabelPrintingConfiguration", "xmlConfiguration", xml(configuration));
    }

    public int saveScaleBarcodeConfiguration(ScaleBarcodeConfiguration configuration, int barcodeConfigurationId) throws WsClientException, WsServerException, WsConnectionException {
        // barcodeConfigurationId goes as its own field beside the configuration XML rather than
        // inside it.
        return number("saveScaleBarcodeConfiguration", "xmlConfiguration", xml(configuration), "barcodeConfigurationId", barcodeConfigurationId);
    }

    /** A device of the given kind (cash drawer, scanner, display, …); the reply is its id. */
    public int saveDevice(int deviceType, Object device) throws WsClientException, WsServerException, WsConnectionException {
        // The device is typed Object, so any entity the XML serializer accepts can be sent.
        // deviceType is the only field that says which kind it is.
        return number("saveDevice", "deviceType", deviceType, "xmlDevice", xml(device));
    }

    public void deleteDevice(int deviceId) throws WsServerException, WsConnectionException {
        // deleteDevice and discontinueDevice send the same field and differ only in the action
        // name.
        send("deleteDevice", "deviceId", deviceId);
    }

    public void discontinueDevice(int deviceId) throws WsServerException, WsConnectionException {
        send("discontinueDevice", "deviceId", deviceId);
    }

}
