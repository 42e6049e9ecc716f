/*
 * Client for the setup server's actions, each sent by call as form fields under setup/<action>
 * with a timeout argument of 30. Methods that return entities go through read, which parses the
 * reply with Simple XML's Persister in non-strict mode. Methods with no result pass the reply to
 * close, and entities sent up are turned into an xmlData field by xml. A null reply gives null,
 * false or nothing rather than an error, while parse failures become WsClientException.
 */
package icg.webservice.setup.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the licence and setup server: POST calls to setup/<action> with the given form fields
 * (the server knows no terminal, so no terminalId), entities sent and read as XML, 30 second timeout.
 */
public class SetupRemote {

    private final URI url;

    public SetupRemote(URI url) {
        this.url = url;
    }

    public PosConfigInfo initializePos(String user, String password, String customerPassword, String posGuid, String languageIsoCode,
                                       boolean resetPos, String deviceVersion, String deviceModel, String applicationName)
            throws WsClientException, WsServerException, WsConnectionException {
        // The arguments after the action alternate field name and value, and booleans such as
        // resetPos are sent as the text true or false.
        return read(PosConfigInfo.class, "initializePos", "user", user, "password", password, "customerPassword", customerPassword,
                "posGuid", posGuid, "languageIsoCode", languageIsoCode, "resetPos", resetPos, "deviceVersion", deviceVersion,
                "deviceModel", deviceModel, "applicationName", applicationName);
    }

    public ValidationResponse validatePos(String posGuid, int licenseShopId, int posId, String languageIsoCode, String version,
                                          String applicationName, String deviceVersion, String deviceModel)
            throws WsClientException, WsServerException, WsConnectionException {
        return read(ValidationResponse.class, "validatePos", "posGuid", posGuid, "licenseShopId", licenseShopId, "posId", posId,
                "languageIsoCode", languageIsoCode, "version", version, "applicationName", applicationName,
                "deviceVersion", deviceVersion, "deviceModel", deviceModel);
    }

    public void updatePosInstalledVersion(String posGuid, String appVersion, String date, String terminalType, boolean insertNewPos)
            throws WsServerException, WsConnectionException {
        // The reply body is never read; only its stream is released.
        close(call("updatePosInstalledVersion", "posGuid", posGuid, "appVersion", appVersion, "date", date,
                "terminalType", terminalType, "insertNewPos", insertNewPos));
    }

    public Company getAccountingCompany(String posGuid, int shopId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Company.class, "getAccountingCompany", "posGuid", posGuid, "shopId", shopId);
    }

    /** The logo's bytes; null when the server sends none. */
    public byte[] getLogo(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call("getLogo", "customerId", customerId);
        if (stream == null)
            return null;
        try {
            InputStream in = stream.getServiceStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; )
                out.write(chunk, 0, n);
            // An empty body counts as no logo and gives null rather than an empty array.
            return out.size() == 0 ? null : out.toByteArray();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    public PosParams getPosInfo(String posGuid, String appType) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosParams.class, "getPosInfo", "posGuid", posGuid, "appType", appType);
    }

    public boolean isMigratingDatabase(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call("isMigratingDatabase", "customerId", customerId);
        if (stream == null)
            return false;
        try {
            InputStream in = stream.getServiceStream();
            // Only the text true, ignoring letter case and surrounding whitespace, gives true; any
            // other body, such as 1 or yes, gives false.
            return new String(in.readAllBytes(), "UTF-8").trim().equalsIgnoreCase("true");
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    public void updateShop(String posGuid, Shop shop) throws WsClientException, WsServerException, WsConnectionException {
        // xml(shop) runs while the arguments are built, so a serialization failure is thrown
        // before any request is sent.
        close(call("updateShop", "posGuid", posGuid, "xmlData", xml(shop)));
    }

    public void updateCustomer(String posGuid, Shop customer) throws WsClientException, WsServerException, WsConnectionException {
        close(call("updateCustomer", "posGuid", posGuid, "xmlData", xml(customer)));
    }

    public void createNewDemoCustomer(String activationCode, Shop shop) throws WsClientException, WsServerException, WsConnectionException {
        close(call("createNewDemoCustomer", "activationCode", activationCode, "xmlData", xml(shop)));
    }

    public void updateShopCoordinates(String posGuid, int shopId, double latitude, double longitude) throws WsServerException, WsConnectionException {
        // Doubles are sent as Java's decimal text, so 41.65 stays 41.65, while 0.0001 becomes
        // 1.0E-4.
        close(call("updateShopCoordinates", "posGuid", posGuid, "shopId", shopId, "latitude", latitude, "longitude", longitude));
    }

    public void updateCompany(String posGuid, Company company) throws WsClientException, WsServerException, WsConnectionException {
        close(call("updateCompany", "posGuid", posGuid, "xmlData", xml(company)));
    }

    private ServiceResponseStream call(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> paramsPost = new ArrayList<>();
        // Reads the pairs two at a time, so keyValues must have an even length with String names
        // at even positions, or this throws ArrayIndexOutOfBoundsException or ClassCastException.
        // For example, ("customerId", 7) gives customerId=7. A null value stays null instead of
        // becoming the text null.
        for (int i = 0; i < keyValues.length; i += 2)
            paramsPost.add(new KeyValuePair<String>((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList("setup", action), paramsPost, 30);
    }

    private static void close(ServiceResponseStream stream) {
        if (stream != null)
            stream.close();
    }

    private <T> T read(Class<T> type, String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream == null)
            return null;
        try {
            // false turns off strict mode, so elements or attributes that the entity class does
            // not declare are ignored instead of failing the read.
            return new Persister().read(type, stream.getServiceStream(), false);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // The stream is closed in every case, including after a parse error.
            stream.close();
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
