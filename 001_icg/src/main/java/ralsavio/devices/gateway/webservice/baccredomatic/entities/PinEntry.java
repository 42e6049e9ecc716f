/*
 * Two-valued yes/no flag, Y or N, for PIN entry.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

public enum PinEntry {
	
	Y, N

}
