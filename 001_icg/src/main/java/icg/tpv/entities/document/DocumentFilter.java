/*
 * Carries the criteria for listing documents as XML: date and delivery date ranges, contact,
 * seller, shop, POS, warehouse, room, table, numbers, flags and a set of visible document type
 * ids. isDocumentTypeVisible answers from an all-types flag or the id list, which
 * setDocumentTypeVisible edits one id at a time. assign copies every instance field from another
 * filter by reflection, and clear reuses it with a new filter to reset this one.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentFilter extends XMLSerializable {
	@Element(required = false)
	private boolean allDocumentTypeVisible;
	public void setAllDocumentTypeVisible(boolean value) { this.allDocumentTypeVisible = value; }
	@Element(required = false)
	public boolean alwaysFilterByDocType;
	@Element(required = false)
	public int cashCountNumber;
	@Element(required = false)
	private int contactId;
	public int getContactId() { return contactId; }
	public void setContactId(int value) { this.contactId = value; }
	@Element(required = false)
	public String contactName;
	@Element(required = false)
	public String documentId;
	@Element(required = false)
	public int documentNumber;
	@Element(required = false)
	public int ePaymentNumber;
	@Element(required = false)
	private Date endDate;
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date value) { this.endDate = value; }
	@Element(required = false)
	private Date endDeliveryDate;
	public void setEndDeliveryDate(Date value) { this.endDeliveryDate = value; }
	@Element(required = false)
	public int maxSaleCount;
	@Element(required = false)
	public boolean onlyNotInvoicedDeliveryNotes;
	@Element(required = false)
	public boolean onlyNotInvoicedOrders;
	@Element(required = false)
	public boolean onlyNotInvoicedTickets;
	@Element(required = false)
	public boolean orderByDocId;
	@Element(required = false)
	public boolean orderBySerieNumber;
	@Element(required = false)
	public int originWarehouseId;
	@Element(required = false)
	public String originWarehouseName;
	@Element(required = false)
	public int paymentMeanId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String posName;
	@Element(required = false)
	public String rfidTag;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	private int sellerId;
	public int getSellerId() { return sellerId; }
	public void setSellerId(int value) { this.sellerId = value; }
	@Element(required = false)
	public String sellerName;
	@Element(required = false)
	public String serie;
	public String getSerie() { return serie; }
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public boolean showOnlyNotSigned;
	@Element(required = false)
	private Date startDate;
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date value) { this.startDate = value; }
	@Element(required = false)
	private Date startDeliveryDate;
	public void setStartDeliveryDate(Date value) { this.startDeliveryDate = value; }
	@Element(required = false)
	public int tableId;
	@Element(required = false)
	private String shopName;
	public void setShopName(String value) { this.shopName = value; }
	public String getShopName() { return shopName; }

	/**
	 * Written as documentTypeId elements; setDocumentTypeVisible keeps at most one copy of any id
	 * it adds.
	 */
	@ElementList(required = false, entry = "documentTypeId")
	private List<Integer> visibleDocumentTypes = new ArrayList<>();

	public DocumentFilter() {
	}

	/**
	 * Sets only the two flags; every other criterion stays false, zero or null, and the type list
	 * stays empty.
	 */
	public DocumentFilter(boolean allDocumentTypeVisible, boolean alwaysFilterByDocType) {
		this.allDocumentTypeVisible = allDocumentTypeVisible;
		this.alwaysFilterByDocType = alwaysFilterByDocType;
	}

	public boolean isDocumentTypeVisible(int documentTypeId) {
		// With allDocumentTypeVisible set the list is ignored; otherwise type 3 is visible only if
		// 3 is in the list.
		return allDocumentTypeVisible || visibleDocumentTypes.contains(documentTypeId);
	}

	public void setDocumentTypeVisible(int documentTypeId, boolean visible) {
		// Integer.valueOf makes remove drop the element 3 rather than the element at index 3;
		// removing before adding means two calls with true still leave one copy.
		visibleDocumentTypes.remove(Integer.valueOf(documentTypeId));
		if (visible) visibleDocumentTypes.add(documentTypeId);
	}

	/** Drops every criterion: dates, contact, seller, numbers and the visible document types. */
	public void clear() {
		// A new filter has every field false, zero or null and an empty type list, so afterwards
		// allDocumentTypeVisible is false and no type is visible.
		assign(new DocumentFilter());
	}

	public void assignDocumentTypes(DocumentFilter other) {
		// Copies only type visibility; the new list keeps the two filters from sharing one.
		allDocumentTypeVisible = other.allDocumentTypeVisible;
		visibleDocumentTypes = new ArrayList<>(other.visibleDocumentTypes);
	}

	public void assign(DocumentFilter other) {
		try {
			// getDeclaredFields covers only DocumentFilter's own fields, not those of
			// XMLSerializable; Date and String fields are copied by reference, so both filters
			// share the same Date objects.
			for (java.lang.reflect.Field f : DocumentFilter.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					// This also copies the list reference; the step after the loop replaces it
					// with a separate copy.
					f.set(this, f.get(other));
				}
		} catch (IllegalAccessException e) {
			// Turns the checked exception into an unchecked one, so assign and clear declare no
			// throws.
			throw new IllegalStateException(e);
		}
		visibleDocumentTypes = new ArrayList<>(other.visibleDocumentTypes);
	}
}
