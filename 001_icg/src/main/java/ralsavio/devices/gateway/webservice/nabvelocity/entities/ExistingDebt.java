package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet means unspecified and must not be sent.
 */
public enum ExistingDebt {
	/// <summary>The transaction is related to existing debt.</summary>
	IsExistingDebt,
	/// <summary>The transaction is not related to existing debt.</summary>
	NotExistingDebt,
	/// <summary>Not set. Do not send with request.</summary>
	NotSet 
}
