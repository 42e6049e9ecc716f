/*
 * Recurrence periods of a day, week, month or year, or NotSet.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum Interval 
{
	Day,
	Month,
	NotSet,
	Week,
	Year	
}
