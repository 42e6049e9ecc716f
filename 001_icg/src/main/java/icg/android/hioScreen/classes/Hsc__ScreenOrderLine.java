/*
 * Holds one line of a screen order: its identifiers, position, product, units, state, timing
 * ticks, cancellation data and modifier list. Most members are plain getters and setters with no
 * validation. toJson turns a selected subset of these values into a JSONObject and builds each
 * modifier's entry through that modifier's own toJson. State, weight, preparation and served
 * amounts, the tick values, orderId and the e-mail flag are never written by toJson.
 */
package icg.android.hioScreen.classes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hsc__ScreenOrderLine {
    private String saleLineId;
    private String orderId;
    private String lineOrderId;
    private int position;
    private int productId;
    private String description;
    private int order;
    private int state;
    /**
     * Kept as a double and written in full by toJson, but getUnits returns it truncated.
     */
    private double units;
    private double weight;
    private double unitsInPreparation;
    private double unitsServed;
    private long orderTicks;
    private long toPrepareTicks;
    private long startPrepareTicks;
    private long preparedTicks;
    private long servedTicks;
    private boolean cancels;
    private String cancelledLineOrderId;
    private boolean notifiedByEMail;
    private String situations;
    private long numericLineId;
    /**
     * Starts as an empty list, so toJson's loop works on a new line without any modifiers being
     * set.
     */
    private List<Hsc__ScreenOrderLineModifier> modifiers = new ArrayList<>();
    private int serviceTypeId;

    public String getSaleLineId() {
        return saleLineId;
    }
    public void setSaleLineId(String saleLineId) {
        this.saleLineId = saleLineId;
    }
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The cast truncates toward zero, so 2.7 units reads as 2 and -1.5 as -1.
     */
    public int getUnits() {
        return (int) units;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Returns a boxed Double built from a primitive field, so the result is never null.
     */
    public Double getUnitsInPreparation() {
        return this.unitsInPreparation;
    }

    public void setUnitsInPreparation(double unitsInPreparation) {
        this.unitsInPreparation = unitsInPreparation;
    }

    public double getUnitsServed() {
        return unitsServed;
    }

    public void setUnitsServed(double unitsServed) {
        this.unitsServed = unitsServed;
    }

    public long getOrderTicks() {
        return orderTicks;
    }

    public void setOrderTicks(long orderTicks) {
        this.orderTicks = orderTicks;
    }

    public long getToPrepareTicks() {
        return toPrepareTicks;
    }

    public void setToPrepareTicks(long toPrepareTicks) {
        this.toPrepareTicks = toPrepareTicks;
    }

    public long getStartPrepareTicks() {
        return startPrepareTicks;
    }

    public void setStartPrepareTicks(long startPrepareTicks) {
        this.startPrepareTicks = startPrepareTicks;
    }

    public long getPreparedTicks() {
        return preparedTicks;
    }

    public void setPreparedTicks(long preparedTicks) {
        this.preparedTicks = preparedTicks;
    }

    public long getServedTicks() {
        return servedTicks;
    }

    public void setServedTicks(long servedTicks) {
        this.servedTicks = servedTicks;
    }

    public boolean isCancels() {
        return cancels;
    }

    public void setCancels(boolean cancels) {
        this.cancels = cancels;
    }

    public boolean isNotifiedByEMail() {
        return notifiedByEMail;
    }

    public void setNotifiedByEMail(boolean notifiedByEMail) {
        this.notifiedByEMail = notifiedByEMail;
    }

    public String getSituations() {
        return situations;
    }

    public void setSituations(String situations) {
        this.situations = situations;
    }
    /**
     * Returns the stored list itself, so changes made through it change this line's modifiers.
     */
    public List<Hsc__ScreenOrderLineModifier> getModifiers() {
        return this.modifiers;
    }

    /**
     * Stores the reference as given; passing null makes toJson throw NullPointerException when it
     * loops, and that exception is not caught there.
     */
    public void setModifiers(List<Hsc__ScreenOrderLineModifier> modifiers) {
        this.modifiers = modifiers;
    }

    public String getCancelledLineOrderId() {
        return cancelledLineOrderId;
    }

    public void setCancelledLineOrderId(String cancelledLineOrderId) {
        this.cancelledLineOrderId = cancelledLineOrderId;
    }

    public long getNumericLineId() {
        return numericLineId;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setNumericLineId(long numericLineId) {
        this.numericLineId = numericLineId;
    }

    /**
     * Builds the object key by key in a fixed order. Each modifier becomes an object in the
     * Modifiers array, in list order.
     */
    public JSONObject toJson(){
        JSONObject type = new JSONObject();
        try {
            // Putting a null value removes the key in org.json, so null strings such as
            // lineOrderId or situations are left out of the output entirely.
            type.put("LineOrderId", lineOrderId);
            type.put("Position", position);
            type.put("ProductId", productId);
            type.put("Description", description);
            type.put("Order", order);
            type.put("Units", units);
            type.put("Situations", situations);
            type.put("SaleLineId", saleLineId);
            type.put("NumericLineId", numericLineId);
            type.put("ServiceTypeId", serviceTypeId);
            // A line that does not cancel still carries the key, holding the text "null" instead
            // of omitting it.
            if (cancels)
                type.put("CancelledLineOrderId", cancelledLineOrderId);
            else
                type.put("CancelledLineOrderId", "null");

            JSONArray modifierArray = new JSONArray();
            for (Hsc__ScreenOrderLineModifier modifier: modifiers) {
                modifierArray.put(modifier.toJson());
            }
            type.put("Modifiers", modifierArray);
        } catch (JSONException ignored) {}
        return type;
    }
}
