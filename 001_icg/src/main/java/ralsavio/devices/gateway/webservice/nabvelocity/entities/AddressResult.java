package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// Avs address verification response (response only)
public enum AddressResult {

	/**
	 * Parsed by constant name from the AddressResult element of AVSResult.
	 */
	BadFormat, 
	IssuerNotCertified, 
	Match, 
	NoMatch, 
	NoResponseFromCardAssociation, 
	NotIncluded, 
	NotSet, 
	NotVerified, 
	UnknownResponseFromCardAssociation;
}
