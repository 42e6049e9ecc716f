/*
 * Collects the outcome of an edit on screen orders: a removal flag, a modified header, a new
 * header, lists of modified and deleted lines, and a list of added headers. addChanges folds
 * another result into this one, hasChanges reports whether anything was recorded, and getOrderUUID
 * picks a sale id, preferring the modified header.
 */
package icg.android.hioScreen.classes;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OrderEditionResult {

    private boolean orderRemoved = false;
    private Hsc__ScreenOrderHeader modifiedOrder = null;
    private Hsc__ScreenOrderHeader newOrder = null;
    private List<Hsc__ScreenOrderLine> modifiedOrderLines = new ArrayList<>();
    private List<Hsc__ScreenOrderLine> deletedOrderLines = new ArrayList<>();
    /**
     * Filled only through the list that getAddedOrders returns; addChanges does not merge it and
     * hasChanges does not count it.
     */
    private final List<Hsc__ScreenOrderHeader> addedOrders = new ArrayList<>();

    public boolean isOrderRemoved() {
        return orderRemoved;
    }

    public void setOrderRemoved(boolean orderRemoved) {
        this.orderRemoved = orderRemoved;
    }

    public Hsc__ScreenOrderHeader getModifiedOrder() {
        return modifiedOrder;
    }

    public void setModifiedOrder(Hsc__ScreenOrderHeader modifiedOrder) {
        this.modifiedOrder = modifiedOrder;
    }

    public Hsc__ScreenOrderHeader getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(Hsc__ScreenOrderHeader newOrder) {
        this.newOrder = newOrder;
    }

    public List<Hsc__ScreenOrderLine> getModifiedOrderLines() {

        // The field starts as an empty list and nothing here assigns null to it, so this only
        // guards the getter.
        if (modifiedOrderLines == null)
            modifiedOrderLines = new ArrayList<>();

        return modifiedOrderLines;
    }

    public List<Hsc__ScreenOrderLine> getDeletedOrderLines() {

        if (deletedOrderLines == null) {
            deletedOrderLines = new ArrayList<>();
        }
        return deletedOrderLines;
    }

    public List<Hsc__ScreenOrderHeader> getAddedOrders() {
        return addedOrders;
    }

    /**
     * Builds a new list on every call from the modified lines whose isNew is true, so adding to or
     * removing from the result leaves the stored lines unchanged.
     */
    public List<Hsc__ScreenOrderLine> getAddedOrderLines() {
        return getModifiedOrderLines().stream().filter(Hsc__ScreenOrderLine::isNew).collect(Collectors.toList());
    }

    /**
     * A null or empty list is ignored; otherwise lines are appended without checking for
     * duplicates, so the same line added twice appears twice.
     */
    public void addModifiedOrderLines(List<Hsc__ScreenOrderLine> lines) {
        if (lines != null && !lines.isEmpty()) {
            modifiedOrderLines.addAll(lines);
        }
    }

    public void addDeletedOrderLines(List<Hsc__ScreenOrderLine> lines) {
        if (lines != null && !lines.isEmpty()) {
            deletedOrderLines.addAll(lines);
        }
    }

    /**
     * Removal is OR-ed and lines are appended. The new order is replaced only when the other
     * result has one: if this holds A and the other holds null, A stays; if the other holds B, B
     * wins. modifiedOrder and addedOrders are not merged.
     */
    public void addChanges(OrderEditionResult result) {

        this.orderRemoved = this.orderRemoved || result.isOrderRemoved();
        addModifiedOrderLines(result.getModifiedOrderLines());
        addDeletedOrderLines(result.getDeletedOrderLines());
        if(result.getNewOrder() != null) {
            setNewOrder(result.getNewOrder());
        }
    }

    /**
     * Any one recorded item counts as a change, but a result whose only content is added orders
     * still reports false.
     */
    public boolean hasChanges() {

        return orderRemoved ||
                !modifiedOrderLines.isEmpty() ||
                !deletedOrderLines.isEmpty() ||
                newOrder != null ||
                modifiedOrder != null;
    }

    /**
     * Returns the modified header's sale id when both headers are set, the new header's when only
     * it is set, and null when neither is.
     */
    public String getOrderUUID() {
        if (modifiedOrder != null) {
            return modifiedOrder.getSaleId();
        } else if (newOrder != null) {
            return newOrder.getSaleId();
        }
        return null;
    }

    @Override
    public String toString() {
        return "OrderEditionResult{" +
                "orderRemoved=" + orderRemoved +
                ", modifiedOrder=" + modifiedOrder +
                ", newOrder=" + newOrder +
                ", modifiedOrderLines=" + modifiedOrderLines +
                ", deletedOrderLines=" + deletedOrderLines +
                ", addedOrders=" + addedOrders +
                '}';
    }
}
