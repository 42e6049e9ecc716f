package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Invalid and NoMatch both describe a value that does not match. A check for failed verification
 * has to test both constants, not just one of them.
 */
public enum CVResult {
	/// <summary>The Card Verification Value does not match.</summary>
	Invalid,
	/// <summary>The card issuers keys are not certified. No new information is available.</summary>
	IssuerNotCertified,
	/// <summary>The Card Verification Value matches.</summary>
	Match,
	/// <summary>The card issuers do not respond or no Card Verification Value available.</summary>
	NoCodePresent,
	/// <summary>The Card Verification Value does not match.</summary>
	NoMatch,
	/// <summary>The presence of the Card Verification Value on the card is unavailable.</summary>
	NoResponse,
	/// <summary>CV is not checked.</summary>
	NotApplicable,
	/// <summary>The transaction was not processed.</summary>
	NotProcessed,
	/// <summary>Not set.</summary>
	NotSet,
	/// <summary>The issuer returns a positive response on the presence of the verification value on the card, but the data does not match.</summary>
	ShouldHaveBeenPresent
}
