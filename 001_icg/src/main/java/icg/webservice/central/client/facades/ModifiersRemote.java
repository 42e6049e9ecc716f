package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.modifier.ModifierGroupRecord;

import java.net.URI;
import java.util.List;

/**
 * Facade of the central server's "modifiers" resource: POST calls to modifiers/<action>,
 * terminalId first, entities sent and read as XML.
 */
public class ModifiersRemote extends CentralRemote {

    public ModifiersRemote(URI url, String tpvId) {
        super(url, tpvId, "modifiers");
    }

    /** The server's ids for the records that were new. */
    public IdentifierList saveModifiersGroupList(List<ModifierGroupRecord> groups) throws WsClientException, WsServerException, WsConnectionException {
        StringBuilder xmlGroups = new StringBuilder("<list>");
        for (ModifierGroupRecord group : groups)
            xmlGroups.append(xml(group));
        return read(IdentifierList.class, "saveModifiersGroupList", "xmlModifiersGroups", xmlGroups.append("</list>"));
    }

    public void deleteModifiersGroup(int modifiersGroupId) throws WsServerException, WsConnectionException {
        send("deleteModifiersGroup", "modifiersGroupId", modifiersGroupId);
    }
}
