package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// Used for taking actions on the front end
public enum AdviceResponse {

	DoNotHonor, 
	DoNotTryAgainLater, 
	NewAccountInfoAvailable, 
	/**
	 * NotSet is not the first constant, so its ordinal is 3, not 0.
	 */
	NotSet, 
	TryAgainLater, 
	Unsupported;
}
