package icg.webservice.central.client.facades;

import icg.common.utilities.StringUtils;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facade of the central server's "config" resource for one terminal. */
public class ConfigRemote {

    private final URI url;
    private final String tpvId;

    public ConfigRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    /** The POS's kitchen-screen situations as the server keeps them, as text. */
    public String getHioScreenSituations(int posId) throws WsServerException, WsConnectionException, WsClientException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        params.add(new KeyValuePair<>("posId", Integer.toString(posId)));
        ServiceResponseStream reply = ResourceClient.loadResource(url, Arrays.asList("config", "getHioScreenSituations"), params, 15);
        try {
            return StringUtils.getString(reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }
}
