/*
 * Describes one order line for delivery tracking: the units on the line, the units delivered so
 * far, the sale line it belongs to, and the POS, seller and shop that delivered it. A menu line
 * keeps its component lines in modifiers, which use this same type. The two checks at the end read
 * those children's unit counts to tell whether a menu is fully delivered or not yet started.
 */
package icg.tpv.entities.orderDeliver;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToDeliverLine extends XMLSerializable {

	@Element(required = false)
	private int confirmedDeliveredUnits;
	@Element(required = false)
	private double deliveredUnits;
	@Element(required = false)
	private double lineUnits;
	/**
	 * Child lines of the same type. They start as an empty list, so the two menu checks below need
	 * no null test.
	 */
	@ElementList(required = false)
	private List<OrderToDeliverLine> modifiers = new ArrayList<>();
	@Element(required = false)
	private String saleLineGuid = "";
	@Element(required = false)
	private boolean menu;
	@Element(required = false)
	private Date deliverDate;
	@Element(required = false)
	private boolean modified;
	@Element(required = false)
	private int posId;
	@Element(required = false)
	private String posName = "";
	@Element(required = false)
	private int sellerId;
	@Element(required = false)
	private String sellerName = "";
	@Element(required = false)
	private int shopId;

	public int getConfirmedDeliveredUnits() {
		return confirmedDeliveredUnits;
	}

	public double getDeliveredUnits() {
		return deliveredUnits;
	}

	public void setDeliveredUnits(double value) {
		this.deliveredUnits = value;
	}

	public double getLineUnits() {
		return lineUnits;
	}

	public List<OrderToDeliverLine> getModifiers() {
		return modifiers;
	}

	public String getSaleLineGuid() {
		return saleLineGuid;
	}

	public boolean isMenu() {
		return menu;
	}

	public void setDeliverDate(Date value) {
		this.deliverDate = value;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	public void setPosId(int value) {
		this.posId = value;
	}

	public void setPosName(String value) {
		this.posName = value;
	}

	public void setSellerId(int value) {
		this.sellerId = value;
	}

	public void setSellerName(String value) {
		this.sellerName = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	/**
	 * True when every child has deliveredUnits at least equal to lineUnits; for example, children
	 * at 2 of 2 and 1 of 3 give false. An empty modifiers list gives true. It reads each child's
	 * own fields directly and does not descend into the children's modifiers.
	 */
	public boolean areAllMenuOrderLinesDelivered() {
		for (OrderToDeliverLine modifier : modifiers)
			if (modifier.deliveredUnits < modifier.lineUnits)
				return false;
		return true;
	}

	/**
	 * True when no child has delivered units above 0. An empty list also gives true, so a line
	 * with no modifiers counts as both fully delivered and still to deliver.
	 */
	public boolean areAllMenuOrderLinesToDeliver() {
		for (OrderToDeliverLine modifier : modifiers)
			if (modifier.deliveredUnits > 0)
				return false;
		return true;
	}
}
