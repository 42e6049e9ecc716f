/*
 * Posts an inventory document to the remote inventory service, using the connection state it
 * inherits from ServiceWeb. Both calls build the inventory path segments for their action, post
 * the terminal GUID and the serialized document, and let exceptions propagate to the caller.
 * setConnectionParams must be called before either request.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;

import java.util.List;

public class InventoryService extends ServiceWeb {
	
	public void setConnectionParams(ICloudAccessParams params) {

		// Stores the parameters in the inherited field; getUri and getPosGuid presumably read from
		// it.
		this.params = params;
	}
	
	////   REST SERVICES   //////////////////////////////////////////////////////////////

	public void finalizeInventoryCount(Document document) throws Exception{
		
		List<String> segments = buildSegments("inventory", "finalizeInventoryCount");

		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		postParams.addParam("xmlData", document.serialize());

        ResourceClient.loadResource(getUri(), segments, postParams, 30);
	}
	
	
	public void finalizeInventory(Document document) throws Exception{
		
		List<String> segments = buildSegments("inventory", "finalizeInventory");

		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		postParams.addParam("xmlData", document.serialize());

        ResourceClient.loadResource(getUri(), segments, postParams, 30);
	}
}
