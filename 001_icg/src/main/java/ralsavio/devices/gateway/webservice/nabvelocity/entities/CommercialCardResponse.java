package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Here NotSet means not available, and Unknown means the card could not be identified.
 */
public enum CommercialCardResponse {
	/// <summary>Business card.</summary>
	BusinessCard,
	/// <summary>Corporate card.</summary>
	CorporateCard,
	/// <summary>Non-commercial card.</summary>
	NonCommercialCard,
	/// <summary>Not implemented or not a qualified card.</summary>
	NotImplemented,
	/// <summary>Not available.</summary>
	NotSet,
	/// <summary>Purchase card.</summary>
	PurchaseCard,
	/// <summary>The Purchase Card card type does not support additional data.</summary>
	PurchaseCardDataUnsupported,
	/// <summary>Card could not be identified.</summary>
	Unknown
}
