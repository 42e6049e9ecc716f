package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A POST to the central server's <resource>/<action>: terminalId first, then the name/value pairs given. */
class CentralResource {

    static ServiceResponseStream post(URI url, String resource, String action, String tpvId, int secondsTimeOut, Object... fields)
            throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>((String) fields[i], String.valueOf(fields[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList(resource, action), params, secondsTimeOut);
    }

    /** The same POST when the reply is not read: its stream is closed at once. */
    static void send(URI url, String resource, String action, String tpvId, int secondsTimeOut, Object... fields)
            throws WsServerException, WsConnectionException {
        ServiceResponseStream reply = post(url, resource, action, tpvId, secondsTimeOut, fields);
        if (reply != null)
            reply.close();
    }
}
