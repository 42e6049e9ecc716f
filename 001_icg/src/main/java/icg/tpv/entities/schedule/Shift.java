/*
 * Declares no members. ShiftList holds instances of it.
 */
package icg.tpv.entities.schedule;

public class Shift {
}
