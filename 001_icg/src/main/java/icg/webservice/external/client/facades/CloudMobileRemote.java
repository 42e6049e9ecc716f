/*
 * Fetches a mobile session token from the server at a fixed base address. loadSessionToken sends
 * license and langIso to cloudMobile/loadSessionToken through ResourceClient and returns the body
 * decoded as UTF-8, with surrounding whitespace trimmed. A null reply becomes a WsServerException,
 * and any failure while reading becomes a WsClientException carrying the cause's message.
 */
package icg.webservice.external.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Facade of the mobile session: posts license and langIso to cloudMobile/loadSessionToken, the token comes back as text. */
public class CloudMobileRemote {

    private final URI url;

    public CloudMobileRemote(URI url) {
        this.url = url;
    }

    public String loadSessionToken(String license, String langIso) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream reply = ResourceClient.loadResource(url, Arrays.asList("cloudMobile", "loadSessionToken"),
                Arrays.asList(new KeyValuePair<>("license", license), new KeyValuePair<>("langIso", langIso)), 15);
        if (reply == null)
            throw new WsServerException("ResponseServerError", null, "loadSessionToken");
        try (InputStream in = reply.getServiceStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // Runs after try-with-resources has closed the input stream, so the reply is released
            // on success and on every failure path.
            reply.close();
        }
    }
}
