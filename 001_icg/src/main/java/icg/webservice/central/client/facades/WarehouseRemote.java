/*
 * Loads warehouse data from the central server. Each method invokes one action of the warehouses
 * resource through the inherited call, then turns the reply into a typed list with
 * ConfigRemote.readList. No state is kept beyond what the constructor passes to CentralRemote.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;

import java.net.URI;
import java.util.List;

/** Facade of the central server's "warehouses" resource: the company's warehouses and a warehouse's locations. */
public class WarehouseRemote extends CentralRemote {

    public WarehouseRemote(URI url, String tpvId) {
        super(url, tpvId, "warehouses");
    }

    public List<Warehouse> loadWarehouses() throws WsClientException, WsServerException, WsConnectionException {
        return ConfigRemote.readList(Warehouse.class, call("loadWarehouses"));
    }

    public List<Location> loadLocations(int warehouseId) throws WsClientException, WsServerException, WsConnectionException {
        // The warehouse id travels as the named field warehouseId, and the reply is read as
        // Location objects.
        return ConfigRemote.readList(Location.class, call("loadLocations", "warehouseId", warehouseId));
    }
}
