package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Both allows either transaction kind. The other two values restrict the service to one.
 */
public enum CreditAuthorizeSupportType {
	/// <summary>The service only supports an AuthorizeAndCaptureOnly transaction.</summary>
	AuthorizeAndCaptureOnly,
	/// <summary>The service only supports an AuthorizeOnly transaction.</summary>
	AuthorizeOnly,
	/// <summary>The service supports both AuthorizeOnly and AuthorizeAndCaptureOnly transactions.</summary>
	Both 
}
