package icg.common.webservice.utilities;

import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.io.IOException;
import java.net.URI;

/**
 * Addresses of the servers. A server's root is scheme://address:port/webserviceName/. The cloud
 * licence (setup) server's address comes from the setting icg.cloudlicense (system property, else
 * environment variable ICG_CLOUDLICENSE; localhost when unset); icg.cloudlicense.alternative
 * (ICG_CLOUDLICENSE_ALTERNATIVE) names a second address, tried once when the first is unreachable.
 */
public class WebserviceUtils {

    private static volatile String currentCloudlicense = setting("icg.cloudlicense", "ICG_CLOUDLICENSE", "localhost");

    public static URI getRootURI(String address, int port, boolean useSSL, String webserviceName) {
        String name = webserviceName == null ? "" : webserviceName.replaceAll("^/+|/+$", "");
        return URI.create((useSSL ? "https://" : "http://") + address.trim() + (port > 0 ? ":" + port : "") + "/"
                + (name.isEmpty() ? "" : name + "/"));
    }

    /** The central server's root as the local configuration names it; IncorrectURI when it names no address. */
    public static URI getRootURI(ICloudAccessParams configuration) throws WsServerException {
        String address = configuration == null ? null : configuration.getIPAddress();
        if (address == null || address.trim().isEmpty())
            throw new WsServerException("IncorrectURI", null, null);
        try {
            return getRootURI(address, configuration.getPort(), configuration.useSSL(), configuration.getWebserviceName());
        } catch (IllegalArgumentException e) {
            throw new WsServerException("IncorrectURI", null, e.getMessage());
        }
    }

    public static String getCurrentCloudlicense() {
        return currentCloudlicense;
    }

    /**
     * After a failed call to the licence server at address: when the server could not be reached
     * there and an alternative address is set, the alternative becomes current and the call should
     * be made again (true).
     */
    public static synchronized boolean retyRequest(Exception exception, String address) {
        String alternative = setting("icg.cloudlicense.alternative", "ICG_CLOUDLICENSE_ALTERNATIVE", null);
        if (alternative == null || alternative.equals(address) || !currentCloudlicense.equals(address))
            return false;
        for (Throwable t = exception; t != null; t = t.getCause())
            if (t instanceof WsConnectionException || t instanceof IOException) {
                currentCloudlicense = alternative;
                return true;
            }
        return false;
    }

    public static boolean isIPv4ValidAddress(String address) {
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            return false;
        for (String part : address.split("\\."))
            if (Integer.parseInt(part) > 255)
                return false;
        return true;
    }

    private static String setting(String property, String variable, String defaultValue) {
        String value = System.getProperty(property, System.getenv(variable));
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }
}
