package icg.tpv.services.ServiceType;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;

/**
 * What each service type id means: 1 local, 2 take away, 3 and 7 delivery, 4 drive-thru, 5 on
 * table, 6 pick-up (the ids the sale, kitchen and printing code test).
 */
public class ServiceTypeManager {

	private final DaoServiceType daoServiceType;

	@Inject
	public ServiceTypeManager(DaoServiceType daoServiceType) {
		this.daoServiceType = daoServiceType;
	}

	public boolean isLocal(int serviceTypeId) { return serviceTypeId == 1; }
	public boolean isTakeAway(int serviceTypeId) { return serviceTypeId == 2; }
	public boolean isDelivery(int serviceTypeId) { return serviceTypeId == 3 || serviceTypeId == 7; }
	public boolean isDriveThru(int serviceTypeId) { return serviceTypeId == 4; }
	public boolean isTable(int serviceTypeId) { return serviceTypeId == 5; }
	public boolean isPickup(int serviceTypeId) { return serviceTypeId == 6; }

	/** The name the service type has in the ServiceType table, "" when it has none. */
	public String getServiceTypeName(int serviceTypeId) {
		try {
			String name = daoServiceType.getServiceTypeName(serviceTypeId);
			return name == null ? "" : name;
		} catch (ConnectionException e) {
			return "";
		}
	}

	public boolean haveSameServiceType(DocumentLines lines) {
		return lines.haveSameServiceType();
	}

	public boolean hasOneLineOfThisServiceType(DocumentLines lines, int serviceTypeId) {
		for (DocumentLine line : lines)
			if (line.serviceTypeId == serviceTypeId) return true;
		return false;
	}

	public boolean hasOmnichannelLines(DocumentLines lines) {
		for (DocumentLine line : lines)
			if (line.isOmnichannel()) return true;
		return false;
	}

	/** The document's alias on kitchen tickets as the shop's receipt design orders it; the document's own without a design. */
	public String getDocAliasForKitchenPrinting(Document document, ShopReceiptDesign shopReceiptDesign) {
		return shopReceiptDesign != null ? shopReceiptDesign.getDocAliasForKitchenPrinting(document) : document.getDocAliasForKitchenPrinting(null);
	}

	/** A delivery order that names another shop than this one (shopId). */
	public boolean isPhoneOrderForOtherShop(int shopId, Document document) {
		return isDelivery(document.getHeader().serviceTypeId) && document.getHeader().shopId != 0 && document.getHeader().shopId != shopId;
	}

	public boolean hasAssignedServiceType(Document document) {
		return document.getHeader().serviceTypeId > 0;
	}

	/** An open sale of a table gets order tickets. */
	public boolean canGenerateOrderTicket(Document document) {
		return document.getHeader().isTableAssigned() && document.getHeader().canGenerateOrderTicket();
	}
}
