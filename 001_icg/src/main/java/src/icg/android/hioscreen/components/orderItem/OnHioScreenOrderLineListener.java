/*
 * Callbacks for tapped and long-pressed order lines; both default to no-ops.
 */
package src.icg.android.hioscreen.components.orderItem;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

public interface OnHioScreenOrderLineListener {

    default void onOrderLineClicked(Hsc__ScreenOrderLine line) {
    }

    default void onOrderLineLongClicked(Hsc__ScreenOrderLine line) {
    }

}
