package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.entities.product.Product;

import java.net.URI;

/**
 * Facade of the central server's "menus" resource: POST calls to menus/<action>, terminalId
 * first, entities sent and read as XML.
 */
public class MenusRemote extends CentralRemote {

    public MenusRemote(URI url, String tpvId) {
        super(url, tpvId, "menus");
    }

    /** The ids the server gives the menu, its size and its new orders. */
    public MenuResponse saveMenu(Product menu) throws WsClientException, WsServerException, WsConnectionException {
        return read(MenuResponse.class, "saveMenu", "xmlMenu", xml(menu));
    }
}
