package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Constants use two-letter country codes. NotSet is kept out of requests.
 */
public enum CheckCountryCode {
	/// <summary>Canadian check.</summary>
	CA,
	/// <summary>Mexican check.</summary>
	MX,
	/// <summary>Do not send in request.</summary>
	NotSet,
	/// <summary>United States check.</summary>
	US 
}
