package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * The summaries say NotSet means the element must be left out of the request rather than sent.
 */
public enum CVDataProvided {
	/// <summary>The cardholder states that the card verification data is unavailable.</summary>
	CardholderStatesNotAvailable,
	/// <summary>Deliberately bypass the card verification value.</summary>
	DeliberatelyBypass,
	/// <summary>Not set. Do not send this element in your request.</summary>
	NotSet,
	/// <summary>The data has been provided in a weaker form that does not allow full liability shift, since the data will not be supplied in an authorization request.</summary>
	Provided,
	/// <summary>Indicates the value is unreadable.</summary>
	ValueIllegible
}
