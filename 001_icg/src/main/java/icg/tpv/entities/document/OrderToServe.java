package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** A customer's order to serve on a delivery day: who, where, its number and its lines. */
@Root(strict = false)
public class OrderToServe {
	@Element(required = false)
	public String orderId;
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public int number;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public String customerName;
	@Element(required = false)
	public String city;
	@Element(required = false)
	public int priceListId;
	@ElementList(required = false)
	public List<OrderToServeLine> lines = new ArrayList<>();

	public boolean isSelected;
	/** The delivery note made for it, once served. */
	public UUID deliveryNoteId;

	public String getNumber() {
		return (serie == null ? "" : serie + "/") + number;
	}
}
