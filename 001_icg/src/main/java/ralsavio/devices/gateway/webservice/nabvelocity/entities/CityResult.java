package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Only Match confirms the city. BadFormat, NotVerified, NotIncluded, IssuerNotCertified and the
 * association responses mean it was not confirmed.
 */
public enum CityResult {
	/// <summary>The sent data is not formatted properly.</summary>
	BadFormat,
	/// <summary>The card issuer's keys are not certified.</summary>
	IssuerNotCertified,
	/// <summary>The data matches.</summary>
	Match,
	/// <summary>The data does not match.</summary>
	NoMatch,
	/// <summary>The request message is fine, but a response is not received from the card association or provider.</summary>
	NoResponseFromCardAssociation,
	/// <summary>The result is not included.</summary>
	NotIncluded,
	/// <summary>Not set.</summary>
	NotSet,
	/// <summary>The data is not checked.</summary>
	NotVerified,
	/// <summary>An unknown response is received from the card association or provider.</summary>
	UnknownResponseFromCardAssociation 
}
