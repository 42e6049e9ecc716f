/*
 * Holds one modifier of an order line for XML and for the socket JSON; toJson writes the order and
 * line ids, modifier id and description, and leaves modifierType out.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Hsc__ScreenOrderLineModifier {
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	private int modifierId;
	public int getModifierId() { return modifierId; }
	public void setModifierId(int value) { this.modifierId = value; }
	@Element(required = false)
	private int modifierType;
	public int getModifierType() { return modifierType; }
	public void setModifierType(int value) { this.modifierType = value; }
	@Element(required = false)
	private String orderId;
	public void setOrderId(String value) { this.orderId = value; }
	@Element(required = false)
	private String lineOrderId;
	public void setLineOrderId(String value) { this.lineOrderId = value; }

	public org.json.JSONObject toJson() {
		org.json.JSONObject json = new org.json.JSONObject();
		// A null orderId, lineOrderId or description leaves its key out, since org.json drops keys
		// put with null; put errors are swallowed and the object is returned as built.
		try {
			json.put("OrderId", orderId);
			json.put("LineOrderId", lineOrderId);
			json.put("ModifierId", modifierId);
			json.put("Description", description);
		} catch (org.json.JSONException ignored) {
		}
		return json;
	}
}
