/*
 * Callback contract for an order summary view; every method has an empty default, so implementers
 * override only the events they need.
 */
package src.icg.android.hioscreen.components.orderSummary;

import androidx.annotation.NonNull;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

public interface OnHioScreenOrderSummaryListener {
    default void onSummaryFilterChanged() {}
    default void onSummaryOrderLineClicked(@NonNull Hsc__ScreenOrderLine line) {}
    default void onSummaryOrderLineLongClicked(@NonNull Hsc__ScreenOrderLine line) {}
}
