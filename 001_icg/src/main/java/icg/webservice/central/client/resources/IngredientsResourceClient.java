/*
 * Builds requests to the central service's ingredients resource. Each method names the resource by
 * two path segments, "ingredients" and the operation name, adds the terminal id under terminalId
 * plus one data parameter, and passes both lists and the timeout to ResourceClient.loadResource.
 * setIngredientsOfProduct closes its reply itself; the other two return the open stream, which the
 * caller must read and close.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class IngredientsResourceClient {
    public static void setIngredientsOfProduct(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        List<String> s=new ArrayList<String>();
        s.add("ingredients");
        s.add("setIngredientsOfProduct");

        List<KeyValuePair<String>> paramsPost=new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        paramsPost.add(new KeyValuePair<String>("xmlData", xmlData));

        ServiceResponseStream response = ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
        // No reply content is needed for this operation, so any returned stream is closed here.
        if (response != null)
            response.close();
    }

    public static ServiceResponseStream setIngredients(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        List<String> s=new ArrayList<String>();
        s.add("ingredients");
        s.add("setIngredients");

        List<KeyValuePair<String>> paramsPost=new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        paramsPost.add(new KeyValuePair<String>("xmlData", xmlData));

        // The stream stays open; IngredientsRemote.saveIngredients parses and closes it.
        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
    }
    
    public static ServiceResponseStream getIngredientUsage(URI url, String tpvId, int productSizeId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        List<String> s=new ArrayList<String>();
        s.add("ingredients");
        s.add("getIngredientUsage");

        List<KeyValuePair<String>> paramsPost=new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        // The id is sent as decimal text, so 42 is sent as "42".
        paramsPost.add(new KeyValuePair<String>("productSizeId", Integer.toString(productSizeId)));

        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
    }
}
