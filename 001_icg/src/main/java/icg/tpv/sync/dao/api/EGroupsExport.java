/*
 * Lists the export groups, each pairing a message key that getDescription resolves through
 * MsgCloud with a numeric group code. Declaration order is not code order: TIMECLOCKS is 1 and
 * SALES is 2.
 */
package icg.tpv.sync.dao.api;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;

public enum EGroupsExport {
	SALES("Sale", 2), 
	TIMECLOCKS("TimeClock", 1),
	PRESALES("PreSale", 3),
	PURCHASES("Purchase", 4),
	PREPURCHASES("PrePurchase", 5),
	CASHINS("CashIn", 6),
	CASHOUTS("CashOut", 7),
	CASHCOUNTS("CashCount", 8),
	INVENTORIES("Inventory", 9),
	LOG("Log", 10),
	// code of this build (the central-server replacement keeps it under the same code)
	GLOBAL_AUDIT("GlobalAudit", 20);


	private String description;
	private int groupCode;
	
	EGroupsExport(String description, int groupCode){
		this.description = description;
		this.groupCode = groupCode;
	}
	
	public int getGroupCode() throws WsClientException{
		return groupCode;
	}
	
    /**
     * The stored description is a message key, so the text returned depends on MsgCloud.
     */
    public String getDescription() {
        return MsgCloud.getMessage(description);
    }
}
