/*
 * Describes an order event for the kitchen screen: a type from OrderNotificationType, a
 * description and, for table moves, origin and target tables. Each constructor fills a different
 * subset, and fields it skips stay null.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderNotification {
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	private String orderDescription;
	public void setOrderDescription(String value) { this.orderDescription = value; }
	public String getOrderDescription() { return orderDescription; }
	@Element(required = false)
	private String originTable;
	public String getOriginTable() { return originTable; }
	@Element(required = false)
	private String targetTable;
	public String getTargetTable() { return targetTable; }
	/**
	 * Simple writes the enum to XML by its constant name.
	 */
	@Element(required = false)
	private OrderNotificationType type;
	public OrderNotificationType getType() { return type; }
	public void setType(OrderNotificationType value) { this.type = value; }

	public OrderNotification() {
	}

	public OrderNotification(OrderNotificationType type, String description) {
		this.type = type;
		this.description = description;
	}

	/** A table change from originTable to targetTable. */
	public OrderNotification(OrderNotificationType type, int originTable, int targetTable) {
		this.type = type;
		// Table numbers become text, e.g. 12 becomes "12", so the XML carries them as strings.
		this.originTable = String.valueOf(originTable);
		this.targetTable = String.valueOf(targetTable);
	}

	public OrderNotification(OrderNotificationType type, String description, int originTable, int targetTable) {
		// The three-argument constructor sets type and tables; the description it does not take is
		// set afterwards.
		this(type, originTable, targetTable);
		this.description = description;
	}
}
