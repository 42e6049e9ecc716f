/*
 * Callback interface for events about screen orders: loading, edits, table moves, line state
 * changes, sending, new orders, undo, action changes, filtering, connection status and errors.
 * Every method has an empty default body, so an implementer overrides only the events it handles
 * and ignores the rest.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.List;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;

public interface OnHioScreenControllerListener {
    default void onOrdersLoaded(List<Hsc__ScreenOrderHeader> orders) {}

    default void onChangeCurrentHioscreenStatus(HioScreenConnectionIndicator.HioScreenStatus status) {}
    default void onOrderChanged(Hsc__ScreenOrderHeader order, OrderEditionResult result) {}
    /**
     * A table move reports both places, and each place has its own edition result, so the new and
     * old tables can be refreshed separately.
     */
    default void onOrderChangeTable(String NewPlace, String oldPlace, OrderEditionResult resultNewPlace, OrderEditionResult resultOldPlace) {}
    default void onOrderLineStateChanged(String orderLineId, OrderEditionResult result) {}
    default void onOrderSent(String orId) {}
    default void onNewOrder(Hsc__ScreenOrderHeader mOrder) {}

    default void onActionUndo(OrderEditionResult result, boolean modifiedState) {}

    default void onActionsChanged() {}

    default void onOrdersFiltered(List<Hsc__ScreenOrderHeader> excludedOrders) {}

    default void onError(String message) {}
}
