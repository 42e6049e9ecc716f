/*
 * Talks to the central server's areas actions for a single terminal. Each public method builds
 * name and value text fields; call puts terminalId in front and posts them to areas/<action> with
 * a 15-second timeout, and read parses the whole reply as XML with Simple's Persister before
 * closing it. deleteArea reads nothing and only closes the reply. A filter or Area is serialized
 * before the request starts, so a serialization failure posts nothing.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.area.AreaFilter;
import icg.tpv.entities.area.AreaList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the central server's "areas" resource for one terminal: each call posts terminalId and
 * its fields to areas/<action>; lists and entities come back as XML, a saved id as its digits.
 */
public class AreasRemote {

    /**
     * Seconds each request may take; the facades built on CentralRemote use 30 instead.
     */
    private static final int TIMEOUT_SECONDS = 15;

    private final URI url;
    private final String tpvId;

    public AreasRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public Area loadArea(int areaId) throws WsServerException, WsConnectionException, WsClientException {
        return read(Area.class, call("loadArea", "areaId", Integer.toString(areaId)));
    }

    public AreaList loadAreas(int pageNumber, int pageSize, AreaFilter filter)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // filter must not be null, since filter.serialize() runs before the request; the page
        // values travel as decimal text, e.g. page 2 of size 50 posts pageNumber=2 and
        // pageSize=50.
        return read(AreaList.class, call("loadAreas", "pageNumber", Integer.toString(pageNumber), "pageSize", Integer.toString(pageSize),
                "filter", filter.serialize()));
    }

    public Area setArea(Area area) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        return read(Area.class, call("setArea", "xmlData", area.serialize()));
    }

    public void deleteArea(int areaId) throws WsServerException, WsConnectionException {
        ServiceResponseStream reply = call("deleteArea", "areaId", Integer.toString(areaId));
        if (reply != null)
            reply.close();
    }

    /**
     * fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when the
     * last name has no partner.
     */
    private ServiceResponseStream call(String action, String... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>(fields[i], fields[i + 1]));
        return ResourceClient.loadResource(url, Arrays.asList("areas", action), params, TIMEOUT_SECONDS);
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // Closing in finally releases the reply whether parsing succeeds or fails, so callers
            // never close it themselves.
            if (reply != null)
                reply.close();
        }
    }
}
