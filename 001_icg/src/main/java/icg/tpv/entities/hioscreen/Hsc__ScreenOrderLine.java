/*
 * Holds one order line as a kitchen screen shows it, for XML through annotated private fields and
 * for the socket protocol through toJson. Lines are built empty for XML reading, copied from
 * another line, or filled from an OrderLine with the given order id. assign copies each instance
 * field declared here by reflection, so fields added to this class are copied too; the copy
 * constructor then gives the new line its own modifier list, and the two-argument assign keeps the
 * current state for cancellations.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Hsc__ScreenOrderLine extends BaseEntity {
	@Element(required = false)
	private boolean cancels;
	public void setCancels(boolean value) { this.cancels = value; }
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	private int difference;
	public int getDifference() { return difference; }
	public void setDifference(int value) { this.difference = value; }
	@Element(required = false)
	private String lineOrderId;
	public String getLineOrderId() { return lineOrderId; }
	public void setLineOrderId(String value) { this.lineOrderId = value; }
	@ElementList(required = false)
	private List<Hsc__ScreenOrderLineModifier> modifiers = new ArrayList<>();
	public List<Hsc__ScreenOrderLineModifier> getModifiers() { return modifiers; }
	public void setModifiers(List<Hsc__ScreenOrderLineModifier> value) { this.modifiers = value; }
	@Element(required = false)
	private boolean notifiedByEMail;
	public void setNotifiedByEMail(boolean value) { this.notifiedByEMail = value; }
	@Element(required = false)
	private long numericLineId;
	public long getNumericLineId() { return numericLineId; }
	public void setNumericLineId(long value) { this.numericLineId = value; }
	@Element(required = false)
	private int order;
	public int getOrder() { return order; }
	public void setOrder(int value) { this.order = value; }
	@Element(required = false)
	private String orderId;
	public String getOrderId() { return orderId; }
	public void setOrderId(String value) { this.orderId = value; }
	@Element(required = false)
	private long orderTicks;
	public void setOrderTicks(long value) { this.orderTicks = value; }
	@Element(required = false)
	private int position;
	public int getPosition() { return position; }
	public void setPosition(int value) { this.position = value; }
	@Element(required = false)
	private int productId;
	public int getProductId() { return productId; }
	public void setProductId(int value) { this.productId = value; }
	@Element(required = false)
	private String saleLineId;
	public String getSaleLineId() { return saleLineId; }
	public void setSaleLineId(String value) { this.saleLineId = value; }
	@Element(required = false)
	private String sellerDevice;
	public String getSellerDevice() { return sellerDevice; }
	public void setSellerDevice(String value) { this.sellerDevice = value; }
	@Element(required = false)
	private String sellerName;
	public String getSellerName() { return sellerName; }
	public void setSellerName(String value) { this.sellerName = value; }
	@Element(required = false)
	private int state;
	public int getState() { return state; }
	public void setState(int value) { this.state = value; }
	@Element(required = false)
	private double units;
	/**
	 * Units are stored as a double but read back truncated toward zero, e.g. 2.7 gives 2 and -1.5
	 * gives -1.
	 */
	public int getUnits() { return (int) units; }
	public void setUnits(double value) { this.units = value; }
	@Element(required = false)
	private double weight;
	public void setWeight(double value) { this.weight = value; }
	@Element(required = false)
	private int posId;
	public void setPosId(int value) { this.posId = value; }
	@Element(required = false)
	private int sellerId;
	public void setSellerId(int value) { this.sellerId = value; }
	@Element(required = false)
	private int serviceTypeId;
	public void setServiceTypeId(int value) { this.serviceTypeId = value; }
	@Element(required = false)
	private String situations;
	public void setSituations(String value) { this.situations = value; }

	public Hsc__ScreenOrderLine() {
	}

	/** A copy with its own list of modifiers. */
	public Hsc__ScreenOrderLine(Hsc__ScreenOrderLine other) {
		// assign copies the modifiers reference as well; the next line replaces it so the lines
		// stop sharing one list, though the modifier objects stay shared.
		assign(other);
		modifiers = new ArrayList<>(other.modifiers);
	}

	public Hsc__ScreenOrderLine(OrderLine line, String orderId) {
		// Only these fields come from the OrderLine; the rest keep their defaults, e.g. cancels
		// false, weight zero, modifiers an empty list.
		this.orderId = orderId;
		saleLineId = line.saleLineId;
		numericLineId = line.numericLineId;
		productId = line.productId;
		description = line.description;
		// OrderLine.units is an int, so it widens to this double exactly.
		units = line.units;
		order = line.order;
		position = line.position;
		state = line.state;
		sellerName = line.sellerName;
	}

	public void assign(Hsc__ScreenOrderLine other) {
		try {
			// getDeclaredFields lists only this class's fields, so fields of BaseEntity are not
			// copied; other must not be null, since reading an instance field of null throws.
			for (java.lang.reflect.Field f : Hsc__ScreenOrderLine.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					// Needed because every instance field here is private.
					f.setAccessible(true);
					// References are copied as they are, so strings, the modifiers list and its
					// objects end up shared with other.
					f.set(this, f.get(other));
				}
		} catch (IllegalAccessException e) {
			// Turned into an unchecked exception so that callers of assign need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** The line as the kitchen screen's socket protocol sends it (SocketClient). */
	public org.json.JSONObject toJson() {
		org.json.JSONObject json = new org.json.JSONObject();
		// JSONException from put is swallowed, so a failure returns a partly filled object, e.g. a
		// NaN units value stops the build at Units and the later keys are missing.
		try {
			// org.json drops a key put with a null value, so a null lineOrderId, description,
			// situations or saleLineId yields no key at all.
			json.put("LineOrderId", lineOrderId);
			json.put("Position", position);
			json.put("ProductId", productId);
			json.put("Description", description);
			json.put("Order", order);
			json.put("Units", units);
			json.put("Situations", situations);
			json.put("SaleLineId", saleLineId);
			json.put("NumericLineId", numericLineId);
			json.put("ServiceTypeId", serviceTypeId);
			// Always the four-letter text null, not JSON null.
			json.put("CancelledLineOrderId", "null");
			org.json.JSONArray modifierArray = new org.json.JSONArray();
			// Each modifier is encoded by its own toJson, in list order.
			for (Hsc__ScreenOrderLineModifier modifier : modifiers)
				modifierArray.put(modifier.toJson());
			json.put("Modifiers", modifierArray);
		} catch (org.json.JSONException ignored) {
		}
		return json;
	}

	/** Takes the values of other; a cancellation keeps this line's state. */
	public void assign(Hsc__ScreenOrderLine other, boolean isCancellation) {
		// Saved before assign runs, because the reflective copy overwrites state too.
		int keptState = state;
		assign(other);
		// A cancelled line keeps its progress, e.g. a line at state 2 stays at 2 whatever other
		// held; otherwise it takes other's state.
		if (isCancellation) state = keptState;
	}
}
