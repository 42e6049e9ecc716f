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
import java.util.Collections;

/**
 * Facade of the program's versions: the central server names the version a terminal should run (posts terminalId to
 * version/getNewVersionNumber, the number comes back as text); an apk is downloaded from its full address.
 */
public class VersionRemote {

    private final URI url;

    public VersionRemote(URI url) {
        this.url = url;
    }

    public String getNewVersionNumber(String terminalId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream reply = ResourceClient.loadResource(url, Arrays.asList("version", "getNewVersionNumber"),
                Collections.singletonList(new KeyValuePair<>("terminalId", terminalId)), 15);
        if (reply == null)
            return "";
        try (InputStream in = reply.getServiceStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }

    /** Saves the apk under the name its address ends with; apkType chose the address. */
    public String downloadNewVersion(String folder, int apkType) throws Exception {
        String path = url.getPath();
        return new ExternalFileRemote(url).downloadExternalFile(folder, path.substring(path.lastIndexOf('/') + 1));
    }
}
