package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;

/** Facade of the central server's "controlCodes" resource: the fiscal control codes of the documents. */
public class ControlCodeRemote extends CentralRemote {

    public ControlCodeRemote(URI url, String tpvId) {
        super(url, tpvId, "controlCodes");
    }

    /** The control code of the company's last document, all series chained; null when there is none. */
    public String loadLastControlCodeByGlobalChaining() throws WsClientException, WsServerException, WsConnectionException {
        return text("loadLastControlCodeByGlobalChaining");
    }
}
