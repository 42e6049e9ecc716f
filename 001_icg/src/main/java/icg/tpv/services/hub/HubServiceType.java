/*
 * Marks a service as the local implementation or the hub-backed one.
 */
package icg.tpv.services.hub;

public enum HubServiceType {
	local,
	cloud
}
