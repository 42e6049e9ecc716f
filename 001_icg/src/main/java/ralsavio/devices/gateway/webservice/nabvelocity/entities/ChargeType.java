package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet must not be sent in a request. RetailOther is the general retail value.
 */
public enum ChargeType {
	/// <summary>Beauty shop charge.</summary>
	BeautyShop,
	/// <summary>Convention fee charge.</summary>
	ConventionFee,
	/// <summary>Gift shop charge.</summary>
	GiftShop,
	/// <summary>Golf pro shop charge.</summary>
	GolfProShop,
	/// <summary>Health spa charge.</summary>
	HealthSpa,
	/// <summary>Lodging charge.</summary>
	Lodging,
	/// <summary>Charge is not set. Do not send this element in your request.</summary>
	NotSet,
	/// <summary>Restaurant charge.</summary>
	Restaurant,
	/// <summary>Retail charge.</summary>
	RetailOther,
	/// <summary>Tennis pro shop charge.</summary>
	TennisProShop 
}
