package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Linked returns need a previous sale, Standalone returns do not, and Both allows either.
 */
public enum CreditReturnSupportType {
	/// <summary>Both.</summary>
	Both,
	/// <summary>Available only with a previous Bankcard/Sale or Bankcard/AuthorizeAndCapture transaction.</summary>
	Linked,
	/// <summary>Bankcard/Credit is available without a previous transaction.</summary>
	Standalone,
	/// <summary>Returns are not supported.</summary>
	Unsupported 
}
