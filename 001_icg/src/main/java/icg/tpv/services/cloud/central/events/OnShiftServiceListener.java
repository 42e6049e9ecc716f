/*
 * Receives shift results: loaded shifts and loaded shift exceptions as lists, with a separate
 * completion signal for saving each.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnShiftServiceListener extends OnServiceErrorListener {
    void onShiftsLoaded(List<Shift> shifts);
    void onShiftsSaved();
    void onShiftExceptionsLoaded(List<ShiftException> shiftExceptions);
    void onShiftExceptionsSaved();
}
