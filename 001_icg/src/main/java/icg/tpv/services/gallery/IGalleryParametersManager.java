/*
 * Holds the gallery server address and port, saves changes to them in the PARAMETERS table, and
 * builds the service root URI; reloadParameters rereads the stored values.
 */
package icg.tpv.services.gallery;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;

public interface IGalleryParametersManager {
    void reloadParameters() throws ConnectionException;
    String getServerIp();
    void setServerIp(String serverIp) throws ConnectionException;
    int getServerPort();
    void setServerPort(int serverPort) throws ConnectionException;
    URI getRootURI() throws WsServerException;
    String toString();
}
