/*
 * A plain class with no members and no XML annotations.
 */
package icg.tpv.entities.schedule;

public class ScheduleServiceSummary {
}
