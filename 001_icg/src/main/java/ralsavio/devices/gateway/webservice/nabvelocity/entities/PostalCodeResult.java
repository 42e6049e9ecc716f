/*
 * Outcomes of checking a postal code, with the same nine constants as PhoneResult in the same
 * order.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum PostalCodeResult 
{
	BadFormat,
	IssuerNotCertified,
	Match,
	NoMatch,
	NoResponseFromCardAssociation,
	NotIncluded,
	NotSet,
	NotVerified,
	UnknownResponseFromCardAssociation
}
