package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * IIASExempt and IIASVerified have no summary. NotSet means no designation is provided.
 */
public enum IIASDesignation {
	IIASExempt,
	IIASVerified,
	/// <summary>IIAS designation is not provided in this transaction.</summary>
	NotSet 
}
