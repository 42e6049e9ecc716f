/*
 * A mutable bean with no logic of its own: each field is set and read through its accessor pair,
 * and nothing is checked. The line set is stored as the reference the caller passed, so later
 * changes to that set show here too.
 */
package icg.android.hioScreen.classes;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Set;

/** A change of the kitchen screen that can be undone: the order as it was and its lines' state before and after. */
public class HioScreenAction {
    private Hsc__ScreenOrderHeader order;
    private String orderDescription;
    private Set<Hsc__ScreenOrderLine> orderLines;
    /**
     * These are the line states before and after the change; both are 0 until they are set.
     */
    private int previousState, newState;
    /**
     * The moment of the change, exactly as the caller gives it; it is 0 until set.
     */
    private long timestamp;

    public Hsc__ScreenOrderHeader getOrder() { return order; }
    public void setOrder(Hsc__ScreenOrderHeader order) { this.order = order; }
    public void setOrderDescription(String description) { this.orderDescription = description; }
    public String getOrderDescription() { return orderDescription; }
    public Set<Hsc__ScreenOrderLine> getOrderLines() { return orderLines; }
    public void setOrderLines(Set<Hsc__ScreenOrderLine> lines) { this.orderLines = lines; }
    public int getPreviousState() { return previousState; }
    public void setPreviousState(int state) { this.previousState = state; }
    public void setNewState(int state) { this.newState = state; }
    public int getNewState() { return newState; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getTimestamp() { return timestamp; }
}
