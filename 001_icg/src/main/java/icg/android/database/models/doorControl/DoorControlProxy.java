package icg.android.database.models.doorControl;

import com.google.inject.Inject;

import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.NetServerSerializer;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.sale.DaoSale;

import java.util.HashMap;
import java.util.UUID;

/**
 * The door control calls the POS that is the door's server receives ("doorControl" resource, as
 * DoorControlService sends them): each sale's entry tickets are registered for the gate.
 */
public class DoorControlProxy {

    private final DaoSeller daoSeller;
    private final DaoSale daoSale;
    private final IConfiguration configuration;

    @Inject
    public DoorControlProxy(DaoSeller daoSeller, DaoSale daoSale, IConfiguration configuration) {
        this.daoSeller = daoSeller;
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    public String addGateControlSaleRegister(HashMap<String, String> params) throws WsServerException {
        UUID saleId = NetServerSerializer.getUUIDFromString(params.get("saleGuid"));
        int entryTickets = NetServerSerializer.getIntFromString(params.get("entryTickets"));
        try {
            daoSale.addGateControlSaleRegister(saleId, entryTickets);
            return null;
        } catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
}
