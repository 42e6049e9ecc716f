/*
 * The kinds of order event an OrderNotification can report.
 */
package icg.tpv.entities.hioscreen;

public enum OrderNotificationType {
	ITEM_ADDED, ITEM_REMOVED, ORDER_CHANGED, ORDER_RECEIVED, TABLE_CHANGED;
}
