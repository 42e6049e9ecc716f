package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// The party that originates a transaction that is the subject of the object
public enum ApplicationLocation {

	HomeInternet,
	/**
	 * NotSet has ordinal 1 here; the order is alphabetical.
	 */
	NotSet,
	OffPremises, 		// hand held device
	OnPremises, 		// pos terminal
	Unknown;	
}
