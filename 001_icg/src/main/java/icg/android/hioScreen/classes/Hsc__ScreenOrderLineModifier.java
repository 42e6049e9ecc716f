/*
 * Holds one modifier attached to an order line, with its order and line identifiers, a numeric id
 * and a description. toJson writes these into a JSONObject, and Hsc__ScreenOrderLine.toJson adds
 * that object to its Modifiers array.
 */
package icg.android.hioScreen.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class Hsc__ScreenOrderLineModifier {
    private String orderId;
    private String lineOrderId;
    private int modifiedId;
    private String descrition;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLineOrderId() {
        return lineOrderId;
    }

    public void setLineOrderId(String lineOrderId) {
        this.lineOrderId = lineOrderId;
    }

    public int getModifiedId() {
        return modifiedId;
    }

    public void setModifiedId(int modifiedId) {
        this.modifiedId = modifiedId;
    }

    public String getDescrition() {
        return descrition;
    }

    public void setDescrition(String descrition) {
        this.descrition = descrition;
    }

    public JSONObject toJson(){
        JSONObject modifier = new JSONObject();
        try {
            modifier.put("OrderId", orderId);
            modifier.put("LineOrderId", lineOrderId);
            // The field modifiedId is written under the key ModifierId, and descrition under
            // Description.
            modifier.put("ModifierId", modifiedId);
            modifier.put("Description", descrition);
        } catch (JSONException ignored) {}
        return modifier;
    }
}
