/*
 * Defines the callback contract through which live order events for the screen reach a listener:
 * orders sent, undone, created, moved between tables, line state changes, modified lines and
 * connection status changes. Every method has a default body, so an implementer overrides only the
 * events it needs.
 */
package src.icg.android.hioscreen.connection.sockets;

import icg.android.hioScreen.classes.HioScreenAction;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.Collections;
import java.util.List;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;

public interface OnHioScreenLiveRepoListener {
    /**
     * No-op by default, so an implementer that ignores this event keeps working unchanged.
     */
    default void onSendOrder(String tableId, int orderNumber) {}

    default void onUndoAction(HioScreenAction action) {}

    default void onNewOrder(Hsc__ScreenOrderHeader order) {}

    default void onOrderChangeTable(String orderId,
                                    String originTable,
                                    String targetTable,
                                    String originTableZoneId,
                                    List<KitchenScreenChangeTableLine> lines) {}

    default void onOrderLineStateChanged(String orderCode,
                                         String lineCode,
                                         int units,
                                         int differenceUnits,
                                         boolean printToPrinter) {}

    default void onUpdateModifiedLines(List<Hsc__ScreenOrderLine> modifiedLines) {}

    /**
     * Receives the new connection status of the screen, such as the value shown by a connection
     * indicator.
     */
    default void changeCurrentHioscreenStatus(HioScreenConnectionIndicator.HioScreenStatus newStatus) {}

    /**
     * Defaults to the immutable shared empty list, so a caller that only reads never gets null,
     * but adding to the result throws UnsupportedOperationException.
     */
    default List<Hsc__ScreenOrderHeader> getAllOrders() {
        return Collections.emptyList();
    }
}
