/*
 * Loads a provider's purchase order headers from the central server and maps the reply through a
 * private list class; the result is never null.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.DocumentHeader;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** Facade for the purchase orders to receive: POST calls to the "ordersToReceive" resource. */
public class OrdersToReceiveRemote extends CentralRemote {

    public OrdersToReceiveRemote(URI url, String tpvId) {
        super(url, tpvId, "ordersToReceive");
    }

    public List<DocumentHeader> loadOrderToReceiveHeaders(int providerId) throws WsClientException, WsServerException, WsConnectionException {
        HeaderList list = read(HeaderList.class, "loadOrderToReceiveHeaders", "providerId", providerId);
        return list == null || list.list == null ? new ArrayList<DocumentHeader>() : list.list;
    }

    /**
     * With strict set to false, the Persister ignores reply content this class does not map. The
     * headers must sit in a nested list element, because the element list is not inline, and a
     * missing one leaves the field null.
     */
    @Root(name = "list", strict = false)
    private static class HeaderList {
        @ElementList(name = "list", required = false)
        List<DocumentHeader> list;
    }
}
