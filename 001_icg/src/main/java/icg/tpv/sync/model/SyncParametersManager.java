/*
 * Holds the central web service connection settings, read from the first row returned by
 * ISyncParametersDAO, and builds the service root URI from them. The values stay null, 0 or false
 * until reloadParameters runs; the import and export threads and SyncReportRequest reload before
 * they read them. Being a Guice singleton that refuses clone, each reload changes the values that
 * every holder of the instance sees.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.sync.dao.api.ISyncParametersDAO;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

@Singleton
public class SyncParametersManager {

    /**
     * Path segment appended after host and port in the root URI.
     */
    private static final String WEB_SERVICE_NAME = "CloudCentral";
    private ISyncParametersDAO syncParam;
    private String tpvId;
    private String serverIp;
    private int serverPort;
    private boolean useSSL;

    /**
     * CONSTRUCTOR
     */
    @Inject
    public SyncParametersManager(ISyncParametersDAO syncParam) throws ConnectionException {
        this.syncParam = syncParam;
    }

    //carga los parametros de sincronizacion
    public final void reloadParameters() throws ConnectionException {
        load();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Always throws, so the single instance cannot be copied.
        throw new CloneNotSupportedException();
    }

    /**
     * Defaults are written before the query, so an empty result leaves empty strings, port 0 and
     * plain HTTP rather than values from an earlier load.
     */
    private void load() throws ConnectionException {
        //varibales resultado
        tpvId = "";
        serverIp = "";
        serverPort = 0;
        useSSL = false;

        List<Map<String, Object>> sqlResult = syncParam.getSyncParams();

        // Only the first row is used; any others are ignored.
        if (!sqlResult.isEmpty()) {

            Map<String, Object> params = sqlResult.get(0);
            this.serverIp = (String) params.get("CentralIPAddress");
            // A null CentralPort or UseSSL throws NullPointerException on unboxing, and a column
            // of another type throws ClassCastException; either way the fields already assigned
            // keep their new values.
            this.serverPort = (Integer) params.get("CentralPort");
            this.useSSL = (Boolean) params.get("UseSSL");
            // String.valueOf turns a missing id into the text "null" instead of failing.
            this.tpvId = String.valueOf(params.get("LocalConfigurationId"));
        }
    }

    public String getTpvId() {
        return tpvId;
    }

    public URI getRootURI() throws WsServerException {
        URI webServiceRootURI;

        try {
            String protocol = useSSL ? "https" : "http";
            webServiceRootURI = new URI(protocol + "://" + serverIp + ":" + serverPort + "/" + WEB_SERVICE_NAME);

        } catch (URISyntaxException e) {

            String protocol = useSSL ? "https" : "http";
            String endPoint = protocol + "://" + serverIp + ":" + serverPort + "/" + WEB_SERVICE_NAME;

            // The malformed endpoint text goes into the exception's arguments so it appears in the
            // error message.
            throw new WsServerException("IncorrectURI", new String[]{endPoint}, "");
        }

        return webServiceRootURI;
    }

    @Override
    public String toString() {
        String rootUri;

        try {
            rootUri = getRootURI().toString();
        } catch (WsServerException e) {
            // Falls back to the exception's detailed message, so toString never throws.
            rootUri = e.getDetailedMessage();
        }

        return rootUri;
    }
}
