package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Says whether the CT must, may or cannot close the batch. NotSet is not sent.
 */
public enum CloseBatch {
	/// <summary>Not set. Do not send in request.</summary>
	NotSet,
	/// <summary>The HS does not support the CT closing the batch.</summary>
	NotSupported,
	/// <summary>The HS requires the CT to close the batch.</summary>
	Required,
	/// <summary>The HS and CT support both.</summary>
	Supported 
}
