/*
 * Builds the path segments and form parameters for two license-service calls and hands them to
 * ResourceClient.loadResource. The response stream comes back unread, for the caller to parse and
 * close. Each method builds a three-segment path under services and sends two key/value
 * parameters, with the timeout chosen by the caller.
 */
package icg.webservice.external.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class CloudLicenseResourceClient {
    
    public static ServiceResponseStream createCustomerDatabase(URI url, int customerId, String languageIsoCode, int secondsTimeOut) throws WsServerException, WsConnectionException{
        List<String> s = new ArrayList<String>();
        s.add("services");
        s.add("hiopos");
        s.add("createShopDatabase");

        List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
        // The id is sent as decimal text, so 42 becomes "42"; the language goes under the key
        // isoLanguage, not under the Java parameter's name.
        paramsPost.add(new KeyValuePair<String>("customerId", String.valueOf(customerId)));
        paramsPost.add(new KeyValuePair<String>("isoLanguage", languageIsoCode));
        
        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
    }

    public static ServiceResponseStream updateShop(URI url, int customerId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException{
        List<String> s = new ArrayList<String>();
        s.add("services");
        s.add("hiopos");
        s.add("updateShop");

        List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
        paramsPost.add(new KeyValuePair<String>("customerId", String.valueOf(customerId)));
        // The shop XML becomes one parameter value under the key shop; this method neither
        // inspects nor changes it.
        paramsPost.add(new KeyValuePair<String>("shop", xmlData));

        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
    }
}
