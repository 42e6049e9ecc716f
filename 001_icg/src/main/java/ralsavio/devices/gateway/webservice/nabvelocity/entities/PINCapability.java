/*
 * Whether and how a device supports PIN entry, plus Unknown and NotSet.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum PINCapability 
{
	NotSet,
	PINNotSupported,
	PINPadInoperative,
	PINSupported,
	PINVerifiedByDevice,
	Unknown
}
